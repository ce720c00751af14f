package backend.parts;

import backend.ApiException;
import backend.Backend;
import backend.Endpoints;
import backend.Reply;
import backend.Request;
import backend.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * System messages and read marks (message/sys, message/click; message/user is
 * HomeEndpoints'), the news channels and their articles, a merchant's marketing pushes and the merchant's
 * shops (trader/list).
 *
 * Tables (seed messages.json): sys_messages (id, title, content, url, url_type "2" web page / else a
 * route key, logo, createtime, referrer), message_reads (user_id, msg_id: a system message the user
 * has read), news_cates (name), news (id, cate, title, author, create_time, imgs [...], url),
 * news_banners (pic1, pic1_url, txt1), push_messages (user_id, title, content, create_time); the
 * shops are merchant_admin's traders (user_id, name, addr, order).
 */
public class MessagesEndpoints implements Endpoints {
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("messages");
        backend.on("message/sys", this::systemMessages);
        backend.on("message/click", this::markRead);
        backend.on("news/cate", r -> names(store.table("news_cates")));
        backend.on("news/list", this::news);
        backend.on("push/list", this::pushes);
        backend.on("push/send", this::sendPush);
        backend.on("trader/list", this::shops);
    }

    /** System messages for every user, newest first, each with this user's read flag. */
    private Object systemMessages(Request r) {
        String uid = Store.text(r.requireUser().get("id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        int unread = 0;
        for (Map<String, Object> row : newestFirst(snapshot("sys_messages"), "createtime")) {
            Map<String, Object> copy = new LinkedHashMap<>(row);
            boolean read = isRead(uid, Store.text(row.get("id")));
            copy.put("is_read", read ? "1" : "0");
            if (!read) unread++;
            rows.add(copy);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("not_read", unread);
        data.put("data", page(rows, r, "pageSize"));
        return data;
    }

    /** id marks one message read; "*" marks every system and personal message of the user. */
    private Object markRead(Request r) {
        String uid = Store.text(r.requireUser().get("id"));
        String id = r.param("id", "");
        if (id.isEmpty()) throw new ApiException(400, "参数错误");
        synchronized (store) {
            for (Map<String, Object> row : store.table("sys_messages")) {
                String mid = Store.text(row.get("id"));
                if (("*".equals(id) || id.equals(mid)) && !isRead(uid, mid)) {
                    Map<String, Object> mark = new LinkedHashMap<>();
                    mark.put("user_id", uid);
                    mark.put("msg_id", mid);
                    store.table("message_reads").add(mark);
                }
            }
            for (Map<String, Object> row : store.table("user_messages")) {
                String owner = Store.text(row.get("user_id"));
                if (owner != null && !owner.isEmpty() && !owner.equals(uid)) continue;
                if ("*".equals(id) || id.equals(Store.text(row.get("id")))) row.put("is_read", "1");
            }
        }
        return new Reply(200, "*".equals(id) ? "已全部标为已读" : "已读", null);
    }

    private Object news(Request r) {
        String cate = r.param("cate", "");
        List<Map<String, Object>> rows = cate.isEmpty() ? snapshot("news") : store.where("news", "cate", cate);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", page(newestFirst(rows, "create_time"), r, "pagesize"));
        data.put("banner", store.table("news_banners"));
        return data;
    }

    /** The merchant's sent pushes, newest first, under "res". */
    private Object pushes(Request r) {
        List<Map<String, Object>> rows = store.where("push_messages", "user_id", r.requireUser().get("id"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("res", page(newestFirst(rows, "create_time"), r, "pagesize"));
        return data;
    }

    private Object sendPush(Request r) {
        Map<String, Object> user = r.requireUser();
        String title = r.param("title", "").trim();
        String content = r.param("content", "").trim();
        if (title.isEmpty()) throw new ApiException(400, "请输入推送标题");
        if (content.isEmpty()) throw new ApiException(400, "请输入推送内容");
        if (store.find("traders", "user_id", user.get("id")) == null) throw new ApiException(400, "您还不是商家");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", Store.text(user.get("id")));
        row.put("title", title);
        row.put("content", content);
        row.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.insert("push_messages", row);
        return new Reply(200, "推送已发送", null);
    }

    /** The user's shops; order (the shop's number, sent back as "order") counts from 1. */
    private Object shops(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Map<String, Object>> rows = store.where("traders", "user_id", r.requireUser().get("id"));
        for (int i = 0; i < rows.size(); i++) {
            Map<String, Object> row = rows.get(i);
            Map<String, Object> shop = new LinkedHashMap<>();
            shop.put("nickname", row.get("name"));
            shop.put("address", row.get("addr"));
            Object order = row.get("order");
            shop.put("order", order != null ? Store.text(order) : String.valueOf(i + 1));
            list.add(shop);
        }
        return list;
    }

    private boolean isRead(String uid, String msgId) {
        for (Map<String, Object> mark : store.where("message_reads", "user_id", uid)) {
            if (msgId != null && msgId.equals(Store.text(mark.get("msg_id")))) return true;
        }
        return false;
    }

    private static List<String> names(List<Map<String, Object>> rows) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> row : rows) names.add(Store.text(row.get("name")));
        return names;
    }

    private List<Map<String, Object>> snapshot(String table) {
        synchronized (store) {
            return new ArrayList<>(store.table(table));
        }
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String field) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing((Map<String, Object> row) -> String.valueOf(row.get(field))).reversed());
        return sorted;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Request r, String sizeParam) {
        return r.page(rows, sizeParam, 16);
    }
}
