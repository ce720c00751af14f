package backend.parts;

import backend.Backend;
import backend.Endpoints;
import backend.Request;
import backend.Store;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part start: the customer-service WeChat id shown to a logged-in user.
 *
 * Table service: wx_num (the platform's customer-service WeChat id).
 */
public class StartEndpoints implements Endpoints {
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("start");
        backend.on("extra/userinfo", this::serviceInfo);
    }

    private Object serviceInfo(Request request) {
        request.requireUser();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("wx_num", store.table("service").get(0).get("wx_num"));
        return data;
    }
}
