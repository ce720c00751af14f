package backend.parts;

import backend.ApiException;
import backend.Backend;
import backend.Endpoints;
import backend.Request;
import backend.Store;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The Taobao goods detail (goods/tbgood, goods/tbgoodsdetail, detail/tb), the
 * coupon link (account/exchange, coupon/buy, dtk/quanlink), the Tao-Li-Jin detail (tlj/detail),
 * favourites (account/collect, collectlist, collectdel) and footprints (account/addhistory,
 * history, historydel) of the logged-in user, the coupon packs (chengquan/list, orderpay), the
 * buyer's merchant-goods orders (trader/order, trader/sure) and the invite poster
 * (extra/postershare).
 *
 * Goods come from goods_browse's tb_goods (ctype 1 Taobao / 2 Tmall / 3 JD / 4 PDD) and tlj_goods. Table
 * exchange_claims: goods_id (a tb_goods GoodsID), user_id: the claims account/exchange records; tlj/detail counts them.
 * Table tb_shops: SellerID and the shop's scores AvgDesc, AvgServ, AvgLgst.
 * Table collects: user_id and the fields of the app's CollectBean.DataBean (goods_id, ctype 1-5,
 * goods_title, goods_image, price, goods_coupon_price, coupon_price, sale, ...). Table histories:
 * user_id and the fields of His_Bean (gid, title, pic, price, Org_Price, ctype, create_time...).
 * cq_packs: cate_id (an item of goods_browse's cq_items) and the fields of Quan_ListBean.DataBean;
 * cq_pay_orders: the pack orders placed (unpaid until Alipay answers the server). buyer_orders: user_id and the
 * fields of Tread_OrderBean (order_sn, order_status 0 open / 1 finished / 2 expired, pay_status
 * 0 unpaid / 1 paid / 2 refunded, goods [pro_title, pro_pic...]).
 */
public class GoodsDetailEndpoints implements Endpoints {
    private static final Gson GSON = new Gson();
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("goods_detail");
        backend.on("goods/tbgood", this::tbGood);
        backend.on("goods/tbgoodsdetail", this::tbGoodsDetail);
        backend.on("detail/tb", r -> "https://h5.example.com/detail/tb?gid=" + r.param("gid", ""));
        backend.on("account/exchange", this::exchange);
        backend.on("coupon/buy", this::couponBuy);
        backend.on("dtk/quanlink", this::couponBuy);
        backend.on("tlj/detail", this::tljDetail);
        backend.on("account/collect", this::collect);
        backend.on("account/collectlist", this::collectList);
        backend.on("account/collectdel", r -> delete(r, "collects"));
        backend.on("account/addhistory", this::addHistory);
        backend.on("account/history", this::history);
        backend.on("account/historydel", r -> delete(r, "histories"));
        backend.on("chengquan/list", this::packList);
        backend.on("chengquan/orderpay", this::packPay);
        backend.on("trader/order", this::buyerOrders);
        backend.on("trader/sure", this::buyerSure);
        backend.on("extra/postershare", this::posterShare);
    }

    // ---- goods detail

    private Map<String, Object> goods(String id) {
        Map<String, Object> row = store.find("tb_goods", "GoodsID", id);
        if (row == null) row = store.find("tb_goods", "id", id);
        if (row == null) throw new ApiException(404, "商品不存在");
        return row;
    }

    private Object tbGood(Request request) {
        return out(goods(request.param("id", "")));
    }

    /** The goods with its pictures (Imgs), its shop's evaluations (tb_shops, by SellerID) and links. */
    private Object tbGoodsDetail(Request request) {
        Map<String, Object> data = out(goods(request.param("id", "")));
        String imgs = Store.text(data.get("imgs"));
        data.put("Imgs", imgs == null || imgs.isEmpty() ? new ArrayList<>() : Arrays.asList(imgs.split(",")));
        List<Map<String, Object>> evaluates = new ArrayList<>();
        Map<String, Object> shop = store.find("tb_shops", "SellerID", data.get("SellerID"));
        if (shop != null) {
            evaluates.add(pair("宝贝描述", Store.text(shop.get("AvgDesc"))));
            evaluates.add(pair("卖家服务", Store.text(shop.get("AvgServ"))));
            evaluates.add(pair("物流服务", Store.text(shop.get("AvgLgst"))));
        }
        data.put("evaluates", evaluates);
        data.put("shopIcon", "https://img.example.com/shop/" + data.get("SellerID") + ".png");
        data.put("taoShopUrl", "https://shop.example.com/" + data.get("SellerID"));
        return data;
    }

    private static Map<String, Object> pair(String title, String score) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("score", score);
        return m;
    }

    /** Spending the exchange coupon: only a logged-in user whose Taobao account is authorised; records the claim of the goods (id). */
    private Object exchange(Request request) {
        Map<String, Object> user = request.requireUser();
        if (!"1".equals(Store.text(user.get("rs_status")))) throw new ApiException(266, "请先授权淘宝");
        Map<String, Object> claim = new LinkedHashMap<>();
        claim.put("goods_id", request.param("id", ""));
        claim.put("user_id", Store.text(user.get("id")));
        store.insert("exchange_claims", claim);
        return "";
    }

    /**
     * The coupon link of a goods item: type 2 JD / 3 PDD answer {coupon_url}, type 4 VIP the link
     * itself, Taobao (no type) the click url, short url, share url and Tao password.
     */
    private Object couponBuy(Request request) {
        request.requireUser();
        String gid = request.param("gid", "");
        String type = request.param("type", "");
        if ("4".equals(type)) return "https://t.vip.example/" + gid;
        Map<String, Object> data = new LinkedHashMap<>();
        if ("2".equals(type) || "3".equals(type)) {
            data.put("coupon_url", ("2".equals(type) ? "https://u.jd.example/" : "https://p.pdd.example/") + gid);
            return data;
        }
        data.put("coupon_click_url", "https://uland.example/coupon?gid=" + gid);
        data.put("coupon_short_url", "https://s.example/" + gid);
        data.put("share_url", "https://uland.example/share?gid=" + gid);
        data.put("tbk_pwd", "Ab" + gid.substring(Math.max(0, gid.length() - 4)) + "Cd");
        return data;
    }

    private Object tljDetail(Request request) {
        Map<String, Object> row = store.find("tlj_goods", "id", request.param("id", request.param("GoodsId", "")));
        if (row == null) throw new ApiException(404, "商品不存在");
        Map<String, Object> data = out(row);
        Map<String, Object> goods = store.find("tb_goods", "Title", row.get("Title"));
        if (goods != null) {
            for (Map.Entry<String, Object> e : out(goods).entrySet()) data.putIfAbsent(e.getKey(), e.getValue());
        }
        data.putIfAbsent("start_time", "2026-12-01");
        data.putIfAbsent("end_time", "2030-12-31");
        data.put("is_get_num", String.valueOf(store.where("exchange_claims", "goods_id", data.get("GoodsID")).size()));
        data.put("address", "https://uland.example/tlj?id=" + row.get("id"));
        return data;
    }

    // ---- favourites and footprints

    /** type 1 adds the goods of goods_info to the user's favourites, type 2 removes it. */
    private Object collect(Request request) {
        String uid = Store.text(request.requireUser().get("id"));
        Map<String, Object> info = GSON.fromJson(request.param("goods_info", "{}"),
                new TypeToken<Map<String, Object>>() { }.getType());
        Map<String, Object> row = collectRow(info);
        String gid = Store.text(row.get("goods_id"));
        if (gid == null || gid.isEmpty()) throw new ApiException(400, "参数错误");
        List<Map<String, Object>> table = store.table("collects");
        synchronized (store) {
            table.removeIf(r -> uid.equals(Store.text(r.get("user_id"))) && gid.equals(Store.text(r.get("goods_id"))));
        }
        if ("1".equals(request.param("type", "1"))) {
            row.put("user_id", uid);
            row.put("id", String.valueOf(store.nextId("collects")));
            store.insert("collects", row);
            return "收藏成功";
        }
        return "已取消收藏";
    }

    private Object collectList(Request request) {
        String uid = Store.text(request.requireUser().get("id"));
        List<Map<String, Object>> rows = new ArrayList<>(store.where("collects", "user_id", uid));
        java.util.Collections.reverse(rows);
        return out(rows);
    }

    private Object addHistory(Request request) {
        String uid = Store.text(request.requireUser().get("id"));
        Map<String, Object> info = GSON.fromJson(request.param("goods_info", "{}"),
                new TypeToken<Map<String, Object>>() { }.getType());
        Map<String, Object> c = collectRow(info);
        String gid = Store.text(c.get("goods_id"));
        if (gid == null || gid.isEmpty()) throw new ApiException(400, "参数错误");
        synchronized (store) {
            store.table("histories").removeIf(r -> uid.equals(Store.text(r.get("user_id"))) && gid.equals(Store.text(r.get("gid"))));
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(store.nextId("histories")));
        row.put("user_id", uid);
        row.put("uid", uid);
        row.put("gid", gid);
        row.put("title", c.get("goods_title"));
        row.put("pic", c.get("goods_image"));
        row.put("price", c.get("goods_coupon_price"));
        row.put("Org_Price", c.get("price"));
        row.put("Quan_price", c.get("coupon_price"));
        row.put("sales_num", c.get("sale"));
        row.put("istmall", c.get("isTmall"));
        row.put("ctype", c.get("ctype"));
        row.put("Quan_link", c.get("quan_link"));
        row.put("quan_time", c.get("quan_time"));
        row.put("commission", c.get("commission"));
        row.put("share_com", c.get("share_com"));
        row.put("max_share_com", c.get("max_share_com"));
        row.put("agent_share_com", c.get("agent_share_com"));
        row.put("goods_desc", c.get("goods_desc"));
        row.put("goods_imgs", c.get("goods_imgs"));
        row.put("cid", c.get("cid"));
        row.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        store.insert("histories", row);
        return "";
    }

    /** Newest first; with format=true grouped by day (an object of day to entries). */
    private Object history(Request request) {
        String uid = Store.text(request.requireUser().get("id"));
        List<Map<String, Object>> rows = new ArrayList<>(store.where("histories", "user_id", uid));
        rows.sort((a, b) -> String.valueOf(b.get("create_time")).compareTo(String.valueOf(a.get("create_time"))));
        if (!"true".equals(request.param("format"))) return out(rows);
        Map<String, Object> days = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            String day = String.valueOf(row.get("create_time")).split(" ")[0];
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> list = (List<Map<String, Object>>) days.computeIfAbsent(day, k -> new ArrayList<>());
            list.add(out(row));
        }
        return days;
    }

    /** ids (comma separated) are removed; an empty ids clears all of the user's rows. */
    private Object delete(Request request, String table) {
        String uid = Store.text(request.requireUser().get("id"));
        List<String> ids = Arrays.asList(request.param("ids", "").split(","));
        boolean all = request.param("ids", "").isEmpty();
        synchronized (store) {
            store.table(table).removeIf(r -> uid.equals(Store.text(r.get("user_id")))
                    && (all || ids.contains(Store.text(r.get("id")))));
        }
        return "删除成功";
    }

    /** The fields of a CollectBean.DataBean read from a goods bean of any platform. */
    private static Map<String, Object> collectRow(Map<String, Object> g) {
        Map<String, Object> row = new LinkedHashMap<>();
        boolean vip = g.containsKey("GoodsName") || g.containsKey("VipPrice");
        boolean jd = g.containsKey("skuId");
        row.put("goods_id", first(g, "GoodsID", "skuId", "goodsId", "id"));
        row.put("ctype", vip ? "5" : first(g, "ctype") == null ? "1" : first(g, "ctype"));
        row.put("goods_title", first(g, "Title", "skuName", "GoodsName", "D_title"));
        row.put("goods_image", first(g, "Pic", "picUrl", "GoodsMainPicture", "GoodsThumbUrl"));
        row.put("price", first(g, "Org_Price", "wlPrice", "MarketPrice"));
        row.put("goods_coupon_price", first(g, "Price", "wlPrice_after", "VipPrice", "goods_price"));
        row.put("coupon_price", first(g, "Quan_price", "discount"));
        row.put("sale", first(g, "Sales_num", "sales"));
        row.put("commission", first(g, "Commission", "wlCommission", "commission"));
        row.put("quan_link", first(g, "Quan_link", "couponList"));
        row.put("quan_time", first(g, "Quan_time", "endTime", "SellTimeTo"));
        row.put("goods_imgs", first(g, "imgs", "GoodsCarouselPictures"));
        row.put("isTmall", first(g, "IsTmall"));
        row.put("cid", first(g, "Cid", "cid"));
        row.put("max_share_com", first(g, "max_share_com"));
        row.put("share_com", first(g, "share_com"));
        row.put("agent_share_com", first(g, "agent_share_com"));
        row.put("goods_desc", first(g, "Introduce", "skuDesc", "GoodsDesc"));
        row.put("detail", jd ? first(g, "materiaUrl") : null);
        return row;
    }

    private static String first(Map<String, Object> g, String... keys) {
        for (String k : keys) {
            Object v = g.get(k);
            if (v != null && !Store.text(v).isEmpty()) return Store.text(v);
        }
        return null;
    }

    // ---- coupon packs

    /** The packs of one coupon-pack item (cate_id), as Quan_ListBean.DataBean. */
    private Object packList(Request request) {
        return out(store.where("cq_packs", "cate_id", request.param("cate_id", "")));
    }

    /** An order of count packs for the user's mobile; data is the order string for Alipay. */
    private Object packPay(Request request) {
        Map<String, Object> user = request.requireUser();
        Map<String, Object> pack = store.find("cq_packs", "GoodsID", request.param("goods_no", ""));
        if (pack == null) throw new ApiException(404, "商品不存在");
        // the app sends the count as its screen shows it ("2.0" after a tap on +)
        double count;
        try {
            count = Double.parseDouble(request.param("count", "0"));
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count < 1) throw new ApiException(400, "请选择购买数量");
        if (request.param("mobile", "").isEmpty()) throw new ApiException(400, "请先绑定手机号");
        String total = String.format(Locale.US, "%.2f", count * Double.parseDouble(Store.text(pack.get("Price"))));
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("user_id", user.get("id"));
        order.put("goods_no", pack.get("GoodsID"));
        order.put("count", (int) count);
        order.put("mobile", request.param("mobile"));
        order.put("total_amount", total);
        order.put("pay_status", "0");
        store.insert("cq_pay_orders", order);
        return new backend.Reply(200, "下单成功，请支付", "app_id=2021000000000000&biz_content=chengquan"
                + Store.text(pack.get("GoodsID")) + "&total_amount=" + total);
    }

    // ---- the buyer's merchant-goods orders

    /** type 0 all, 1 unpaid, 3 paid and not yet received, 2 finished; paged by page/pagesize. */
    private Object buyerOrders(Request request) {
        String uid = Store.text(request.requireUser().get("id"));
        String type = request.param("type", "0");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : store.where("buyer_orders", "user_id", uid)) {
            String order = Store.text(r.get("order_status")), pay = Store.text(r.get("pay_status"));
            boolean keep = "0".equals(type)
                    || ("1".equals(type) && "0".equals(order) && "0".equals(pay))
                    || ("3".equals(type) && "0".equals(order) && "1".equals(pay))
                    || ("2".equals(type) && "1".equals(order));
            if (keep) rows.add(r);
        }
        int size = Math.max(1, request.intParam("pagesize", 10));
        int from = (Math.max(1, request.intParam("page", 1)) - 1) * size;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", rows.size());
        data.put("data", from >= rows.size() ? new ArrayList<>() : out(rows.subList(from, Math.min(rows.size(), from + size))));
        return data;
    }

    /** The buyer confirms a paid order as received: it is finished. */
    private Object buyerSure(Request request) {
        String uid = Store.text(request.requireUser().get("id"));
        for (Map<String, Object> r : store.where("buyer_orders", "user_id", uid)) {
            if (request.param("order_sn", "").equals(Store.text(r.get("order_sn")))) {
                if (!"1".equals(Store.text(r.get("pay_status")))) throw new ApiException(400, "订单未付款");
                r.put("order_status", "1");
                return "确认收货成功";
            }
        }
        throw new ApiException(404, "订单不存在");
    }

    /** Counts a share of the invite poster (the app reads nothing back). */
    private Object posterShare(Request request) {
        Map<String, Object> user = request.requireUser();
        user.put("_poster_shares", Store.text(user.getOrDefault("_poster_shares", 0)) == null ? 1
                : Integer.parseInt(Store.text(user.getOrDefault("_poster_shares", 0))) + 1);
        return "";
    }

    // ---- helpers

    private static List<Map<String, Object>> out(List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows) list.add(out(row));
        return list;
    }

    /** A row as sent: without user_id and fields named with "_", whole numbers without ".0". */
    private static Map<String, Object> out(Map<String, Object> row) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> field : row.entrySet()) {
            if (field.getKey().startsWith("_") || field.getKey().equals("user_id")) continue;
            Object value = field.getValue();
            if (value instanceof Double && (Double) value == Math.rint((Double) value)) value = ((Double) value).longValue();
            copy.put(field.getKey(), value);
        }
        return copy;
    }
}
