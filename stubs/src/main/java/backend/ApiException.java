package backend;

/** Ends a request with the given code and message in the app's {code, msg, data} form. */
public class ApiException extends RuntimeException {
    public final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
