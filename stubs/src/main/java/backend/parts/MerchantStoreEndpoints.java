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
 * Part merchant_store: joining an organisation by fee, applying as one, reviewing a merchant order
 * and the merchant verifying a customer's consumption code.
 *
 * Organisations, their members and the merchant orders are the tables of merchant_admin
 * (organizations, org_members) and merchant_goods (trader_orders, trader_comments). Own tables
 * (seed merchant_store.json); followed shops are home's trader_collections (user_id, phone, order,
 * name, avatar, hot), filled from merchant_admin's traders row of the merchant's phone: org_join_orders (order_sn, org_sn, user_id, fee, status "0" unpaid),
 * org_applies (user_id, the form's fields, status "0" under review).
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

    /** Merchants (merchant_admin's traders and this part's) by category id or name keyword, nearest first, a page of "each". */
    private Object shops(Request r, String type, String keyword) {
        double lat = parse(r.param("lat", "0")), lng = parse(r.param("lng", "0"));
        java.util.List<Map<String, Object>> rows = new java.util.ArrayList<>();
        for (Map<String, Object> trader : store.table("traders")) {
            if (!type.isEmpty() && !type.equals(Store.text(trader.get("catid")))) continue;
            if (!keyword.isEmpty() && !Store.text(trader.get("name")).contains(keyword)) continue;
            Map<String, Object> row = new LinkedHashMap<>(trader);
            double km = Math.hypot(parse(Store.text(trader.get("lat"))) - lat, parse(Store.text(trader.get("lng"))) - lng) * 111;
            row.put("distance_cm", String.valueOf((long) (km * 100000)));
            row.put("distance", String.format(java.util.Locale.US, "%.1fkm", km));
            row.put("avatar", trader.get("logo"));
            if (!row.containsKey("shot")) row.put("shot", "0");
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong((String) a.get("distance_cm")), Long.parseLong((String) b.get("distance_cm"))));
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
