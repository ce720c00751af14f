package backend.parts;

import backend.ApiException;
import backend.Backend;
import backend.Endpoints;
import backend.Request;
import backend.Store;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The customer-service WeChat id shown to a logged-in user, and the article pages the
 * app's web screens load (detail/article).
 *
 * Tables: service: wx_num (the platform's customer-service WeChat id); article_pages: type (what
 * AppTools.getArticleUrl asks for), title, content, one part's pages in that part's seed; the help
 * centre's articles are home's articles rows (by id, with their content).
 */
public class StartEndpoints implements Endpoints {
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("start");
        backend.on("extra/userinfo", this::serviceInfo);
        backend.onRaw("detail/article", this::article);
    }

    private Object serviceInfo(Request request) {
        request.requireUser();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("wx_num", store.table("service").get(0).get("wx_num"));
        return data;
    }

    /** The page of the article of the id (home's articles) or of the type (article_pages): its title and text. */
    private Object article(Request request) {
        String id = request.param("id", "");
        Map<String, Object> row = id.isEmpty() ? store.find("article_pages", "type", request.param("type", ""))
                : store.find("articles", "id", id);
        if (row == null) throw new ApiException(404, "no such article");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + row.get("title") + "</title></head><body><h3>"
                + row.get("title") + "</h3><p>" + row.get("content") + "</p></body></html>";
    }
}
