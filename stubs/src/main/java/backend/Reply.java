package backend;

/** What a handler returns for a reply with its own code or message (plain results go out as 200 "success"). */
public class Reply {
    public final int code;
    public final String msg;
    public final Object data;

    public Reply(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
