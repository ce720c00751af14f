package backend.parts;

import backend.ApiException;
import backend.Backend;
import backend.Endpoints;
import backend.Reply;
import backend.Request;
import backend.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The self-run mall. Goods list, search and category filter, goods detail with its
 * specs, comments and coupons, comment likes, the cart, the coupon centre and the user's coupons,
 * price quotes and orders (paid through Alipay, whose answer never reaches this server), order
 * tracking (shipping, confirm, refund, cancel) and reviews of received orders. Also the category
 * list of category/all, filtered by the type the screen asks for (the mall asks for 70). The seed
 * also adds the mall's banners to the adv table (slots mallshop_banner and mallshop_coupon), which the
 * app caches as MAIN_LOGO from adv/index.
 *
 * Tables: mall_goods (id, goods_sn, goods_title, short_title, price, org_price, sales_num, cat_id,
 * cat_name, goods_pic, detail, goods_attr [{id, children [{id}]}], shipping_money, is_sys, gtype; the
 * cart and its checkout also find the supplies of server_goods by goods_sn),
 * categories (id, type, name, image), mall_cart (id, user_id, goods_sn, goods_num, goods_attr_sel),
 * mall_coupons (id, title, price, cond_full, cond_full_text, conf_content, start, end, goods_id),
 * user_coupons (id, user_id, coupon_id, status 0 unused / 1 used / 2 expired), mall_comments (id,
 * goods_id, user_id, username, icon, comment, create_at, goods_attr, pic, level 1-5, like,
 * is_replay, reply), comment_likes (user_id, comment_id), mall_orders (order_sn, user_id,
 * order_status 0 awaiting payment / 1 awaiting shipment / 2 shipped / 3 received / 4 cancelled /
 * 5 refund in progress, is_comment, pay_content, goods_num, order_money, district_money,
 * shipping_money, payment_money, coupon_id, shipping_user, shipping_phone, address, create_time,
 * pay_time, detail [{goods_id, goods_sn, goods_title, price, goods_num, goods_pic, goods_attr}],
 * shipping_state [{status, time}]).
 */
public class SelfShopEndpoints implements Endpoints {
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("self_shop");
        backend.on("category/all", this::categories);
        backend.on("mallshop/list", this::goodsList);
        backend.on("mallshop/detail", this::goodsDetail);
        backend.on("mallshop/comment", this::comments);
        backend.on("mallshop/like", this::like);
        backend.on("mallcart/list", this::cartList);
        backend.on("mallcart/add", this::cartAdd);
        backend.on("mallcart/del", this::cartDelete);
        backend.on("mallcoupon/list", this::couponCentre);
        backend.on("mallcoupon/receive", this::receiveCoupon);
        backend.on("mallcoupon/my", this::myCoupons);
        backend.on("mallcoupon/order", this::orderCoupons);
        backend.on("mallshopping/buy", this::buy);
        backend.on("mallshopping/order", this::orders);
        backend.on("mallshopping/shipping", this::shipping);
        backend.on("mallshopping/sure", r -> changeStatus(r, "2", "3", "确认收货成功", "该订单不能确认收货"));
        backend.on("mallshopping/refund", r -> changeStatus(r, "1", "5", "退款申请已提交", "该订单不能申请退款"));
        backend.on("mallshopping/cancel", this::cancel);
        backend.on("mallshopping/addcomment", this::addComment);
    }

    // ---------------------------------------------------------------- goods

    private Object categories(Request request) {
        return store.where("categories", "type", request.param("type", ""));
    }

    /**
     * One page of goods. order: 1 default (popularity), 2 sales, 3 price high to low, 4 price low
     * to high. cate filters by category name, keyword by title, gtype by kind (none: the ordinary
     * goods).
     */
    private Object goodsList(Request request) {
        String cate = request.param("cate", "");
        String keyword = request.param("keyword", "");
        String gtype = request.param("gtype", "");
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> row : store.table("mall_goods")) {
            if (!gtype.equals(text(row.get("gtype")))) continue;
            if (!cate.isEmpty() && !cate.equals(text(row.get("cat_name")))) continue;
            if (!keyword.isEmpty() && !text(row.get("goods_title")).contains(keyword)) continue;
            goods.add(row);
        }
        String order = request.param("order", "1");
        if (order.equals("2")) {
            goods.sort(Comparator.comparing((Map<String, Object> g) -> money(g.get("sales_num"))).reversed());
        } else if (order.equals("3")) {
            goods.sort(Comparator.comparing((Map<String, Object> g) -> money(g.get("price"))).reversed());
        } else if (order.equals("4")) {
            goods.sort(Comparator.comparing((Map<String, Object> g) -> money(g.get("price"))));
        }
        return page(goods, request);
    }

    private Object goodsDetail(Request request) {
        Map<String, Object> good = goods("id", request.param("goods_id"));
        String goodsId = text(good.get("id"));
        Map<String, Object> comment = new LinkedHashMap<>();
        List<Map<String, Object>> all = store.where("mall_comments", "goods_id", goodsId);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : all.subList(0, Math.min(2, all.size()))) {
            list.add(commentOut(row, request.user()));
        }
        comment.put("list", list);
        comment.put("nice", all.isEmpty() ? "100%" : count(all, c -> level(c) >= 4) * 100 / all.size() + "%");
        List<Map<String, Object>> coupons = new ArrayList<>();
        for (Map<String, Object> coupon : store.table("mall_coupons")) {
            String only = text(coupon.get("goods_id"));
            if (only.isEmpty() || only.equals(goodsId)) {
                coupons.add(centreCoupon(coupon, request.user()));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("good", good);
        data.put("comment", comment);
        data.put("coupon", coupons);
        return data;
    }

    /** Comments of a goods. order: 1 all, 2 newest first, 3 with pictures, 4 good (4-5), 5 bad (1-2). */
    private Object comments(Request request) {
        List<Map<String, Object>> all = store.where("mall_comments", "goods_id", request.param("goods_id"));
        String order = request.param("order", "1");
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (Map<String, Object> row : all) {
            if (order.equals("3") && pics(row).isEmpty()) continue;
            if (order.equals("4") && level(row) < 4) continue;
            if (order.equals("5") && level(row) > 2) continue;
            chosen.add(row);
        }
        if (order.equals("2")) {
            chosen.sort(Comparator.comparing((Map<String, Object> c) -> text(c.get("create_at"))).reversed());
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : page(chosen, request)) list.add(commentOut(row, request.user()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total_num", String.valueOf(all.size()));
        data.put("nest_num", String.valueOf(all.size()));
        data.put("pic_num", String.valueOf(count(all, c -> !pics(c).isEmpty())));
        data.put("nice_num", String.valueOf(count(all, c -> level(c) >= 4)));
        data.put("bad_num", String.valueOf(count(all, c -> level(c) <= 2)));
        data.put("list", list);
        return data;
    }

    /** Likes (type add) or unlikes (type del) a comment for the user. */
    private Object like(Request request) {
        Map<String, Object> user = request.requireUser();
        Map<String, Object> comment = store.find("mall_comments", "id", request.param("id"));
        if (comment == null) throw new ApiException(400, "评价不存在");
        synchronized (store) {
            Map<String, Object> mine = liked(user, comment);
            int like = Integer.parseInt(text(comment.get("like")));
            if ("del".equals(request.param("type"))) {
                if (mine == null) throw new ApiException(400, "还没有点赞");
                store.table("comment_likes").remove(mine);
                comment.put("like", String.valueOf(Math.max(0, like - 1)));
                return new Reply(200, "已取消点赞", null);
            }
            if (mine != null) throw new ApiException(400, "已经点过赞了");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", text(user.get("id")));
            row.put("comment_id", text(comment.get("id")));
            store.insert("comment_likes", row);
            comment.put("like", String.valueOf(like + 1));
            return new Reply(200, "点赞成功", null);
        }
    }

    // ---------------------------------------------------------------- cart

    private Object cartList(Request request) {
        Map<String, Object> user = request.requireUser();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : store.where("mall_cart", "user_id", user.get("id"))) {
            Map<String, Object> good = goodsBySn(row.get("goods_sn"));
            if (good == null) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", row.get("id"));
            item.put("goods_id", good.get("id"));
            item.put("goods_sn", good.get("goods_sn"));
            item.put("goods_title", good.get("goods_title"));
            item.put("goods_pic", good.get("goods_pic"));
            item.put("price", good.get("price"));
            item.put("goods_num", row.get("goods_num"));
            item.put("goods_attr_sel", row.get("goods_attr_sel"));
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", list);
        return data;
    }

    /** Adds goods to the cart; the same goods with the same spec adds to the line's count. */
    private Object cartAdd(Request request) {
        Map<String, Object> user = request.requireUser();
        Map<String, Object> good = goods("goods_sn", request.param("goods_sn"));
        int num = request.intParam("goods_num", 1);
        if (num < 1) throw new ApiException(400, "商品数量有误");
        String attr = attr(request.param("goods_attr_sel"));
        synchronized (store) {
            for (Map<String, Object> row : store.where("mall_cart", "user_id", user.get("id"))) {
                if (text(row.get("goods_sn")).equals(text(good.get("goods_sn"))) && attr.equals(text(row.get("goods_attr_sel")))) {
                    row.put("goods_num", String.valueOf(Integer.parseInt(text(row.get("goods_num"))) + num));
                    return "加入购物车成功";
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", text(user.get("id")));
            row.put("goods_sn", text(good.get("goods_sn")));
            row.put("goods_num", String.valueOf(num));
            row.put("goods_attr_sel", attr);
            store.insert("mall_cart", row);
        }
        return "加入购物车成功";
    }

    /** Removes the user's cart lines of the given goods_sn values (comma separated). */
    private Object cartDelete(Request request) {
        Map<String, Object> user = request.requireUser();
        List<String> sns = Arrays.asList(request.param("goods_sn", "").split(","));
        synchronized (store) {
            boolean removed = store.table("mall_cart").removeIf(row ->
                    text(user.get("id")).equals(text(row.get("user_id"))) && sns.contains(text(row.get("goods_sn"))));
            if (!removed) throw new ApiException(400, "请选择要删除的商品");
        }
        return "删除成功";
    }

    // ---------------------------------------------------------------- coupons

    /** The coupon centre: every mall coupon, status 1 where the user has received it. */
    private Object couponCentre(Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> coupon : page(store.table("mall_coupons"), request)) {
            list.add(centreCoupon(coupon, request.user()));
        }
        return list;
    }

    private Object receiveCoupon(Request request) {
        Map<String, Object> user = request.requireUser();
        Map<String, Object> coupon = store.find("mall_coupons", "id", request.param("coupon_id"));
        if (coupon == null) throw new ApiException(400, "优惠券不存在");
        synchronized (store) {
            if (received(user, coupon) != null) throw new ApiException(400, "已领取过该优惠券");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", text(user.get("id")));
            row.put("coupon_id", text(coupon.get("id")));
            row.put("status", "0");
            store.insert("user_coupons", row);
        }
        return new Reply(200, "领取成功", null);
    }

    /** The user's coupons. order: 3 all, 0 unused, 1 used, 2 expired. */
    private Object myCoupons(Request request) {
        Map<String, Object> user = request.requireUser();
        String order = request.param("order", "3");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : store.where("user_coupons", "user_id", user.get("id"))) {
            if (order.equals("3") || order.equals(text(row.get("status")))) list.add(userCoupon(row));
        }
        return page(list, request);
    }

    /** The user's unused coupons that the goods in goods_info ([{gid, num, price}]) may use. */
    private Object orderCoupons(Request request) {
        Map<String, Object> user = request.requireUser();
        List<String> ids = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : array(request.param("goods_info", "[]"))) {
            JsonObject item = e.getAsJsonObject();
            ids.add(item.get("gid").getAsString());
            total = total.add(money(item.get("price").getAsString()).multiply(money(item.get("num").getAsString())));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : store.where("user_coupons", "user_id", user.get("id"))) {
            if (usable(row, ids, total)) list.add(userCoupon(row));
        }
        return list;
    }

    // ---------------------------------------------------------------- orders

    /**
     * type=price quotes the goods in info ({goods: [{goods_sn, number, goods_attr}], conpon:
     * [{qid}]}); type=order also takes name, phone and address, stores the order awaiting payment
     * and answers the Alipay order string. Goods bought from the cart (referrer cart) leave it.
     */
    private Object buy(Request request) {
        Map<String, Object> user = request.requireUser();
        JsonObject info = new JsonParser().parse(request.param("info", "{}")).getAsJsonObject();
        List<Map<String, Object>> detail = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        BigDecimal orderMoney = BigDecimal.ZERO;
        BigDecimal shipping = BigDecimal.ZERO;
        int count = 0;
        for (JsonElement e : info.has("goods") ? info.getAsJsonArray("goods") : new JsonArray()) {
            JsonObject item = e.getAsJsonObject();
            Map<String, Object> good = goods("goods_sn", item.get("goods_sn").getAsString());
            int number = item.has("number") ? Integer.parseInt(item.get("number").getAsString()) : 1;
            if (number < 1) throw new ApiException(400, "商品数量有误");
            orderMoney = orderMoney.add(money(good.get("price")).multiply(BigDecimal.valueOf(number)));
            shipping = shipping.max(money(good.get("shipping_money")));
            count += number;
            ids.add(text(good.get("id")));
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("goods_id", good.get("id"));
            line.put("goods_sn", good.get("goods_sn"));
            line.put("goods_title", good.get("goods_title"));
            line.put("price", good.get("price"));
            line.put("goods_num", String.valueOf(number));
            line.put("goods_pic", good.get("goods_pic"));
            line.put("goods_attr", item.has("goods_attr") ? attr(item.get("goods_attr").getAsString()) : "");
            detail.add(line);
        }
        if (detail.isEmpty()) throw new ApiException(400, "请选择商品");
        Map<String, Object> coupon = null;
        if (info.has("conpon") && info.getAsJsonArray("conpon").size() > 0) {
            String qid = info.getAsJsonArray("conpon").get(0).getAsJsonObject().get("qid").getAsString();
            coupon = store.find("user_coupons", "id", qid);
            if (coupon == null || !text(user.get("id")).equals(text(coupon.get("user_id"))) || !usable(coupon, ids, orderMoney)) {
                throw new ApiException(400, "该优惠券不可用");
            }
        }
        BigDecimal district = coupon == null ? BigDecimal.ZERO : money(coupon(coupon).get("price"));
        BigDecimal pay = orderMoney.add(shipping).subtract(district).max(BigDecimal.ZERO);
        if (!"order".equals(request.param("type"))) {
            Map<String, Object> quote = new LinkedHashMap<>();
            quote.put("orderMoney", format(orderMoney));
            quote.put("districtMoney", format(district));
            quote.put("shippingMoney", shipping.signum() == 0 ? "0" : format(shipping));
            quote.put("payMoney", format(pay));
            return quote;
        }
        String name = request.param("name", "");
        String phone = request.param("phone", "");
        String address = request.param("address", "");
        if (name.isEmpty() || phone.isEmpty() || address.isEmpty()) throw new ApiException(400, "请完善收货信息");
        String orderSn = "SS" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + store.nextId();
        // In this stub the Alipay order string is unsigned: it has a fixed app_id, no sign or
        // sign_type parameter, and a biz_content that is not URL-encoded. A real Alipay
        // app-payment order string is signed by the merchant's server and carries sign and
        // sign_type.
        String payContent = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                + "{\"out_trade_no\":\"" + orderSn + "\",\"total_amount\":\"" + format(pay) + "\",\"subject\":\"自营商城订单\"}";
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", orderSn);
        order.put("order_sn", orderSn);
        order.put("user_id", text(user.get("id")));
        order.put("order_status", "0");
        order.put("is_comment", "0");
        order.put("pay_content", payContent);
        order.put("goods_num", String.valueOf(count));
        order.put("order_money", format(orderMoney));
        order.put("district_money", format(district));
        order.put("shipping_money", format(shipping));
        order.put("payment_money", format(pay));
        order.put("coupon_id", coupon == null ? "" : text(coupon.get("id")));
        order.put("shipping_user", name);
        order.put("shipping_phone", phone);
        order.put("address", address);
        order.put("create_time", now());
        order.put("pay_time", "");
        order.put("detail", detail);
        synchronized (store) {
            store.insert("mall_orders", order);
            if (coupon != null) coupon.put("status", "1");
            if ("cart".equals(request.param("referrer"))) {
                for (Map<String, Object> line : detail) {
                    store.table("mall_cart").removeIf(row -> text(user.get("id")).equals(text(row.get("user_id")))
                            && text(line.get("goods_sn")).equals(text(row.get("goods_sn")))
                            && text(line.get("goods_attr")).equals(text(row.get("goods_attr_sel"))));
                }
            }
        }
        return new Reply(200, "下单成功", payContent);
    }

    /** The user's orders, newest first. type: 0 all, 1 awaiting payment, 2 awaiting shipment, 3 shipped, 4 received. */
    private Object orders(Request request) {
        Map<String, Object> user = request.requireUser();
        int type = request.intParam("type", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> order : store.where("mall_orders", "user_id", user.get("id"))) {
            if (type == 0 || String.valueOf(type - 1).equals(text(order.get("order_status")))) list.add(order);
        }
        list.sort(Comparator.comparing((Map<String, Object> o) -> text(o.get("create_time"))).reversed());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", page(list, request));
        return data;
    }

    private Object shipping(Request request) {
        Map<String, Object> order = order(request);
        String status = text(order.get("order_status"));
        if (!status.equals("2") && !status.equals("3")) throw new ApiException(400, "暂无物流信息");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shipping_state", order.get("shipping_state"));
        return new Reply(200, "查询成功", data);
    }

    private Object changeStatus(Request request, String from, String to, String done, String refused) {
        Map<String, Object> order = order(request);
        synchronized (store) {
            if (!from.equals(text(order.get("order_status")))) throw new ApiException(400, refused);
            order.put("order_status", to);
        }
        return done;
    }

    /** Cancels an order awaiting payment; its coupon can be used again. */
    private Object cancel(Request request) {
        Map<String, Object> order = order(request);
        synchronized (store) {
            if (!"0".equals(text(order.get("order_status")))) throw new ApiException(400, "该订单不能取消");
            order.put("order_status", "4");
            Map<String, Object> coupon = store.find("user_coupons", "id", order.get("coupon_id"));
            if (coupon != null) coupon.put("status", "0");
        }
        return "订单已取消";
    }

    /** Reviews of a received order: comments = {data: [{goods_id, level, comment, goods_attr, pic}]}. */
    private Object addComment(Request request) {
        Map<String, Object> user = request.requireUser();
        Map<String, Object> order = order(request);
        if (!"3".equals(text(order.get("order_status"))) || !"0".equals(text(order.get("is_comment")))) {
            throw new ApiException(400, "该订单不能评价");
        }
        JsonObject comments = new JsonParser().parse(request.param("comments", "{}")).getAsJsonObject();
        JsonArray items = comments.has("data") ? comments.getAsJsonArray("data") : new JsonArray();
        if (items.size() == 0) throw new ApiException(400, "请填写评价内容");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            int level = item.has("level") ? item.get("level").getAsInt() : 0;
            String text = item.has("comment") ? item.get("comment").getAsString().trim() : "";
            if (level < 1 || level > 5) throw new ApiException(400, "请为商品打分");
            if (text.isEmpty()) throw new ApiException(400, "请填写评价内容");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("goods_id", item.get("goods_id").getAsString());
            row.put("user_id", text(user.get("id")));
            row.put("username", user.get("nickname"));
            row.put("icon", user.get("icon"));
            row.put("comment", text);
            row.put("create_at", now());
            row.put("goods_attr", item.has("goods_attr") ? item.get("goods_attr").getAsString() : "");
            row.put("pic", item.has("pic") ? Arrays.asList(item.get("pic").getAsString().split(",")) : new ArrayList<String>());
            row.put("level", String.valueOf(level));
            row.put("like", "0");
            row.put("is_replay", "0");
            row.put("reply", "");
            rows.add(row);
        }
        synchronized (store) {
            for (Map<String, Object> row : rows) store.insert("mall_comments", row);
            order.put("is_comment", "1");
        }
        return new Reply(200, "评价成功", null);
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> goods(String field, String value) {
        Map<String, Object> good = value == null ? null
                : field.equals("goods_sn") ? goodsBySn(value) : store.find("mall_goods", field, value);
        if (good == null) throw new ApiException(400, "商品不存在");
        return good;
    }

    /**
     * The goods of a goods_sn: a mall goods, or else a merchant supply (server_goods of part
     * material, whose detail screen adds to this cart) in the mall's fields, its cash_price as price.
     */
    private Map<String, Object> goodsBySn(Object sn) {
        Map<String, Object> good = store.find("mall_goods", "goods_sn", sn);
        Map<String, Object> supply = good == null ? store.find("server_goods", "goods_sn", sn) : null;
        if (supply == null) return good;
        good = new LinkedHashMap<>(supply);
        good.put("id", supply.get("goods_id"));
        good.put("price", supply.get("cash_price"));
        good.put("org_price", supply.get("yuan_price"));
        return good;
    }

    /** The user's order of the request's order_sn. */
    private Map<String, Object> order(Request request) {
        Map<String, Object> user = request.requireUser();
        Map<String, Object> order = store.find("mall_orders", "order_sn", request.param("order_sn"));
        if (order == null || !text(user.get("id")).equals(text(order.get("user_id")))) {
            throw new ApiException(400, "订单不存在");
        }
        return order;
    }

    private Map<String, Object> coupon(Map<String, Object> userCoupon) {
        return store.find("mall_coupons", "id", userCoupon.get("coupon_id"));
    }

    private Map<String, Object> received(Map<String, Object> user, Map<String, Object> coupon) {
        for (Map<String, Object> row : store.where("user_coupons", "user_id", user.get("id"))) {
            if (text(coupon.get("id")).equals(text(row.get("coupon_id")))) return row;
        }
        return null;
    }

    private Map<String, Object> liked(Map<String, Object> user, Map<String, Object> comment) {
        for (Map<String, Object> row : store.where("comment_likes", "user_id", user.get("id"))) {
            if (text(comment.get("id")).equals(text(row.get("comment_id")))) return row;
        }
        return null;
    }

    /** An unused coupon of the user that fits the goods (by id) and reaches its threshold. */
    private boolean usable(Map<String, Object> userCoupon, List<String> goodsIds, BigDecimal total) {
        Map<String, Object> coupon = coupon(userCoupon);
        if (coupon == null || !"0".equals(text(userCoupon.get("status")))) return false;
        String only = text(coupon.get("goods_id"));
        if (!only.isEmpty() && !goodsIds.contains(only)) return false;
        return total.compareTo(money(coupon.get("cond_full"))) >= 0;
    }

    private Map<String, Object> centreCoupon(Map<String, Object> coupon, Map<String, Object> user) {
        Map<String, Object> out = new LinkedHashMap<>(coupon);
        out.put("status", user != null && received(user, coupon) != null ? "1" : "0");
        return out;
    }

    /** A coupon of the user as the app reads it: the user coupon's id and status, the coupon's terms. */
    private Map<String, Object> userCoupon(Map<String, Object> row) {
        Map<String, Object> out = new LinkedHashMap<>(coupon(row));
        out.put("id", text(row.get("id")));
        out.put("coupon_id", text(row.get("coupon_id")));
        out.put("status", text(row.get("status")));
        return out;
    }

    private Map<String, Object> commentOut(Map<String, Object> row, Map<String, Object> user) {
        Map<String, Object> out = new LinkedHashMap<>(row);
        out.put("status", user != null && liked(user, row) != null ? "1" : "0");
        return out;
    }

    private <T> List<T> page(List<T> rows, Request request) {
        return request.page(rows, "pagesize", 20);
    }

    /** A spec as it is kept: the JSON object's text, or "" for none (the app may send "null"). */
    private static String attr(String value) {
        if (value == null || value.trim().isEmpty() || value.trim().equals("null")) return "";
        try {
            return new JsonParser().parse(value).getAsJsonObject().toString();
        } catch (RuntimeException e) {
            return value.trim();
        }
    }

    private static JsonArray array(String json) {
        try {
            return new JsonParser().parse(json).getAsJsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> pics(Map<String, Object> comment) {
        Object pic = comment.get("pic");
        return pic instanceof List ? (List<String>) pic : new ArrayList<String>();
    }

    private static int level(Map<String, Object> comment) {
        return Integer.parseInt(text(comment.get("level")));
    }

    private static int count(List<Map<String, Object>> rows, Predicate<Map<String, Object>> test) {
        int n = 0;
        for (Map<String, Object> row : rows) if (test.test(row)) n++;
        return n;
    }

    private static BigDecimal money(Object value) {
        String text = text(value);
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    private static String format(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A value as text, "" for none. */
    private static String text(Object value) {
        return value == null ? "" : Store.text(value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
