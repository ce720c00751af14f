package backend;

/** Answers one route; what it returns goes out as the "data" of a code-200 reply. */
public interface Handler {
    Object handle(Request request) throws Exception;
}
