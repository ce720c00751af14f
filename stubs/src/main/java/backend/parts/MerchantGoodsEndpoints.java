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

/**
 * A merchant's menu goods and their categories, paid orders (cancel, shipping,
 * delivery mode), the order queue, customer comments and replies, the merchant coupon (stats,
 * edit, publish, deduct), the exchange-store back office (goods picked to sell, submit for review,
 * put on and take off, confirm a customer's exchange code) and the customer side of the exchange
 * store (categories, goods, own orders); also the agent's rebate orders, card orders and a
 * merchant's points goods.
 *
 * The merchant is the logged-in user; the tables hold its id as trader_id. Tables (seed
 * merchant_goods.json): trader_cates (trader_id, id, catename), trader_products (trader_id, id,
 * title, pic, price, des, sell, totle, appoint, cid, cname, status 0 in review / 1 approved /
 * 2 refused, specs [{att_name, option [{attr, price}]}]), trader_orders (trader_id, user_id,
 * order_sn, order_status 0 open / 1 done / 2 void, pay_status 0 unpaid / 1 paid / 2 refunded, desc
 * "店内" or "外卖", shipping_type 1 merchant / 2 rider / 4 everyone, goods [...], shipping_state
 * [{status, time}], ...), ordering_orders (trader_id, id, order_status 0 not ordered / 1 ordered /
 * 2 cancelled / 3 done, ...), trader_comments (trader_id, id, is_replay, reply, ...),
 * trader_coupon_sets (the merchant's coupon), trader_coupons (shared with goods_browse: type 1
 * received / 2 deducted), store_cates, store_goods (id, goods_sn, pro_id, trader_id, status 0 in
 * review / 1 on sale / 2 taken off / 3 refused, prices, trader info), store_orders (shared with
 * merchant_admin: the customer's exchange orders, status 0 to pick up / 1 picked up, coupon is the
 * exchange code), agent_orders, card_orders, score_goods.
 */
public class MerchantGoodsEndpoints implements Endpoints {
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("merchant_goods");
        // menu goods and categories
        backend.on("trader/product", this::products);
        backend.on("trader/addproduct", r -> saveProduct(r, null));
        backend.on("trader/editproduct", r -> saveProduct(r, r.param("id")));
        backend.on("trader/delproduct", this::deleteProduct);
        backend.on("tradercate/list", r -> store.where("trader_cates", "trader_id", id(r)));
        backend.on("tradercate/add", this::addCate);
        // paid orders
        backend.on("trader/traderorder", this::orders);
        backend.on("trader/cancel", this::cancel);
        backend.on("trader/shippinginfo", r -> order(r).get("shipping_state"));
        backend.on("zgnmt/trader/shippingstatus", this::shippingMode);
        // order queue
        backend.on("trader/ordering", r -> page(newestFirst(store.where("ordering_orders", "trader_id", id(r))), r));
        backend.on("trader/orderingset", this::orderingSet);
        // comments
        backend.on("trader/tradercomment", this::comments);
        backend.on("trader/replycomment", this::reply);
        // the merchant coupon
        backend.on("trader/cp", r -> store.find("trader_coupon_sets", "trader_id", id(r)));
        backend.on("trader/couponstate", this::couponState);
        backend.on("trader/cpedit", this::editCoupon);
        backend.on("trader/cpup", this::publishCoupon);
        backend.on("trader/deduct", this::deduct);
        // exchange-store back office
        backend.on("traderstore/goodlist", this::storeProducts);
        backend.on("traderstore/goodsel", this::storeGoods);
        backend.on("traderstore/auth", this::auth);
        backend.on("traderstore/goodup", r -> setStoreStatus(r, "1", "上架成功", "商品已上架"));
        backend.on("traderstore/gooddel", r -> setStoreStatus(r, "2", "下架成功", "商品已下架"));
        backend.on("traderstore/sure", this::sure);
        // the customer's exchange store
        backend.on("traderstoring/cate", r -> store.table("store_cates"));
        backend.on("traderstoring/list", this::storeList);
        backend.on("traderstore/orderuser", this::userOrders);
        // agent rebate orders, card orders, a merchant's points goods
        backend.on("agent/order", this::agentOrders);
        backend.on("chengquan/ordersearch", this::cardOrders);
        backend.on("discover/scoreshop", this::scoreGoods);
    }

    // ---------------------------------------------------------------- menu goods

    /** status 0 in review, 1 approved, 2 refused. */
    private Object products(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : store.where("trader_products", "trader_id", id(r))) {
            if (text(p, "status").equals(r.param("status", "0"))) rows.add(p);
        }
        return wrap(page(rows, r));
    }

    /** Adds a goods (id null) or edits one; either way it goes back to review. */
    private Object saveProduct(Request r, String productId) {
        String trader = id(r);
        Map<String, Object> product;
        if (productId == null) {
            product = new LinkedHashMap<>();
            product.put("trader_id", trader);
            product.put("sell", "0");
        } else {
            product = product(trader, productId);
        }
        for (String field : new String[]{"title", "pic", "price", "des", "totle"}) {
            if (r.param(field, "").isEmpty()) throw new ApiException(400, "请填写完整的商品信息");
        }
        for (String field : new String[]{"title", "pic", "price", "des", "totle"}) product.put(field, r.param(field));
        product.put("appoint", r.param("appoint", ""));
        String cid = r.param("cid", "");
        if (!cid.isEmpty()) {
            Map<String, Object> cate = cate(trader, cid);
            if (cate == null) throw new ApiException(400, "分类不存在");
            product.put("cid", cid);
            product.put("cname", cate.get("catename"));
        }
        product.put("specs", specs(r.param("specs", "[]")));
        product.put("status", "0");
        if (productId == null) {
            store.insert("trader_products", product);
            return new Reply(200, "添加成功，请等待审核", null);
        }
        return new Reply(200, "修改成功，请等待审核", null);
    }

    private Object deleteProduct(Request r) {
        Map<String, Object> product = product(id(r), r.param("id"));
        store.table("trader_products").remove(product);
        return new Reply(200, "删除成功", null);
    }

    private Object addCate(Request r) {
        String trader = id(r);
        String name = r.param("catename", "").trim();
        if (name.isEmpty()) throw new ApiException(400, "请输入分类名称");
        for (Map<String, Object> cate : store.where("trader_cates", "trader_id", trader)) {
            if (name.equals(text(cate, "catename"))) throw new ApiException(400, "该分类已存在");
        }
        store.insert("trader_cates", row("trader_id", trader, "catename", name));
        return "添加成功";
    }

    // ---------------------------------------------------------------- paid orders

    /** type 0 all, 1 paid, 2 refunded. */
    private Object orders(Request r) {
        String type = r.param("type", "0");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : store.where("trader_orders", "trader_id", id(r))) {
            if (type.equals("0") || type.equals(text(o, "pay_status"))) rows.add(o);
        }
        return wrap(page(newestFirst(rows), r));
    }

    /** An unpaid order becomes void; a paid one is refunded. Done, void or refunded ones stay. */
    private Object cancel(Request r) {
        Map<String, Object> order = order(r);
        synchronized (store) {
            if (!text(order, "order_status").equals("0")) throw new ApiException(400, "该订单不能取消");
            String pay = text(order, "pay_status");
            if (pay.equals("0")) {
                order.put("order_status", "2");
            } else if (pay.equals("1")) {
                order.put("pay_status", "2");
            } else {
                throw new ApiException(400, "该订单不能取消");
            }
        }
        return "订单已取消";
    }

    /** type 1 the merchant delivers, 2 a rider, 4 anyone; in-store orders have no delivery. */
    private Object shippingMode(Request r) {
        Map<String, Object> order = order(r);
        String type = r.param("type", "");
        if (!Arrays.asList("1", "2", "4").contains(type)) throw new ApiException(400, "配送方式错误");
        if ("店内".equals(text(order, "desc"))) throw new ApiException(400, "店内订单无需配送");
        order.put("shipping_type", type);
        return "配送方式已修改";
    }

    // ---------------------------------------------------------------- order queue

    /** 0 -> 1 (ordered) or 2 (cancelled); 1 -> 2 or 3 (done). */
    private Object orderingSet(Request r) {
        Map<String, Object> order = store.find("ordering_orders", "id", r.param("id", ""));
        if (order == null || !text(order, "trader_id").equals(id(r))) throw new ApiException(400, "订单不存在");
        String to = r.param("status", "");
        synchronized (store) {
            String from = text(order, "order_status");
            boolean allowed = from.equals("0") && (to.equals("1") || to.equals("2"))
                    || from.equals("1") && (to.equals("2") || to.equals("3"));
            if (!allowed) throw new ApiException(400, "订单状态已变更");
            order.put("order_status", to);
        }
        return "操作成功";
    }

    // ---------------------------------------------------------------- comments

    /** is_replay 1 replied, 0 not yet; none: all. */
    private Object comments(Request r) {
        String replied = r.param("is_replay", "");
        List<Map<String, Object>> all = store.where("trader_comments", "trader_id", id(r));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : all) {
            if (replied.isEmpty() || replied.equals(text(c, "is_replay"))) rows.add(comment(c));
        }
        Map<String, Object> data = wrap(page(newestFirst(rows), r));
        data.put("allCount", String.valueOf(all.size()));
        data.put("wellCount", String.valueOf(all.stream().filter(c -> level(c) >= 4).count()));
        data.put("badCount", String.valueOf(all.stream().filter(c -> level(c) <= 2).count()));
        data.put("picCount", String.valueOf(all.stream().filter(c -> !text(c, "pic").isEmpty()).count()));
        return data;
    }

    private Object reply(Request r) {
        Map<String, Object> comment = store.find("trader_comments", "id", r.param("id", ""));
        if (comment == null || !text(comment, "trader_id").equals(id(r))) throw new ApiException(400, "评论不存在");
        String reply = r.param("reply", "").trim();
        if (reply.isEmpty()) throw new ApiException(400, "请输入回复内容");
        synchronized (store) {
            if (text(comment, "is_replay").equals("1")) throw new ApiException(400, "该评论已回复");
            comment.put("reply", reply);
            comment.put("is_replay", "1");
        }
        return "回复成功";
    }

    // ---------------------------------------------------------------- the merchant coupon

    private Object couponState(Request r) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        BigDecimal todayDeduct = BigDecimal.ZERO;
        int deducted = 0, open = 0;
        for (Map<String, Object> c : store.where("trader_coupons", "trader_id", id(r))) {
            if (text(c, "type").equals("2")) {
                deducted++;
                if (text(c, "update_at").startsWith(today)) todayDeduct = todayDeduct.add(decimal(c.get("price")));
            } else {
                open++;
            }
        }
        return row("today_deduct", todayDeduct.setScale(2, RoundingMode.DOWN).toPlainString(),
                "deduct_number", String.valueOf(deducted), "un_deduct_number", String.valueOf(open));
    }

    private Object editCoupon(Request r) {
        Map<String, Object> coupon = store.find("trader_coupon_sets", "id", r.param("couponid", ""));
        if (coupon == null || !text(coupon, "trader_id").equals(id(r))) throw new ApiException(400, "优惠券不存在");
        String status = r.param("status", "2");
        if (!status.equals("2") && !status.equals("4")) throw new ApiException(400, "状态错误");
        fillCoupon(coupon, r);
        coupon.put("status", Integer.parseInt(status));
        return "修改成功";
    }

    /** The answer of cpup carries its own {code, msg} inside data. */
    private Object publishCoupon(Request r) {
        String trader = id(r);
        if (store.find("trader_coupon_sets", "trader_id", trader) != null) {
            return row("code", 400, "msg", "已发布过优惠券，请修改");
        }
        Map<String, Object> coupon = row("trader_id", trader, "status", 2);
        fillCoupon(coupon, r);
        store.insert("trader_coupon_sets", coupon);
        return row("code", 200, "msg", "发布成功");
    }

    private void fillCoupon(Map<String, Object> coupon, Request r) {
        String start = r.param("start", ""), end = r.param("end", "");
        if (start.isEmpty() || end.isEmpty() || r.param("title", "").isEmpty()) throw new ApiException(400, "请填写完整的优惠券信息");
        if (end.compareTo(start) < 0) throw new ApiException(400, "结束时间不能早于开始时间");
        if (r.intParam("total", 0) <= 0) throw new ApiException(400, "请输入正确的优惠券数量");
        if (decimal(r.param("price")).signum() <= 0) throw new ApiException(400, "请输入正确的优惠券面值");
        coupon.put("start", start);
        coupon.put("end", end);
        coupon.put("totle", r.param("total"));
        coupon.put("price", r.param("price"));
        coupon.put("title", r.param("title"));
    }

    /** Deducts a received coupon of this merchant by its code. */
    private Object deduct(Request r) {
        Map<String, Object> coupon = store.find("trader_coupons", "coupon_sn", r.param("coupon_sn", ""));
        if (coupon == null || !text(coupon, "trader_id").equals(id(r))) throw new ApiException(400, "优惠券不存在");
        synchronized (store) {
            if (text(coupon, "type").equals("2")) throw new ApiException(400, "该优惠券已使用");
            coupon.put("type", "2");
            coupon.put("status", "2");
            coupon.put("update_at", now());
        }
        return new Reply(200, "核销成功", null);
    }

    // ---------------------------------------------------------------- exchange-store back office

    /** The merchant's approved menu goods, which can be submitted to the exchange store. */
    private Object storeProducts(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : store.where("trader_products", "trader_id", id(r))) {
            if (!text(p, "status").equals("1")) continue;
            Map<String, Object> item = row("id", p.get("id"), "title", p.get("title"), "pic", p.get("pic"), "price", p.get("price"),
                    "sell", p.get("sell"), "totle", p.get("totle"), "pic_warm", "请上传2到10张商品图片", "is_sel", false);
            rows.add(item);
        }
        return wrap(rows);
    }

    /** status 0 in review, 1 on sale, 2 taken off, 3 refused. */
    private Object storeGoods(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : store.where("store_goods", "trader_id", id(r))) {
            if (text(g, "status").equals(r.param("status", "0"))) rows.add(g);
        }
        return wrap("1".equals(r.param("ispage")) ? page(rows, r) : rows);
    }

    /**
     * Submits goods to the exchange store for review: several at once (pro_ids) or one with its
     * exchange price, number, end date and pictures (pro_id).
     */
    private Object auth(Request r) {
        String trader = id(r);
        if (!r.param("pro_id", "").isEmpty()) {
            if (decimal(r.param("price")).signum() <= 0) throw new ApiException(400, "请输入正确的价格");
            if (r.intParam("totle", 0) <= 0) throw new ApiException(400, "请输入正确的数量");
            String[] pics = r.param("goods_pic", "").isEmpty() ? new String[0] : r.param("goods_pic").split(",");
            if (pics.length < 2) throw new ApiException(400, "请至少上传两张商品图片");
            Map<String, Object> goods = submit(trader, r.param("pro_id"));
            goods.put("traderPrice", r.param("price"));
            goods.put("price", r.param("price"));
            goods.put("shopmoney", r.param("price"));
            goods.put("totle", r.param("totle"));
            goods.put("limit_time", r.param("limit_time", ""));
            goods.put("limit", r.param("limit_time", ""));
            goods.put("goods_pic", Arrays.asList(pics));
            return "已提交审核";
        }
        String ids = r.param("pro_ids", "");
        if (ids.isEmpty()) throw new ApiException(400, "请先选择商品");
        for (String productId : ids.split(",")) product(trader, productId);
        for (String productId : ids.split(",")) submit(trader, productId);
        return "已提交审核";
    }

    /** The store goods of a menu goods, made or set back to review. */
    private Map<String, Object> submit(String trader, String productId) {
        Map<String, Object> product = product(trader, productId);
        Map<String, Object> goods = null;
        for (Map<String, Object> g : store.where("store_goods", "trader_id", trader)) {
            if (text(g, "pro_id").equals(productId)) goods = g;
        }
        if (goods == null) {
            goods = new LinkedHashMap<>();
            goods.put("id", String.valueOf(store.nextId("store_goods")));
            goods.put("goods_sn", "EX" + goods.get("id"));
            goods.put("pro_id", productId);
            goods.put("trader_id", trader);
            goods.put("traderPrice", product.get("price"));
            goods.put("price", product.get("price"));
            goods.put("shopmoney", product.get("price"));
            goods.put("shopmoneyRate", "1");
            goods.put("totalPrice", "0.00");
            goods.put("sell", "0");
            goods.put("totle", product.get("totle"));
            goods.put("limit_time", "");
            goods.put("cid", "1");
            goods.put("cate_name", "美食");
            goods.put("hot", "0");
            goods.put("detail", product.get("des"));
            goods.put("goods_pic", new ArrayList<>(Arrays.asList(text(product, "pic"))));
            goods.put("buy_limit", new ArrayList<>(Arrays.asList("到店出示兑换码使用")));
            Map<String, Object> shop = store.find("traders", "user_id", trader);
            if (shop != null) {
                goods.put("trader_name", shop.get("name"));
                goods.put("address", shop.get("addr"));
                goods.put("lat", shop.get("lat"));
                goods.put("lnt", shop.get("lng"));
                goods.put("trader_phone", shop.get("phone"));
            }
            store.insert("store_goods", goods);
        }
        goods.put("title", product.get("title"));
        goods.put("pic", product.get("pic"));
        goods.put("status", "0");
        return goods;
    }

    private Object setStoreStatus(Request r, String status, String done, String already) {
        String trader = id(r);
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (String productId : r.param("pro_ids", "").split(",")) {
            Map<String, Object> found = null;
            for (Map<String, Object> g : store.where("store_goods", "trader_id", trader)) {
                if (text(g, "pro_id").equals(productId)) found = g;
            }
            if (found == null) throw new ApiException(400, "商品不存在");
            chosen.add(found);
        }
        synchronized (store) {
            for (Map<String, Object> g : chosen) {
                if (text(g, "status").equals(status)) throw new ApiException(400, already);
                if (status.equals("1") && (text(g, "status").equals("0") || text(g, "status").equals("3"))) {
                    throw new ApiException(400, "商品未通过审核");
                }
            }
            for (Map<String, Object> g : chosen) g.put("status", status);
        }
        return done;
    }

    /** Confirms a customer's exchange code: the order is picked up and its money goes to the store balance. */
    private Object sure(Request r) {
        String trader = id(r);
        Map<String, Object> order = store.find("store_orders", "coupon", r.param("coupon", ""));
        if (order == null || r.param("coupon", "").isEmpty() || !text(order, "trader_id").equals(trader)) {
            throw new ApiException(400, "兑换码无效");
        }
        synchronized (store) {
            if (!text(order, "status").equals("0")) throw new ApiException(400, "该兑换码已使用");
            order.put("status", "1");
            order.put("order_status", "1");
            Map<String, Object> shop = store.find("traders", "user_id", trader);
            if (shop != null) {
                BigDecimal price = decimal(order.get("price"));
                shop.put("store_money", decimal(shop.get("store_money")).add(price).setScale(2, RoundingMode.DOWN).toPlainString());
                shop.put("store_total", decimal(shop.get("store_total")).add(price).setScale(2, RoundingMode.DOWN).toPlainString());
            }
        }
        return "兑换成功";
    }

    // ---------------------------------------------------------------- the customer's exchange store

    /** Goods on sale, nearest first; cate filters by category, start_price/end_price by price, hot the hot ones, keyword the title. */
    private Object storeList(Request r) {
        String cate = r.param("cate", ""), keyword = r.param("keyword", "");
        BigDecimal from = r.param("start_price", "").isEmpty() ? null : decimal(r.param("start_price"));
        BigDecimal to = r.param("end_price", "").isEmpty() ? null : decimal(r.param("end_price"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : store.table("store_goods")) {
            if (!text(g, "status").equals("1")) continue;
            if (!cate.isEmpty() && !cate.equals(text(g, "cid"))) continue;
            if ("1".equals(r.param("hot")) && !text(g, "hot").equals("1")) continue;
            if (!keyword.isEmpty() && !text(g, "title").contains(keyword)) continue;
            BigDecimal price = decimal(g.get("price"));
            if (from != null && price.compareTo(from) < 0) continue;
            if (to != null && price.compareTo(to) > 0) continue;
            rows.add(near(store, g, r));
        }
        rows.sort(Comparator.comparing(g -> decimal(g.get("distance_km"))));
        return page(rows, r);
    }

    /** The goods with its shop's distance from the lat/lnt the app sends (goods without a shop row: its own lat/lnt). */
    static Map<String, Object> near(Store store, Map<String, Object> g, Request r) {
        Map<String, Object> shop = store.find("traders", "user_id", g.get("trader_id"));
        double km = Math.hypot(decimal(shop == null ? g.get("lat") : shop.get("lat")).doubleValue() - decimal(r.param("lat", "0")).doubleValue(),
                decimal(shop == null ? g.get("lnt") : shop.get("lng")).doubleValue() - decimal(r.param("lnt", "0")).doubleValue()) * 111;
        Map<String, Object> row = new LinkedHashMap<>(g);
        row.put("distance_km", km);
        row.put("distance", String.format(java.util.Locale.US, "%.1fkm", km));
        return row;
    }

    /** The user's exchange orders: status 0 to pick up, 1 picked up. */
    private Object userOrders(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : store.where("store_orders", "user_id", id(r))) {
            if (text(o, "status").equals(r.param("status", "0"))) rows.add(o);
        }
        return wrap(page(newestFirst(rows), r));
    }

    // ---------------------------------------------------------------- agent, card and points lists

    /**
     * type 3 all, 1 paid, 2 settled, 0 void; order_type 1 Taobao and Tmall, 2 JD, 3 Pinduoduo;
     * s_time, e_time and mobile filter by day and buyer.
     */
    private Object agentOrders(Request r) {
        String type = r.param("type", "3"), kind = r.param("order_type", "");
        String start = r.param("s_time", ""), end = r.param("e_time", ""), mobile = r.param("mobile", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : store.where("agent_orders", "user_id", id(r))) {
            String day = text(o, "create_time").substring(0, 10);
            if (!type.equals("3") && !type.equals(text(o, "status"))) continue;
            if (!kind.isEmpty() && !kind.equals(text(o, "kind"))) continue;
            if (!start.isEmpty() && day.compareTo(start) < 0) continue;
            if (!end.isEmpty() && day.compareTo(end) > 0) continue;
            if (!mobile.isEmpty() && !text(o, "mobile").contains(mobile)) continue;
            Map<String, Object> item = new LinkedHashMap<>(o);
            item.put("sd_status", (int) Double.parseDouble(text(o, "sd_status")));
            rows.add(item);
        }
        Map<String, Object> data = wrap(page(newestFirst(rows), r));
        BigDecimal money = BigDecimal.ZERO;
        for (Map<String, Object> o : rows) money = money.add(decimal(o.get("pay_price")));
        data.put("pay_num", String.valueOf(rows.size()));
        data.put("pay_money", money.setScale(2, RoundingMode.DOWN).toPlainString());
        data.put("total_rec", String.valueOf(rows.size()));
        return data;
    }

    /** status 0 unused, 1 used, 2 expired. */
    private Object cardOrders(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : store.where("card_orders", "user_id", id(r))) {
            if (text(o, "status").equals(r.param("status", "0"))) rows.add(o);
        }
        return page(rows, r);
    }

    /** A merchant's points goods, by the merchant's phone (none: every merchant's); start_price/end_price bound the points. */
    private Object scoreGoods(Request r) {
        String phone = r.param("phone", "");
        String cate = r.param("cate", ""); // a tab of the points shop (exchange_jifen): its cat_id
        BigDecimal from = r.param("start_price", "").isEmpty() ? null : decimal(r.param("start_price"));
        BigDecimal to = r.param("end_price", "").isEmpty() ? null : decimal(r.param("end_price"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : store.table("score_goods")) {
            BigDecimal score = decimal(g.get("score"));
            if (from != null && score.compareTo(from) < 0) continue;
            if (to != null && score.compareTo(to) > 0) continue;
            if ((phone.isEmpty() || phone.equals(text(g, "trader_phone"))) && (cate.isEmpty() || cate.equals(text(g, "cat_id")))) rows.add(g);
        }
        return wrap(page(rows, r));
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> product(String trader, String productId) {
        Map<String, Object> product = store.find("trader_products", "id", productId);
        if (product == null || !text(product, "trader_id").equals(trader)) throw new ApiException(400, "商品不存在");
        return product;
    }

    private Map<String, Object> cate(String trader, String cid) {
        for (Map<String, Object> cate : store.where("trader_cates", "trader_id", trader)) {
            if (text(cate, "id").equals(cid)) return cate;
        }
        return null;
    }

    private Map<String, Object> order(Request r) {
        Map<String, Object> order = store.find("trader_orders", "order_sn", r.param("order_sn", ""));
        if (order == null || !text(order, "trader_id").equals(id(r))) throw new ApiException(400, "订单不存在");
        return order;
    }

    /** A comment as the app reads it: its id a whole number. */
    private static Map<String, Object> comment(Map<String, Object> c) {
        Map<String, Object> item = new LinkedHashMap<>(c);
        item.put("id", Integer.parseInt(text(c, "id")));
        return item;
    }

    private static int level(Map<String, Object> c) {
        try {
            return Integer.parseInt(text(c, "level"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The specs the form sends ([{att_name, option [{attr, price}]}]) as rows. */
    private static List<Object> specs(String json) {
        List<Object> specs = new ArrayList<>();
        JsonElement parsed;
        try {
            parsed = new JsonParser().parse(json);
        } catch (RuntimeException e) {
            throw new ApiException(400, "规格格式错误");
        }
        if (!parsed.isJsonArray()) return specs;
        for (JsonElement element : (JsonArray) parsed) {
            JsonObject spec = element.getAsJsonObject();
            String name = spec.has("att_name") ? spec.get("att_name").getAsString().trim() : "";
            if (name.isEmpty()) throw new ApiException(400, "请填写规格名称");
            List<Object> options = new ArrayList<>();
            if (spec.has("option")) {
                for (JsonElement o : spec.getAsJsonArray("option")) {
                    JsonObject option = o.getAsJsonObject();
                    String attr = option.has("attr") ? option.get("attr").getAsString().trim() : "";
                    if (attr.isEmpty()) throw new ApiException(400, "请填写属性名称");
                    String price = option.has("price") ? option.get("price").getAsString().trim() : "";
                    options.add(row("attr", attr, "price", price.isEmpty() ? "0" : price));
                }
            }
            specs.add(row("att_name", name, "option", options));
        }
        return specs;
    }

    private static String id(Request r) {
        return Store.text(r.requireUser().get("id"));
    }

    private static String text(Map<String, Object> row, String key) {
        String value = Store.text(row.get(key));
        return value == null ? "" : value;
    }

    private static BigDecimal decimal(Object value) {
        try {
            return new BigDecimal(String.valueOf(value).trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) row.put((String) pairs[i], pairs[i + 1]);
        return row;
    }

    /** A page as the app asks: page from 1, pagesize or pageSize. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Request r) {
        return r.page(rows, "pagesize", r.intParam("pageSize", 20));
    }

    /** A list in the {data: [...]} form of the beans with an inner data list. */
    private static Map<String, Object> wrap(List<Map<String, Object>> rows) {
        return row("data", rows);
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing((Map<String, Object> m) ->
                text(m, m.containsKey("create_at") ? "create_at" : "create_time")).reversed());
        return sorted;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
