package backend.parts;

import backend.ApiException;
import backend.Backend;
import backend.Endpoints;
import backend.Request;
import backend.Store;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finding merchants and their store page (menu, coupons, lottery, follow),
 * checking out a merchant order, the exchange-voucher store's goods, applying for or adding a
 * store, the merchant's poster, joining an organisation by fee, applying as one, reviewing a
 * merchant order and the merchant verifying a customer's consumption code.
 *
 * Shared tables: merchant_admin's traders (this part's seed adds three shops; order is "T" + user_id
 * where a row has none; lottery_url), organizations, org_members, trader_applies, sell_types,
 * sys_categories; merchant_goods' trader_products, trader_cates, trader_coupon_sets,
 * trader_coupons, trader_orders, trader_comments, store_goods, store_orders; home's
 * trader_collections (user_id, phone, order, name, avatar, hot); the exchange vouchers are the
 * user's shop_money as wallet_orders keeps it. Own tables (seed merchant_store.json):
 * org_join_orders (order_sn, org_sn, user_id, fee, status "0" unpaid), org_applies (user_id, the
 * form's fields, status "0" under review), trader_addstores (user_id, the form, status "0" under
 * review), trader_materials (user_id, image, url, is_sys "1" the system posters).
 */
public class MerchantStoreEndpoints implements Endpoints {
    private static final String[] APPLY_REQUIRED = {"org_name", "law_name", "idcard_sn", "mobile", "license_sn",
            "license", "idcard_hand", "idcard_front", "idcard_back"};
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("merchant_store");
        backend.on("organize/join", this::join);
        backend.on("organize/apply", this::apply);
        backend.on("trader/addcomment", this::comment);
        backend.on("trader/suretrader", this::consume);
        // finding merchants
        backend.on("discover/traderlist", r -> shops(r, r.param("type", ""), ""));
        backend.on("discover/tradersearch", r -> shops(r, "", r.param("keyword", "")));
        // unfollowing a merchant (following is trader/collection of VideoSchoolEndpoints, the list
        // trader/collectionlist of HomeEndpoints)
        backend.on("trader/collectdel", this::unfollow);
        // the store page, its lottery and visits; checking out; claiming a coupon
        backend.on("discover/traderdetail", this::shop);
        backend.on("discover/detail", r -> row("lottery_url", Store.text(trader(r.param("trader_phone", ""), "").getOrDefault("lottery_url", ""))));
        backend.on("discover/hotplus", this::visit);
        backend.on("zgnmt/trader/buy", this::buy);
        backend.on("trader/cpreceive", this::receiveCoupon);
        // the exchange-voucher store: one goods, its buyers, redeeming
        backend.on("traderstoring/detail", this::storeGoods);
        backend.on("traderstoring/buyrecord", this::buyRecords);
        backend.on("traderstore/buy", this::redeem);
        // applying for a store (the form itself is merchant_admin's trader/apply) and adding one
        backend.on("trader/applyindex", this::applyIndex);
        backend.on("trader/addstore", this::addStore);
        // the merchant's poster
        backend.on("trader/materialindex", this::material);
        backend.on("trader/uploadmaterial", this::saveMaterial);
    }

    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) row.put((String) pairs[i], pairs[i + 1]);
        return row;
    }

    private static String text(Map<String, Object> row, String key) {
        Object value = row.get(key);
        return value == null ? "" : Store.text(value);
    }

    /** The shop of this phone (and order, when given); its order number is "T" + its user id when it has none. */
    private Map<String, Object> trader(String phone, String order) {
        for (Map<String, Object> t : store.where("traders", "phone", phone)) {
            if (order.isEmpty() || order.equals(orderOf(t))) return t;
        }
        throw new ApiException(400, "商家不存在");
    }

    private static String orderOf(Map<String, Object> trader) {
        return trader.containsKey("order") ? text(trader, "order") : "T" + text(trader, "user_id");
    }

    /** The store page: the shop with its menu, menu categories (each with its goods list "data", which the app fills from the menu), coupons and pay types, and whether the user follows it. */
    private Object shop(Request r) {
        Map<String, Object> t = trader(r.param("phone", ""), r.param("order", ""));
        String traderId = text(t, "user_id");
        Map<String, Object> data = new LinkedHashMap<>(t);
        double km = Math.hypot(parse(text(t, "lat")) - parse(r.param("lat", "0")), parse(text(t, "lng")) - parse(r.param("lng", "0"))) * 111;
        data.put("order", orderOf(t));
        data.put("distance_cm", String.valueOf((long) (km * 100000)));
        data.put("distance", String.format(java.util.Locale.US, "%.1fkm", km));
        data.put("shot", t.containsKey("shot") ? text(t, "shot") : "0");
        data.put("stype", t.containsKey("selltype") ? text(t, "selltype") : "3");
        data.put("salesNumMon", String.valueOf(store.where("trader_orders", "trader_id", traderId).size()));
        Map<String, Object> user = r.user();
        data.put("is_collect", user != null && followed(id(user), text(t, "phone")) != null ? "1" : "0");
        java.util.List<Map<String, Object>> goods = new java.util.ArrayList<>();
        for (Map<String, Object> p : store.where("trader_products", "trader_id", traderId)) {
            if (!"1".equals(text(p, "status"))) continue;
            goods.add(row("gid", text(p, "id"), "gtitle", text(p, "title"), "gpic", text(p, "pic"), "gprice", text(p, "price"),
                    "gdes", text(p, "des"), "gsell", text(p, "sell"), "gtotle", text(p, "totle"), "gcid", text(p, "cid"),
                    "gactPrice", "0", "specs", p.get("specs"), "payType", "1", "shopmoney", "0"));
        }
        data.put("good", goods);
        java.util.List<Map<String, Object>> cates = new java.util.ArrayList<>();
        for (Map<String, Object> c : store.where("trader_cates", "trader_id", traderId)) cates.add(row("id", text(c, "id"), "catename", text(c, "catename"), "data", new java.util.ArrayList<>()));
        data.put("goodcate", cates);
        java.util.List<Map<String, Object>> coupons = new java.util.ArrayList<>();
        for (Map<String, Object> c : store.where("trader_coupon_sets", "trader_id", traderId)) {
            String title = text(c, "title");
            coupons.add(row("qid", text(c, "id"), "title", title, "qtype", "0", "qpresent", "0", "qprice", text(c, "price"),
                    "qdiscount", title.matches("满\\d+.*") ? title.replaceAll("满(\\d+).*", "$1") : "0", "qstart", text(c, "start"), "qend", text(c, "end")));
        }
        data.put("conpon", coupons);
        data.put("payType", row("1", "现金支付", "2", "兑换券支付"));
        return data;
    }

    /** A visit makes the shop hotter. */
    private Object visit(Request r) {
        Map<String, Object> t = trader(r.param("phone", ""), r.param("order", ""));
        t.put("shot", String.valueOf((long) parse(text(t, "shot")) + 1));
        return "ok";
    }

    /**
     * type "price" quotes the order (goods from the shop's menu with their spec surcharges, the
     * coupon once the amount reaches it, the table fee per person for 店内, 5.00 delivery for 外送);
     * type "order" stores it unpaid and gives its Alipay order. payType "2" pays the goods with
     * exchange vouchers (the user's shop_money) and leaves the fees to Alipay (an order without fees is
     * paid then, and no Alipay order is given); too few answer 265.
     */
    private Object buy(Request r) {
        Map<String, Object> user = r.requireUser();
        com.google.gson.JsonObject product = new com.google.gson.Gson().fromJson(r.param("product", "{}"), com.google.gson.JsonObject.class);
        Map<String, Object> t = trader(product.has("trader_phone") ? product.get("trader_phone").getAsString() : "",
                product.has("trader_order") ? product.get("trader_order").getAsString() : "");
        String traderId = text(t, "user_id");
        java.math.BigDecimal amount = java.math.BigDecimal.ZERO;
        java.util.List<Map<String, Object>> lines = new java.util.ArrayList<>();
        if (product.has("good")) for (com.google.gson.JsonElement e : product.getAsJsonArray("good")) {
            com.google.gson.JsonObject g = e.getAsJsonObject();
            Map<String, Object> p = store.find("trader_products", "id", g.get("id").getAsString());
            if (p == null || !traderId.equals(text(p, "trader_id")) || !"1".equals(text(p, "status"))) throw new ApiException(400, "商品已下架");
            java.math.BigDecimal price = new java.math.BigDecimal(text(p, "price"));
            if (g.has("specs") && p.get("specs") instanceof java.util.List) {
                for (Object spec : (java.util.List<?>) p.get("specs")) {
                    Map<?, ?> s = (Map<?, ?>) spec;
                    com.google.gson.JsonElement chosen = g.getAsJsonObject("specs").get(Store.text(s.get("att_name")));
                    for (Object o : (java.util.List<?>) s.get("option")) {
                        Map<?, ?> option = (Map<?, ?>) o;
                        if (chosen != null && chosen.getAsString().equals(Store.text(option.get("attr")))) price = price.add(new java.math.BigDecimal(Store.text(option.get("price"))));
                    }
                }
            }
            int number = Integer.parseInt(g.get("number").getAsString());
            amount = amount.add(price.multiply(new java.math.BigDecimal(number)));
            lines.add(row("pro_title", text(p, "title"), "pro_pic", text(p, "pic"), "pro_price", price.toPlainString(), "pro_number", String.valueOf(number), "specs", null));
        }
        if (lines.isEmpty()) throw new ApiException(400, "请选择商品");
        boolean inStore = "店内".equals(r.param("shopType", "店内"));
        java.math.BigDecimal tableTip = inStore && "1".equals(text(t, "is_table_tip"))
                ? new java.math.BigDecimal(text(t, "table_tip")).multiply(new java.math.BigDecimal(r.intParam("persons", 1))) : java.math.BigDecimal.ZERO;
        java.math.BigDecimal deliverFee = inStore ? java.math.BigDecimal.ZERO : new java.math.BigDecimal("5.00");
        java.math.BigDecimal reduce = java.math.BigDecimal.ZERO;
        String title = "暂无优惠";
        if (product.has("conpon")) for (com.google.gson.JsonElement e : product.getAsJsonArray("conpon")) {
            com.google.gson.JsonElement qid = e.getAsJsonObject().get("qid");
            Map<String, Object> c = qid == null ? null : store.find("trader_coupon_sets", "id", qid.getAsString());
            if (c == null || !traderId.equals(text(c, "trader_id"))) continue;
            String full = text(c, "title").matches("满\\d+.*") ? text(c, "title").replaceAll("满(\\d+).*", "$1") : "0";
            if (amount.compareTo(new java.math.BigDecimal(full)) >= 0) {
                reduce = new java.math.BigDecimal(text(c, "price"));
                title = text(c, "title");
            }
        }
        java.math.BigDecimal pay = amount.subtract(reduce).add(tableTip).add(deliverFee).setScale(2, java.math.RoundingMode.HALF_UP);
        String payType = r.param("payType", "1");
        if ("price".equals(r.param("type"))) {
            return row("amount", amount.setScale(2).toPlainString(), "tableTip", tableTip.setScale(2).toPlainString(),
                    "deliverFee", inStore ? "" : deliverFee.toPlainString(), "paymoney", pay.toPlainString(),
                    "shopmoney", amount.subtract(reduce).setScale(2).toPlainString(), "reduce", reduce.setScale(2).toPlainString(), "title", title);
        }
        if (!inStore && r.param("shipping_address", "").isEmpty()) throw new ApiException(400, "配送地址不能为空");
        if ("2".equals(payType)) {
            // the goods are paid with vouchers at once; Alipay takes the table and delivery fees
            synchronized (store) {
                java.math.BigDecimal vouchers = vouchers(user);
                if (vouchers.compareTo(amount.subtract(reduce)) < 0) {
                    return new backend.Reply(265, "兑换券不足", row("profit_type", "2", "content", "兑换券不足，请先充值兑换券", "price", "100"));
                }
                user.put("shop_money", vouchers.subtract(amount.subtract(reduce)).setScale(2).toPlainString());
            }
            pay = tableTip.add(deliverFee).setScale(2);
        }
        // vouchers that cover the whole order pay it: no Alipay step is left
        boolean paid = "2".equals(payType) && pay.signum() == 0;
        String sn = "TO" + System.currentTimeMillis();
        store.insert("trader_orders", row("trader_id", traderId, "user_id", id(user), "order_sn", sn, "trader_nickname", text(t, "name"),
                "amount", amount.setScale(2).toPlainString(), "paymoney", pay.toPlainString(), "discount", reduce.setScale(2).toPlainString(),
                "shipping_phone", r.param("shipping_phone", text(user, "phone")), "shipping_name", r.param("shipping_name", ""),
                "shipping_address", r.param("shipping_address", ""), "appoint_time", r.param("appoint_time", ""),
                "desc", inStore ? "店内" : "外卖", "persons", r.param("persons", ""), "order_status", "0", "pay_status", paid ? "1" : "0",
                "shipping_status", "0", "shipping_type", "1", "create_at", now(), "pay_content", "2".equals(payType) ? "兑换券支付" : "支付宝",
                "is_comment", "0", "goods", lines));
        if (paid) return new backend.Reply(200, "支付成功", "");
        return "app_id=local&biz_content={\"out_trade_no\":\"" + sn + "\",\"total_amount\":\"" + pay.toPlainString() + "\"}";
    }

    /** Claims one of the merchant's coupons (id of its coupon set), once a user. */
    private Object receiveCoupon(Request r) {
        String userId = id(r.requireUser());
        Map<String, Object> set = store.find("trader_coupon_sets", "id", r.param("id", ""));
        if (set == null) throw new ApiException(400, "优惠券不存在");
        for (Map<String, Object> c : store.where("trader_coupons", "user_id", userId)) {
            if (text(set, "id").equals(text(c, "set_id"))) throw new ApiException(400, "您已领取过该优惠券");
        }
        store.insert("trader_coupons", row("trader_id", text(set, "trader_id"), "user_id", userId, "set_id", text(set, "id"), "type", "1",
                "coupon_sn", "MS" + store.nextId(), "price", text(set, "price"), "status", "1", "end", text(set, "end") + " 23:59:59", "update_at", now()));
        return new backend.Reply(200, "领取成功", null);
    }

    /** One goods of the exchange store by goods_sn (shared merchant_goods table store_goods). */
    private Object storeGoods(Request r) {
        Map<String, Object> g = store.find("store_goods", "goods_sn", r.param("goods_sn", ""));
        if (g == null || !"1".equals(text(g, "status"))) throw new ApiException(400, "商品已下架");
        return MerchantGoodsEndpoints.near(store, g, r);
    }

    /** Who redeemed the goods (store_orders of its title at its shop, or of its goods_sn), newest first, phone masked. */
    private Object buyRecords(Request r) {
        Map<String, Object> g = store.find("store_goods", "goods_sn", r.param("goods_sn", ""));
        java.util.List<Map<String, Object>> rows = new java.util.ArrayList<>();
        if (g != null) for (Map<String, Object> o : store.where("store_orders", "trader_id", text(g, "trader_id"))) {
            if (o.containsKey("goods_sn") ? !text(g, "goods_sn").equals(text(o, "goods_sn")) : !text(g, "title").equals(text(o, "title"))) continue;
            String phone = text(o, "username");
            rows.add(row("phone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone,
                    "shopmoney", text(o, "shopmoney"), "create_at", text(o, "create_at")));
        }
        rows.sort((a, b) -> text(b, "create_at").compareTo(text(a, "create_at")));
        return r.page(rows, "pagesize", 10);
    }

    /** The user's exchange vouchers, kept as WalletOrdersEndpoints keeps its wallet fields. */
    private java.math.BigDecimal vouchers(Map<String, Object> user) {
        String money = PhoneEndpoints.wallet(store, user, "shop_money");
        return new java.math.BigDecimal(money.isEmpty() ? "0" : money);
    }

    /** Redeems the goods with the user's exchange vouchers (shop_money); too few answers 265 with the recharge offer. */
    private Object redeem(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> g = store.find("store_goods", "goods_sn", r.param("goods_sn", ""));
        if (g == null || !"1".equals(text(g, "status"))) throw new ApiException(400, "商品已下架");
        java.math.BigDecimal cost = new java.math.BigDecimal(text(g, "shopmoney"));
        synchronized (store) {
            java.math.BigDecimal vouchers = vouchers(user);
            if (vouchers.compareTo(cost) < 0) {
                return new backend.Reply(265, "兑换券不足", row("profit_type", "2", "content", "兑换券不足，请先充值兑换券", "price", "100"));
            }
            user.put("shop_money", vouchers.subtract(cost).setScale(2).toPlainString());
            g.put("sell", String.valueOf((long) parse(text(g, "sell")) + 1));
            String specs = r.param("specs", "{}");
            store.insert("store_orders", row("trader_id", text(g, "trader_id"), "user_id", id(user), "goods_sn", text(g, "goods_sn"),
                    "order_sn", "S" + System.currentTimeMillis(), "pic", text(g, "pic"), "title", text(g, "title"), "price", text(g, "price"),
                    "shopmoney", text(g, "shopmoney"), "create_at", now(), "status", "0", "order_status", "0", "username", text(user, "phone"),
                    "coupon", "DH" + store.nextId(), "spacs", "{}".equals(specs) ? "" : specs, "trader_nickname", text(g, "trader_name"),
                    "trader_address", text(g, "address"), "trader_lat", text(g, "lat"), "trader_lnt", text(g, "lnt")));
        }
        return "兑换成功";
    }

    /**
     * The user's store application (merchant_admin's trader_applies, its pic a comma list) to fill
     * the form again, with the names of its sell type and sub-category; without one, the login name.
     */
    private Object applyIndex(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> apply = store.find("trader_applies", "user_id", id(user));
        if (apply == null) return row("login_name", text(user, "phone"));
        Map<String, Object> data = new LinkedHashMap<>(apply);
        String pics = text(apply, "pic");
        data.put("pic", pics.isEmpty() ? new java.util.ArrayList<>() : java.util.Arrays.asList(pics.split(",")));
        Map<String, Object> type = store.find("sell_types", "id", text(apply, "selltype"));
        data.put("selltypename", type == null ? "" : text(type, "name"));
        data.put("subcatname", subCategory(text(apply, "subcatid")));
        return data;
    }

    private String subCategory(String cid) {
        for (Map<String, Object> cate : store.table("sys_categories")) {
            if (!(cate.get("sub") instanceof java.util.List)) continue;
            for (Object sub : (java.util.List<?>) cate.get("sub")) {
                if (cid.equals(Store.text(((Map<?, ?>) sub).get("cid")))) return Store.text(((Map<?, ?>) sub).get("name"));
            }
        }
        return "";
    }

    /** A merchant adds another store: it waits for review in trader_addstores (status "0"). */
    private Object addStore(Request r) {
        Map<String, Object> user = r.requireUser();
        if (store.find("traders", "user_id", id(user)) == null) throw new ApiException(400, "您还不是商家，请先申请入驻");
        if (r.param("nickname", "").isEmpty()) throw new ApiException(400, "请输入店铺名称");
        Map<String, Object> row = new LinkedHashMap<>(r.params);
        row.remove("sign");
        row.put("user_id", id(user));
        row.put("status", "0");
        row.put("createtime", now());
        store.insert("trader_addstores", row);
        return "提交成功，请等待审核";
    }

    /** The merchant's poster: its own picture (or the system posters when is_sys is "1") and the QR link to its store page. */
    private Object material(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> m = store.find("trader_materials", "user_id", id(user));
        if (m == null) m = store.insert("trader_materials", row("user_id", id(user), "image", "", "url", "", "is_sys", "0"));
        Map<String, Object> data = new LinkedHashMap<>(m);
        data.put("qrcode", "https://m.example.com/trader?phone=" + text(user, "phone"));
        return data;
    }

    private Object saveMaterial(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> m = store.find("trader_materials", "user_id", id(user));
        if (m == null) m = store.insert("trader_materials", row("user_id", id(user), "image", "", "url", "", "is_sys", "0"));
        if (!r.param("image", "").isEmpty()) m.put("image", r.param("image"));
        if (!r.param("url", "").isEmpty()) m.put("url", r.param("url"));
        m.put("is_sys", "1".equals(r.param("is_sys")) ? "1" : "0");
        return new backend.Reply(200, "保存成功", null);
    }

    private static String id(Map<String, Object> row) {
        return Store.text(row.get("id"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Joining an open organisation the user is not in yet gives the Alipay order of its fee. */
    private Object join(Request r) {
        String userId = id(r.requireUser());
        Map<String, Object> org = store.find("organizations", "org_sn", r.param("org_sn", ""));
        if (org == null) throw new ApiException(400, "组织不存在");
        for (Map<String, Object> member : store.where("org_members", "org_sn", org.get("org_sn"))) {
            if (userId.equals(Store.text(member.get("user_id")))) throw new ApiException(400, "您已加入该组织");
        }
        if (!"1".equals(Store.text(org.get("open_join")))) throw new ApiException(400, "该组织暂未开放加入");
        String sn = "OJ" + System.currentTimeMillis();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_sn", sn);
        order.put("org_sn", org.get("org_sn"));
        order.put("user_id", userId);
        order.put("fee", Store.text(org.get("joinFee")));
        order.put("status", "0");
        store.insert("org_join_orders", order);
        return "app_id=local&biz_content={\"out_trade_no\":\"" + sn + "\",\"total_amount\":\"" + order.get("fee") + "\"}";
    }

    /** The organisation application with its certificate photos; one at a time under review. */
    private Object apply(Request r) {
        String userId = id(r.requireUser());
        for (String field : APPLY_REQUIRED) {
            if (r.param(field, "").isEmpty()) throw new ApiException(400, "请完善申请资料");
        }
        for (Map<String, Object> old : store.where("org_applies", "user_id", userId)) {
            if ("0".equals(Store.text(old.get("status")))) throw new ApiException(400, "您的申请正在审核中");
        }
        Map<String, Object> row = new LinkedHashMap<>(r.params);
        row.keySet().removeIf(k -> k.equals("sign") || k.equals("user_id") || k.equals("exchange_gold")
                || k.equals("mobile_globle_model") || k.equals("is_free_display") || k.equals("order"));
        row.put("user_id", userId);
        row.put("status", "0");
        row.put("createtime", now());
        store.insert("org_applies", row);
        return "提交成功，请等待审核";
    }

    /** A review of the user's own merchant order, once. */
    private Object comment(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> order = store.find("trader_orders", "order_sn", r.param("order_sn", ""));
        if (order == null || !id(user).equals(Store.text(order.get("user_id")))) throw new ApiException(400, "订单不存在");
        if ("1".equals(Store.text(order.get("is_comment")))) throw new ApiException(400, "该订单已评价");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("trader_id", order.get("trader_id"));
        row.put("user_id", id(user));
        row.put("username", Store.text(user.get("nickname")));
        row.put("icon", Store.text(user.get("icon")));
        row.put("create_at", now());
        row.put("comment", r.param("comment", ""));
        row.put("level", r.param("level", "5"));
        row.put("pic", r.param("pic", ""));
        row.put("reply", "");
        row.put("is_replay", "0");
        store.insert("trader_comments", row);
        order.put("is_comment", "1");
        return "评价成功";
    }

    /** The merchant verifies a consumption code: the order number of one of its open orders. */
    private Object consume(Request r) {
        String traderId = id(r.requireUser());
        Map<String, Object> order = store.find("trader_orders", "order_sn", r.param("coupon", ""));
        if (order == null || !traderId.equals(Store.text(order.get("trader_id")))) throw new ApiException(400, "消费码无效");
        if (!"0".equals(Store.text(order.get("order_status")))) throw new ApiException(400, "该消费码已使用");
        order.put("order_status", "1");
        return "验证成功";
    }

    private Map<String, Object> followed(String userId, String phone) {
        for (Map<String, Object> row : store.where("trader_collections", "user_id", userId)) {
            if (phone.equals(Store.text(row.get("phone")))) return row;
        }
        return null;
    }

    private Object unfollow(Request r) {
        Map<String, Object> row = followed(id(r.requireUser()), r.param("phone", ""));
        if (row == null) throw new ApiException(400, "未关注该商家");
        store.table("trader_collections").remove(row);
        return "已取消关注";
    }

    /**
     * Merchants (merchant_admin's traders and this part's) by category (its id, or its name as the
     * shop's cat) and sub-category, or by name keyword; nearest first (order "2"), or order "1" the
     * most popular, "3" the most orders first; a page of "each".
     */
    private Object shops(Request r, String type, String keyword) {
        double lat = parse(r.param("lat", "0")), lng = parse(r.param("lng", "0"));
        Map<String, Object> category = type.isEmpty() ? null : store.find("sys_categories", "cid", type);
        String subtype = r.param("subtype", "");
        java.util.List<Map<String, Object>> rows = new java.util.ArrayList<>();
        for (Map<String, Object> trader : store.table("traders")) {
            if (!type.isEmpty() && !type.equals(Store.text(trader.get("catid")))
                    && (category == null || !text(category, "name").equals(text(trader, "cat")))) continue;
            if (!subtype.isEmpty() && !subtype.equals(text(trader, "subcatid"))) continue;
            if (!keyword.isEmpty() && !Store.text(trader.get("name")).contains(keyword)) continue;
            Map<String, Object> row = new LinkedHashMap<>(trader);
            double km = Math.hypot(parse(Store.text(trader.get("lat"))) - lat, parse(Store.text(trader.get("lng"))) - lng) * 111;
            row.put("distance_cm", String.valueOf((long) (km * 100000)));
            row.put("distance", String.format(java.util.Locale.US, "%.1fkm", km));
            row.put("avatar", trader.get("logo"));
            if (!row.containsKey("shot")) row.put("shot", "0");
            row.put("order", orderOf(trader));
            row.put("salesNumMon", String.valueOf(store.where("trader_orders", "trader_id", trader.get("user_id")).size()));
            rows.add(row);
        }
        String sort = r.param("order", "2");
        java.util.function.Function<Map<String, Object>, Long> key = sort.equals("1") ? t -> -(long) parse(text(t, "shot"))
                : sort.equals("3") ? t -> -Long.parseLong(text(t, "salesNumMon")) : t -> Long.parseLong(text(t, "distance_cm"));
        rows.sort(java.util.Comparator.comparing(key));
        return r.page(rows, "each", 10);
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
