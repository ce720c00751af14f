package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A request as the handlers see it: its form or query parameters, uploaded files and user. */
public class Request {
    public final String path;
    public final Map<String, String> params;
    public final Map<String, byte[]> files = new HashMap<>();
    public final String token;
    private final Store store;

    Request(String path, Map<String, String> params, String token, Store store) {
        this.path = path;
        this.params = params;
        this.token = token;
        this.store = store;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Page "page" (from 1) of the rows, of the size the parameter sizeParam asks for. */
    public <T> List<T> page(List<T> rows, String sizeParam, int defaultSize) {
        int page = Math.max(1, intParam("page", 1));
        int size = Math.max(1, intParam(sizeParam, defaultSize));
        int from = Math.min(rows.size(), (page - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** The user that the request's token belongs to, or null. */
    public Map<String, Object> user() {
        return store.userByToken(token);
    }

    /** The user of the token; without a valid token the request ends with 401. */
    public Map<String, Object> requireUser() {
        Map<String, Object> user = user();
        if (user == null) throw new ApiException(401, "请先登录");
        return user;
    }
}
