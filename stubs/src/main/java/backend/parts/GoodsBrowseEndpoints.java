package backend.parts;

import backend.Backend;
import backend.Endpoints;
import backend.Reply;
import backend.Request;
import backend.Store;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The goods lists and searches (category, keyword, themed zones, curated lists,
 * markets), the timed flash-sale rounds, the Tao-Li-Jin list, a merchant's received coupons, the
 * super search with its per-user history, the coupon-pack home, zone sub-categories and the ad
 * banners of the zones.
 *
 * Table tb_goods: the fields of the app's CommodyList.DataBean (GoodsID, Title, D_title, Pic,
 * Price, Org_Price, Quan_price, Sales_num, IsTmall, Cid, ctype 1 Taobao / 2 Tmall / 3 JD / 4 PDD,
 * SellerName...) and, not sent, _special (market codes, comma separated) and _dayrec.
 * Sorts (goods lists): 0 default, 1 sales, 2/3 price up/down, 4/5 coupon up/down.
 * ddq_rounds: ddqTime, status (0 past, 1 running, 2 coming); ddq_goods: _round and the list's
 * fields. tlj_goods: id, Title, Pic, IsTmall, price (the gift money), goods_price, Org_Price,
 * Sales_num, all_num (gift monies issued), _agent_vip. trader_coupons: trader_id, type (1 received, 2 used), coupon_sn, price,
 * status, end, update_at. dtk_goods: goodsid, d_title, pic, jiage, yuanjia, quan_jine, xiaoliang,
 * istmall; dtk_history: user_id, keyword. cq_categories: id, name; cq_items: id, name, image,
 * parent_id, hot. zone_categories: parent, name, image. adv: slot (the AdBean list it goes in),
 * pic1, pic1_url, txt1.
 */
public class GoodsBrowseEndpoints implements Endpoints {
    private Store store;

    /** The banner slots of adv/index that the app reads (the lists of AdBean.DataBean). */
    private static final String[] SLOTS = ("agent_level_info ApplyTrader_banner boot_threesec_banner call_banner credit_card "
            + "day_rec_banner day_rec_home deblocking_banner free_shipping_home goldSeller_banner "
            + "haitao_banner hot_banner index_banner index_icon index_phone_change index_pro_banner "
            + "index_profit index_profit_detail jd_banner jd_hot_banner jd_pg_banner jd_self_banner "
            + "jd_star_banner juhua_banner laxin_home mallshop_banner mallshop_coupon material_banner "
            + "member_center oil_banner pdd_banner pdd_hot_banner pdd_pg_banner pdd_star_banner "
            + "popularity_home sales_banner sell_home signin_home taoRush_banner tb_banner tmMarket_banner "
            + "tm_banner top99_banner tq365 trader_banner trader_score_banner trader_store_banner "
            + "txd_banner user_banner usershop_banner vip_banner yx_banner zc_banner").split(" ");

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("goods_browse");
        backend.on("goods/tblist", this::tbList);
        backend.on("goods/tbsearch", this::tbSearch);
        backend.on("goods/allsearch", this::allSearch);
        backend.on("goods/dayofrecom", this::dayOfRecommend);
        backend.on("goods/tb9list", this::tb9List);
        backend.on("dtkv/ddqlist", this::ddqList);
        backend.on("tlj/list", this::tljList);
        backend.on("trader/couponlist", this::couponList);
        backend.on("dtk/history", this::superHistory);
        backend.on("dtk/del", this::superHistoryDelete);
        backend.on("dtk/supsearch", this::superSearchRecorded);
        backend.on("dtkv/supsearch", this::superSearch);
        backend.on("chengquan/index", this::couponHome);
        backend.on("category/childlist", this::childCategories);
        backend.on("adv/index", this::adverts);
    }

    // ---- goods lists

    private Object tbList(Request request) {
        List<Map<String, Object>> rows = filter("tb_goods", platform(request.param("type")));
        String cid = request.param("cname", "");
        if (!cid.isEmpty()) rows = keep(rows, row -> cid.equals(Store.text(row.get("Cid"))));
        String special = request.param("special", "");
        if (!special.isEmpty()) rows = keep(rows, row -> hasCode(row.get("_special"), special));
        return page(sort(rows, request.param("sort", "0")), request, "each");
    }

    private Object tbSearch(Request request) {
        String keyword = request.param("keyword", "");
        List<Map<String, Object>> rows = filter("tb_goods", row -> intOf(row.get("ctype")) <= 2
                && (contains(row.get("Title"), keyword) || contains(row.get("D_title"), keyword)));
        return page(sort(rows, request.param("sort", "0")), request, "each");
    }

    /** mtype 1 searches the goods of every platform by title; mtype 2 the Taobao shops by name. */
    private Object allSearch(Request request) {
        String keyword = request.param("keyword", "");
        List<Map<String, Object>> rows;
        if ("2".equals(request.param("mtype"))) {
            rows = filter("tb_goods", row -> intOf(row.get("ctype")) <= 2 && contains(row.get("SellerName"), keyword));
        } else {
            rows = filter("tb_goods", row -> contains(row.get("Title"), keyword) || contains(row.get("D_title"), keyword));
        }
        String special = request.param("special", "");
        if (!special.isEmpty()) rows = keep(rows, row -> hasCode(row.get("_special"), special));
        return page(sort(rows, request.param("sort", "0")), request, "each");
    }

    private Object dayOfRecommend(Request request) {
        String cid = request.param("cname", "");
        List<Map<String, Object>> rows = filter("tb_goods", row -> Boolean.TRUE.equals(row.get("_dayrec"))
                && intOf(row.get("ctype")) <= 2 && (cid.isEmpty() || cid.equals(Store.text(row.get("Cid")))));
        return page(rows, request, "each");
    }

    /** The 9.9 list: goods whose price after the coupon is at most 9.9. */
    private Object tb9List(Request request) {
        String cid = request.param("cname", "");
        List<Map<String, Object>> rows = filter("tb_goods", platform(request.param("type")));
        rows = keep(rows, row -> number(row.get("Price")) <= 9.9
                && (cid.isEmpty() || cid.equals(Store.text(row.get("Cid")))));
        return page(rows, request, "each");
    }

    // ---- flash-sale rounds

    /** The rounds, and the goods of the round asked for by time (without one, the running round). */
    private Object ddqList(Request request) {
        List<Map<String, Object>> rounds = store.table("ddq_rounds");
        String time = request.param("time", "");
        if (time.isEmpty()) {
            Map<String, Object> running = store.find("ddq_rounds", "status", "1");
            if (running != null) time = Store.text(running.get("ddqTime"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ddqTime", time);
        data.put("roundsList", out(rounds));
        data.put("list", out(store.where("ddq_goods", "_round", time)));
        return data;
    }

    // ---- Tao-Li-Jin

    /** order 1 default, 2 sales, 3 price; agent_vip picks the members' list. */
    private Object tljList(Request request) {
        String vip = request.param("agent_vip", "0");
        List<Map<String, Object>> rows = filter("tlj_goods", row -> vip.equals(Store.text(row.get("_agent_vip"))));
        String order = request.param("order", "1");
        if ("2".equals(order)) {
            rows.sort(Comparator.comparingDouble((Map<String, Object> row) -> number(row.get("Sales_num"))).reversed());
        } else if ("3".equals(order)) {
            rows.sort(Comparator.comparingDouble(row -> number(row.get("goods_price"))));
        }
        return page(rows, request, "each");
    }

    // ---- a merchant's coupons

    private Object couponList(Request request) {
        String trader = Store.text(request.requireUser().get("id"));
        String type = request.param("type", "1");
        List<Map<String, Object>> rows = filter("trader_coupons",
                row -> trader.equals(Store.text(row.get("trader_id"))) && type.equals(Store.text(row.get("type"))));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", rows.size());
        data.put("data", page(rows, request, "pagesize"));
        return data;
    }

    // ---- super search

    private Object superHistory(Request request) {
        String user = Store.text(request.requireUser().get("id"));
        List<Map<String, Object>> rows = new ArrayList<>(store.where("dtk_history", "user_id", user));
        java.util.Collections.reverse(rows);
        return out(rows);
    }

    private Object superHistoryDelete(Request request) {
        String user = Store.text(request.requireUser().get("id"));
        synchronized (store) {
            store.table("dtk_history").removeAll(store.where("dtk_history", "user_id", user));
        }
        return new Reply(200, "已清空搜索记录", null);
    }

    /** The logged-in search: the keyword goes into the user's history first. */
    private Object superSearchRecorded(Request request) {
        String user = Store.text(request.requireUser().get("id"));
        String keyword = request.param("keyword", "");
        if (!keyword.isEmpty()) {
            synchronized (store) {
                List<Map<String, Object>> history = store.table("dtk_history");
                history.removeIf(row -> user.equals(Store.text(row.get("user_id"))) && keyword.equals(row.get("keyword")));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("user_id", user);
                row.put("keyword", keyword);
                store.insert("dtk_history", row);
            }
        }
        return superSearch(request);
    }

    /** sort popular, sales, price1 (up) or price2 (down); hasCoupon "true" keeps goods with a coupon. */
    private Object superSearch(Request request) {
        String keyword = request.param("keyword", "");
        boolean coupon = "true".equals(request.param("hasCoupon"));
        List<Map<String, Object>> rows = filter("dtk_goods", row -> contains(row.get("d_title"), keyword)
                && (!coupon || number(row.get("quan_jine")) > 0));
        String sort = request.param("sort", "popular");
        if ("sales".equals(sort)) {
            rows.sort(Comparator.comparingDouble((Map<String, Object> row) -> number(row.get("xiaoliang"))).reversed());
        } else if ("price1".equals(sort)) {
            rows.sort(Comparator.comparingDouble(row -> number(row.get("jiage"))));
        } else if ("price2".equals(sort)) {
            rows.sort(Comparator.comparingDouble((Map<String, Object> row) -> number(row.get("jiage"))).reversed());
        }
        return page(rows, request, "pageSize");
    }

    // ---- coupon-pack home, zones, banners

    private Object couponHome(Request request) {
        List<Map<String, Object>> categories = new ArrayList<>();
        for (Map<String, Object> category : store.table("cq_categories")) {
            Map<String, Object> row = new LinkedHashMap<>(category);
            row.put("list", out(store.where("cq_items", "parent_id", category.get("id"))));
            categories.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hot", out(store.where("cq_items", "hot", true)));
        data.put("list", categories);
        data.put("tq365", out(store.where("adv", "slot", "tq365")));
        return data;
    }

    private Object childCategories(Request request) {
        return out(store.where("zone_categories", "parent", request.param("cid", "")));
    }

    /** Every banner slot the app reads, with the adv table's rows of it (an empty list where it has none), as the lists of the app's AdBean.DataBean. */
    private Object adverts(Request request) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String slot : SLOTS) data.put(slot, new ArrayList<>());
        for (Map<String, Object> row : store.table("adv")) {
            String slot = Store.text(row.get("slot"));
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) data.computeIfAbsent(slot, k -> new ArrayList<>());
            list.add(out(row));
        }
        return data;
    }

    // ---- helpers

    private static Predicate<Map<String, Object>> platform(String type) {
        if ("tb".equals(type)) return row -> intOf(row.get("ctype")) == 1;
        if ("tm".equals(type)) return row -> intOf(row.get("ctype")) == 2;
        return row -> intOf(row.get("ctype")) <= 2;
    }

    private List<Map<String, Object>> filter(String table, Predicate<Map<String, Object>> test) {
        synchronized (store) {
            return keep(store.table(table), test);
        }
    }

    private static List<Map<String, Object>> keep(List<Map<String, Object>> rows, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> kept = new ArrayList<>();
        for (Map<String, Object> row : rows) if (test.test(row)) kept.add(row);
        return kept;
    }

    private static List<Map<String, Object>> sort(List<Map<String, Object>> rows, String sort) {
        Comparator<Map<String, Object>> by = null;
        switch (sort) {
            case "1": by = Comparator.comparingDouble((Map<String, Object> row) -> number(row.get("Sales_num"))).reversed(); break;
            case "2": by = Comparator.comparingDouble(row -> number(row.get("Price"))); break;
            case "3": by = Comparator.comparingDouble((Map<String, Object> row) -> number(row.get("Price"))).reversed(); break;
            case "4": by = Comparator.comparingDouble(row -> number(row.get("Quan_price"))); break;
            case "5": by = Comparator.comparingDouble((Map<String, Object> row) -> number(row.get("Quan_price"))).reversed(); break;
            default: break;
        }
        if (by != null) rows.sort(by);
        return rows;
    }

    /** Page "page" (from 1) of the rows, the page size read from the named parameter (default 20). */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Request request, String sizeParam) {
        return out(request.page(rows, sizeParam, 20));
    }

    private static List<Map<String, Object>> out(List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows) list.add(out(row));
        return list;
    }

    /** A row as sent: without the fields named with "_", whole numbers without ".0". */
    private static Map<String, Object> out(Map<String, Object> row) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> field : row.entrySet()) {
            if (field.getKey().startsWith("_")) continue;
            Object value = field.getValue();
            if (value instanceof Double && (Double) value == Math.rint((Double) value)) value = ((Double) value).longValue();
            copy.put(field.getKey(), value);
        }
        return copy;
    }

    private static boolean contains(Object field, String keyword) {
        return keyword.isEmpty() || (field != null && String.valueOf(field).contains(keyword));
    }

    private static boolean hasCode(Object codes, String code) {
        if (codes == null) return false;
        for (String c : String.valueOf(codes).split(",")) if (c.trim().equals(code)) return true;
        return false;
    }

    private static int intOf(Object value) {
        return (int) number(value);
    }

    private static double number(Object value) {
        try {
            return Double.parseDouble(Store.text(value));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
