package backend.parts;

import backend.ApiException;
import backend.Backend;
import backend.Endpoints;
import backend.Reply;
import backend.Request;
import backend.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The exchange mall, exchange orders, shipping addresses and the merchant's
 * points goods.
 *
 * Tables (seed exchange_jifen.json): exchange_goods (goods_id, goods_sn, cat_id, cat_name,
 * short_title, goods_title, score, money_price, goodRetail, sales_num, goods_num, status, goods_pic,
 * shipping_fee, service_phone), exchange_orders (user_id, order_sn, goods_id, short_title, goods_attr,
 * score, money_price, goods_pic, create_at, pay_status "1" unpaid / "2" paid, order_status "0" open /
 * "1" confirmed / "3" cancelled, shipping_status "0"/"1", service_status "0"/"1", pay_content,
 * shipping_state [{status, time}]), addresses (user_id, id, shipping_name, shipping_phone,
 * shipping_address, shipping_lat, shipping_lng, is_default "1"/"0"), trader_score_orders (trader_id, order_sn, username,
 * short_title, goods_attr, score, goods_pic, create_at, order_status, shipping_status). The
 * merchant's points goods are the rows of score_goods (seeded by merchant_goods, read by its points
 * shop discover/scoreshop) of the merchant's trader_phone.
 */
public class ExchangeJifenEndpoints implements Endpoints {
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("exchange_jifen");
        // the exchange mall (redeeming is zgnmt/usershopping/buy of WalletOrdersEndpoints)
        backend.on("zgnmt/usershop/list", this::mallGoods);
        backend.on("zgnmt/usershop/detail", r -> {
            Map<String, Object> good = store.find("exchange_goods", "goods_id", r.param("goodsid", ""));
            if (good == null) throw new ApiException(400, "商品不存在");
            return good;
        });
        backend.on("usershop/record", this::records);
        // a merchant's points shop: its categories (the points goods themselves: discover/scoreshop)
        backend.on("discover/tradercate", this::traderCates);
        backend.on("traderscore/buy", this::buyPointsGood);
        // exchange orders
        backend.on("usershopping/order", r -> wrap(r.page(newestFirst(ordersIn(mine(r, "exchange_orders"), r.param("order", ""))), "pagesize", 20)));
        backend.on("usershopping/cancel", this::cancel);
        backend.on("usershopping/sure", this::sure);
        backend.on("usershopping/service", this::service);
        backend.on("usershopping/poststate", r -> Collections.singletonMap("shipping_state", order(r).get("shipping_state")));
        // addresses
        backend.on("usershopping/addresslist", r -> mine(r, "addresses"));
        backend.on("usershopping/addressadd", r -> saveAddress(r, null));
        backend.on("usershopping/addressedit", r -> saveAddress(r, address(r)));
        backend.on("usershopping/addressdel", r -> {
            store.table("addresses").remove(address(r));
            return "删除成功";
        });
        // the merchant's points goods and their orders
        backend.on("traderscore/goodlist", r -> wrap(r.page(traderGoods(r), "pagesize", 10)));
        backend.on("traderscore/selectgoods", this::selectGoods);
        backend.on("traderscore/goodset", this::goodSet);
        backend.on("traderscore/gooddel", this::goodDel);
        backend.on("traderscore/order", r -> wrap(r.page(newestFirst(store.where("trader_score_orders", "trader_id", id(r.requireUser()))), "pagesize", 10)));
    }

    private static Map<String, Object> wrap(Object list) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", list);
        return data;
    }

    private static String id(Map<String, Object> row) {
        return Store.text(row.get("id"));
    }

    private List<Map<String, Object>> mine(Request r, String table) {
        return store.where(table, "user_id", id(r.requireUser()));
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> String.valueOf(b.get("create_at")).compareTo(String.valueOf(a.get("create_at"))));
        return sorted;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- the exchange mall ----

    /** One page of the mall's goods; cate is the category id or name (the mall's tabs send the name), keyword a part of the title, a price range, order 2 by sales, 4 by price (low first). */
    private Object mallGoods(Request r) {
        String cate = r.param("cate", "");
        String keyword = r.param("keyword", "");
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> good : store.table("exchange_goods")) {
            if (!cate.isEmpty() && !cate.equals(Store.text(good.get("cat_id"))) && !cate.equals(Store.text(good.get("cat_name")))) continue;
            if (!Store.text(good.get("goods_title")).contains(keyword)) continue;
            // the price tags: start_price / end_price on the coupon price the grid shows
            int price = number(good.get("money_price"));
            if (!r.param("start_price", "").isEmpty() && price < r.intParam("start_price", 0)) continue;
            if (!r.param("end_price", "").isEmpty() && price > r.intParam("end_price", 0)) continue;
            goods.add(good);
        }
        String order = r.param("order", "1");
        if (order.equals("2")) {
            goods.sort((a, b) -> Integer.compare(number(b.get("sales_num")), number(a.get("sales_num"))));
        } else if (order.equals("4")) {
            goods.sort((a, b) -> Integer.compare(number(a.get("score")), number(b.get("score"))));
        }
        return wrap(r.page(goods, "pagesize", 20));
    }

    private static int number(Object value) {
        try {
            return Integer.parseInt(Store.text(value));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Who redeemed the good lately: masked phone, spec and time, newest first. */
    private Object records(Request r) {
        String goodsId = r.param("goodsid", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> order : newestFirst(store.where("exchange_orders", "goods_id", goodsId))) {
            Map<String, Object> user = store.find("users", "id", order.get("user_id"));
            String phone = user == null ? "" : Store.text(user.get("phone"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("phone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
            row.put("goods_attr", order.get("goods_attr"));
            row.put("createtime", order.get("create_at"));
            rows.add(row);
        }
        return r.page(rows, "pagesize", 10);
    }

    /** The categories of the points goods of the merchant with this phone. */
    private Object traderCates(Request r) {
        List<Map<String, Object>> cates = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> good : store.where("score_goods", "trader_phone", r.param("phone", ""))) {
            String cid = Store.text(good.get("cat_id"));
            if (cid == null || seen.contains(cid)) continue;
            seen.add(cid);
            Map<String, Object> cate = new LinkedHashMap<>();
            cate.put("cid", cid);
            cate.put("name", good.get("cat_name"));
            cates.add(cate);
        }
        return cates;
    }

    /** Redeeming a merchant's points good: an order for the merchant, paid from the account. */
    private Object buyPointsGood(Request r) {
        Map<String, Object> user = r.requireUser();
        if (r.param("name", "").isEmpty() || r.param("address", "").isEmpty()) throw new ApiException(400, "请先选择地址");
        // phone is the buyer's shipping phone; the good (by goods_sn) names its merchant
        Map<String, Object> good = store.find("score_goods", "goods_sn", r.param("goods_sn", ""));
        if (good == null || !"1".equals(Store.text(good.get("status")))) throw new ApiException(400, "商品已下架");
        Map<String, Object> trader = store.find("users", "phone", good.get("trader_phone"));
        // the good is paid with the points the user holds with its merchant
        Map<String, Object> points = null;
        for (Map<String, Object> row : store.where("trader_scores", "user_id", id(user))) {
            if (Store.text(row.get("phone")).equals(Store.text(good.get("trader_phone")))) points = row;
        }
        int price = Integer.parseInt(Store.text(good.get("score")));
        if (points == null || Integer.parseInt(Store.text(points.get("score"))) < price) throw new ApiException(400, "积分不足");
        points.put("score", String.valueOf(Integer.parseInt(Store.text(points.get("score"))) - price));
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("trader_id", trader == null ? "" : id(trader));
        order.put("order_sn", "JFO" + store.nextId());
        order.put("username", Store.text(user.get("nickname")));
        order.put("short_title", good.get("short_title"));
        order.put("goods_attr", r.param("goods_attr", ""));
        order.put("score", Store.text(good.get("score")));
        order.put("goods_pic", good.get("goods_pic"));
        order.put("create_at", now());
        order.put("order_status", "0");
        order.put("shipping_status", "0");
        store.insert("trader_score_orders", order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("msg", "兑换成功");
        data.put("pay_content", "account");
        return data;
    }

    // ---- exchange orders ----

    private Map<String, Object> order(Request r) {
        String sn = r.param("order_sn", "");
        for (Map<String, Object> row : mine(r, "exchange_orders")) {
            if (sn.equals(Store.text(row.get("order_sn")))) return row;
        }
        throw new ApiException(400, "订单不存在");
    }

    /** The tabs of DH_Order_Frag: order 1 unpaid, 2 paid and not shipped, 3 shipped, 4 received; none is all. */
    private static List<Map<String, Object>> ordersIn(List<Map<String, Object>> orders, String tab) {
        if (tab.isEmpty()) return orders;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            String pay = Store.text(o.get("pay_status")), ship = Store.text(o.get("shipping_status")), state = Store.text(o.get("order_status"));
            String orderTab = state.equals("1") ? "4" : !state.equals("0") ? "" : !pay.equals("2") ? "1" : ship.equals("1") ? "3" : "2";
            if (orderTab.equals(tab)) rows.add(o);
        }
        return rows;
    }

    /** Only an unpaid, open order can be cancelled. */
    private Object cancel(Request r) {
        Map<String, Object> order = order(r);
        if ("2".equals(Store.text(order.get("pay_status"))) || "3".equals(Store.text(order.get("order_status")))) {
            throw new ApiException(400, "该订单不能取消");
        }
        order.put("order_status", "3");
        return "订单已取消";
    }

    /** Only a paid and shipped order that is still open can be confirmed. */
    private Object sure(Request r) {
        Map<String, Object> order = order(r);
        if (!"1".equals(Store.text(order.get("shipping_status"))) || !"0".equals(Store.text(order.get("order_status")))) {
            throw new ApiException(400, "订单未发货");
        }
        order.put("order_status", "1");
        return "确认收货成功";
    }

    private Object service(Request r) {
        Map<String, Object> order = order(r);
        if (!"0".equals(Store.text(order.get("service_status")))) throw new ApiException(400, "已申请售后");
        order.put("service_status", "1");
        return "售后申请已提交";
    }

    // ---- addresses ----

    private Map<String, Object> address(Request r) {
        String addressId = r.param("id", "");
        for (Map<String, Object> row : mine(r, "addresses")) {
            if (addressId.equals(id(row))) return row;
        }
        throw new ApiException(400, "地址不存在");
    }

    /** Adds or edits an address; a default address takes the default from the user's others. */
    private Object saveAddress(Request r, Map<String, Object> row) {
        String userId = id(r.requireUser());
        if (r.param("shipping_name", "").isEmpty()) throw new ApiException(400, "请填写收货人");
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("user_id", userId);
            store.insert("addresses", row);
        }
        for (String field : new String[]{"shipping_name", "shipping_phone", "shipping_address", "shipping_lat", "shipping_lng"}) {
            row.put(field, r.param(field, ""));
        }
        String isDefault = r.param("is_default", "0");
        if ("1".equals(isDefault)) {
            for (Map<String, Object> other : store.where("addresses", "user_id", userId)) other.put("is_default", "0");
        }
        row.put("is_default", isDefault);
        return "保存成功";
    }

    // ---- points goods ----

    /** The merchant's points goods: score_goods rows (shared with merchant_goods' points shop) of the merchant's phone. */
    private List<Map<String, Object>> traderGoods(Request r) {
        return store.where("score_goods", "trader_phone", Store.text(r.requireUser().get("phone")));
    }

    private Map<String, Object> traderGood(Request r, String goodsId) {
        for (Map<String, Object> row : traderGoods(r)) {
            if (goodsId.equals(Store.text(row.get("goods_id")))) return row;
        }
        return null;
    }

    /** The catalogue the merchant picks points goods from, by category (cat_id). */
    private Object selectGoods(Request r) {
        r.requireUser();
        String cate = r.param("cate", "");
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> good : store.table("exchange_goods")) {
            if (cate.isEmpty() || cate.equals(Store.text(good.get("cat_id")))) goods.add(good);
        }
        return wrap(r.page(goods, "pagesize", 10));
    }

    /** Sets score and shelf status of one of the merchant's points goods; a catalogue good not yet among them is added. */
    private Object goodSet(Request r) {
        Map<String, Object> user = r.requireUser();
        String goodsId = r.param("GoodID", "");
        if (r.intParam("score", 0) <= 0) throw new ApiException(400, "请输入正确的积分");
        Map<String, Object> good = traderGood(r, goodsId);
        if (good == null) {
            Map<String, Object> catalogue = store.find("exchange_goods", "goods_id", goodsId);
            if (catalogue == null) throw new ApiException(400, "商品不存在");
            good = new LinkedHashMap<>(catalogue);
            good.remove("id");
            good.put("trader_phone", Store.text(user.get("phone")));
            store.insert("score_goods", good);
        }
        good.put("score", r.param("score"));
        good.put("status", r.param("status", "0"));
        return "设置成功";
    }

    private Object goodDel(Request r) {
        Map<String, Object> good = traderGood(r, r.param("GoodID", ""));
        if (good == null) throw new ApiException(400, "商品不存在");
        store.table("score_goods").remove(good);
        return "删除成功";
    }
}
