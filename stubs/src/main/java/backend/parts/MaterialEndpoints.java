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
 * (A) the marketing materials (type 1 single goods, 2 coupon goods, 3 promotion
 * cards; each with its share links in tbpwd and a share count), and (B) the merchant supplies shop
 * (servergoods) with its orders: pay_status 0 unpaid / 1 paid; order_status 1 paid awaiting
 * shipment, 2 and 3 shipped, 4 received, 5 cancelled. Order tabs: status 1 unpaid, 2 awaiting
 * shipment, 3 shipped.
 *
 * Tables (seed material.json): materials (id, type, mtype, title, content, author, icon,
 * create_time, share_num, imgs, goods, tbpwd), server_goods (goods_id, goods_sn (by which the
 * self-shop cart holds supplies), goods_title, short_title, goods_pic, detail, cash_price,
 * yuan_price, sales_num, cat_id, cat_name, tag, goods_attr),
 * server_orders (id, user_id, order_sn, goods_*, order_num, cash_price, all_price, pay_status,
 * order_status, pay_content, goods_attr, shipping_*, shipping_state).
 */
public class MaterialEndpoints implements Endpoints {
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("material");
        backend.on("material/index", this::materials);
        backend.on("material/share", this::share);
        backend.on("material/count", this::count);
        backend.on("material/appurl", this::appUrl);
        backend.on("servergoods/list", this::goods);
        backend.on("servergoods/detail", this::detail);
        backend.on("servergoods/order", this::order);
        backend.on("servergoods/orderlist", this::orders);
        backend.on("servergoods/sure", r -> change(r, "2", "4", "确认收货成功"));
        backend.on("servergoods/poststate", this::postState);
        backend.on("servergoods/exitorder", r -> change(r, "1", "5", "订单已取消"));
    }

    /** A page of one type of materials, newest first, in {data: {data: [...]}}. */
    private Object materials(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.where("materials", "type", r.param("type", "1"))) {
            Map<String, Object> copy = new LinkedHashMap<>(row);
            copy.remove("tbpwd");
            rows.add(copy);
        }
        rows.sort(Comparator.comparing((Map<String, Object> m) -> Store.text(m.get("create_time"))).reversed());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", r.page(rows, "pageSize", 3));
        return data;
    }

    /** The share links of a material's goods (tbk_pwd, share_url, coupon_short_url). */
    private Object share(Request r) {
        Map<String, Object> material = store.find("materials", "id", r.param("mid", ""));
        if (material == null || !material.containsKey("tbpwd")) throw new ApiException(400, "素材不存在");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tbpwd", material.get("tbpwd"));
        return data;
    }

    private Object count(Request r) {
        synchronized (store) {
            Map<String, Object> material = store.find("materials", "id", r.param("id", ""));
            if (material == null) throw new ApiException(400, "素材不存在");
            material.put("share_num", String.valueOf(Integer.parseInt(Store.text(material.get("share_num"))) + 1));
            return new Reply(200, "success", null);
        }
    }

    /** The download link of the app with the user's invite code, for the invite poster. */
    private Object appUrl(Request r) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("share_url", "https://app.example.com/download?invite=" + r.param("invite", ""));
        return data;
    }

    /** A page of supplies, matching a keyword; order 1 as listed (popular), 2 best selling, 3 price high to low, 4 low to high (the arrow the screen lights). */
    private Object goods(Request r) {
        String keyword = r.param("keyword", "");
        String order = r.param("order", "0");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : snapshot("server_goods")) {
            if (keyword.isEmpty() || Store.text(row.get("goods_title")).contains(keyword)) rows.add(row);
        }
        if ("2".equals(order)) rows.sort(Comparator.comparing((Map<String, Object> m) -> number(m, "sales_num")).reversed());
        if ("4".equals(order)) rows.sort(Comparator.comparing((Map<String, Object> m) -> number(m, "cash_price")));
        if ("3".equals(order)) rows.sort(Comparator.comparing((Map<String, Object> m) -> number(m, "cash_price")).reversed());
        return r.page(rows, "pagesize", 10);
    }

    private Object detail(Request r) {
        Map<String, Object> row = store.find("server_goods", "goods_id", r.param("gid", ""));
        if (row == null) throw new ApiException(404, "商品不存在");
        return row;
    }

    /** Places an unpaid order of num pieces to the given address; the data is the Alipay order string. */
    private Object order(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> goods = store.find("server_goods", "goods_id", r.param("gid", ""));
        if (goods == null) throw new ApiException(400, "商品不存在");
        if (r.param("shipping_address", "").isEmpty()) throw new ApiException(400, "请先选择地址");
        int num = Math.max(1, r.intParam("num", 1));
        Map<String, Object> row = new LinkedHashMap<>();
        synchronized (store) {
            String id = String.valueOf(store.nextId("server_orders"));
            row.put("id", id);
            row.put("user_id", Store.text(user.get("id")));
            row.put("order_sn", "WL" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
            row.put("goods_id", goods.get("goods_id"));
            row.put("goods_title", goods.get("goods_title"));
            row.put("goods_pic", goods.get("goods_pic"));
            row.put("goods_num", "1");
            row.put("order_num", String.valueOf(num));
            row.put("cash_price", goods.get("cash_price"));
            row.put("all_price", String.format("%.2f", number(goods, "cash_price") * num));
            row.put("pay_status", "0");
            row.put("order_status", "0");
            row.put("pay_content", "order_sn=" + row.get("order_sn") + "&total=" + row.get("all_price"));
            String attr = r.param("goods_attr", "");
            if (!attr.isEmpty()) row.put("goods_attr_sel", attr);
            row.put("shipping_name", r.param("shipping_name", ""));
            row.put("shipping_phone", r.param("shipping_phone", ""));
            row.put("shipping_address", r.param("shipping_address", ""));
            store.table("server_orders").add(row);
        }
        return new Reply(200, "下单成功", row.get("pay_content"));
    }

    /** The user's orders, newest first; status 1 unpaid, 2 awaiting shipment, 3 shipped, none all. */
    private Object orders(Request r) {
        String status = r.param("status", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.where("server_orders", "user_id", Store.text(r.requireUser().get("id")))) {
            String pay = Store.text(row.get("pay_status"));
            String state = Store.text(row.get("order_status"));
            boolean in = status.isEmpty()
                    || "1".equals(status) && "0".equals(pay) && !"5".equals(state)
                    || "2".equals(status) && "1".equals(pay) && "1".equals(state)
                    || "3".equals(status) && "1".equals(pay) && ("2".equals(state) || "3".equals(state));
            if (in) rows.add(row);
        }
        rows.sort(Comparator.comparing((Map<String, Object> m) -> number(m, "id")).reversed());
        return r.page(rows, "pagesize", 10);
    }

    /** Moves one of the user's orders on: from shipped ("2", "2" or "3") or from not yet shipped ("1": unpaid, or paid awaiting shipment). */
    private Object change(Request r, String from, String to, String msg) {
        synchronized (store) {
            Map<String, Object> row = own(r);
            String state = Store.text(row.get("order_status"));
            boolean allowed = "1".equals(from) ? "0".equals(state) || "1".equals(state)
                    : "2".equals(state) || "3".equals(state);
            if (!allowed) throw new ApiException(400, "订单状态不允许此操作");
            row.put("order_status", to);
        }
        return new Reply(200, msg, null);
    }

    /** The delivery progress of a shipped order. */
    private Object postState(Request r) {
        Map<String, Object> row = own(r);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shipping_state", row.get("shipping_state") == null ? new ArrayList<>() : row.get("shipping_state"));
        return new Reply(200, "success", data);
    }

    private Map<String, Object> own(Request r) {
        Map<String, Object> row = store.find("server_orders", "id", r.param("oid", ""));
        if (row == null || !Store.text(r.requireUser().get("id")).equals(Store.text(row.get("user_id")))) {
            throw new ApiException(400, "订单不存在");
        }
        return row;
    }

    private List<Map<String, Object>> snapshot(String table) {
        synchronized (store) {
            return new ArrayList<>(store.table(table));
        }
    }

    private static double number(Map<String, Object> row, String field) {
        try {
            return Double.parseDouble(Store.text(row.get(field)));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
