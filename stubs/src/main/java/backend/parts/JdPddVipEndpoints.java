package backend.parts;

import backend.ApiException;
import backend.Backend;
import backend.Endpoints;
import backend.Request;
import backend.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The JD and PDD goods (goods/jdlist, pddlist, jdsearch, pddsearch, jddetail,
 * pdddetail, jdrecommend, pddrecommend, detail/jd, detail/pdd) and the Vipshop goods
 * (goods/viplist, vipsearch, vipdetail, detail/vip). Their categories are rows of the shared
 * table categories (type 3 JD, 4 PDD, 6 VIP; answered by category/all).
 *
 * Table jd_goods: the fields of JDPDD_Bean.DataBean (skuId, skuName, picUrl, wlPrice,
 * wlPrice_after, discount, sales, ctype 3 JD / 4 PDD, cname, imgs...) and, not sent, _special
 * (owner/pg/shot/good, comma separated). Table vip_goods: the fields of VIP_Goods_Bean.DataBean
 * (GoodsID, GoodsName, GoodsMainPicture, VipPrice, MarketPrice, Cname, Commission...).
 * Sorts: 0 default, 1 sales, 2/3 price up/down, 4/5 coupon (discount) up/down.
 */
public class JdPddVipEndpoints implements Endpoints {
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("jdpdd_vip");
        for (String p : new String[]{"jd", "pdd"}) {
            int ctype = p.equals("jd") ? 3 : 4;
            backend.on("goods/" + p + "list", r -> list(r, ctype));
            backend.on("goods/" + p + "search", r -> search(r, ctype));
            backend.on("goods/" + p + "detail", r -> jdDetail(r, ctype));
            backend.on("goods/" + p + "recommend", r -> recommend(r, ctype));
            backend.on("detail/" + p, r -> "https://h5.example.com/detail/" + p + "?gid=" + r.param("gid", ""));
        }
        backend.on("goods/viplist", this::vipList);
        backend.on("goods/vipsearch", this::vipSearch);
        backend.on("goods/vipdetail", this::vipDetail);
        backend.on("detail/vip", r -> "https://h5.example.com/detail/vip?gid=" + r.param("gid", ""));
    }

    // ---- JD / PDD

    private List<Map<String, Object>> jd(int ctype, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.table("jd_goods")) {
            if ((int) number(row.get("ctype")) == ctype && test.test(row)) rows.add(row);
        }
        return rows;
    }

    /** By category name (cname; none: all) and theme (special). */
    private Object list(Request request, int ctype) {
        String cname = request.param("cname", "");
        String special = request.param("special", "");
        List<Map<String, Object>> rows = jd(ctype, row -> (cname.isEmpty() || cname.equals(Store.text(row.get("cname"))))
                && (special.isEmpty() || Arrays.asList(String.valueOf(row.get("_special")).split(",")).contains(special)));
        return out(request.page(sort(rows, request.param("sort", "0"), "sales", "wlPrice_after"), "each", 20));
    }

    private Object search(Request request, int ctype) {
        String keyword = request.param("keyword", "");
        return out(request.page(sort(jd(ctype, row -> contains(row.get("skuName"), keyword)),
                request.param("sort", "0"), "sales", "wlPrice_after"), "each", 20));
    }

    private Object jdDetail(Request request, int ctype) {
        String id = request.param("id", "");
        List<Map<String, Object>> rows = jd(ctype, row -> id.equals(Store.text(row.get("skuId"))));
        if (rows.isEmpty()) throw new ApiException(404, "商品不存在");
        Map<String, Object> data = out(rows.get(0));
        String imgs = Store.text(data.get("imgs"));
        data.put("Imgs", imgs == null || imgs.isEmpty() ? new ArrayList<>() : Arrays.asList(imgs.split(",")));
        return data;
    }

    /** Goods like the one titled: of its category, itself left out. */
    private Object recommend(Request request, int ctype) {
        String title = request.param("title", "");
        Map<String, Object> self = null;
        for (Map<String, Object> row : jd(ctype, row -> title.equals(Store.text(row.get("skuName"))))) self = row;
        String cname = self == null ? null : Store.text(self.get("cname"));
        return out(request.page(jd(ctype, row -> !title.equals(Store.text(row.get("skuName")))
                && (cname == null || cname.equals(Store.text(row.get("cname"))))), "each", 20));
    }

    // ---- VIP

    private Object vipList(Request request) {
        String cname = request.param("cname", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.table("vip_goods")) {
            if (cname.isEmpty() || cname.equals(Store.text(row.get("Cname")))) rows.add(row);
        }
        return out(request.page(sort(rows, request.param("sort", "0"), "_sales", "VipPrice"), "each", 20));
    }

    private Object vipSearch(Request request) {
        String keyword = request.param("keyword", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.table("vip_goods")) {
            if (contains(row.get("GoodsName"), keyword) || contains(row.get("BrandStoreName"), keyword)) rows.add(row);
        }
        return out(request.page(sort(rows, request.param("sort", "0"), "_sales", "VipPrice"), "each", 20));
    }

    private Object vipDetail(Request request) {
        Map<String, Object> row = store.find("vip_goods", "GoodsID", request.param("id", ""));
        if (row == null) throw new ApiException(404, "商品不存在");
        return out(row);
    }

    // ---- helpers

    private static List<Map<String, Object>> sort(List<Map<String, Object>> rows, String sort, String sales, String price) {
        rows = new ArrayList<>(rows);
        if ("1".equals(sort)) rows.sort(Comparator.comparingDouble((Map<String, Object> r) -> number(r.get(sales))).reversed());
        else if ("2".equals(sort)) rows.sort(Comparator.comparingDouble(r -> number(r.get(price))));
        else if ("3".equals(sort)) rows.sort(Comparator.comparingDouble((Map<String, Object> r) -> number(r.get(price))).reversed());
        else if ("4".equals(sort)) rows.sort(Comparator.comparingDouble(r -> number(r.get("discount"))));
        else if ("5".equals(sort)) rows.sort(Comparator.comparingDouble((Map<String, Object> r) -> number(r.get("discount"))).reversed());
        return rows;
    }

    /** The rows as sent. */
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

    private static double number(Object value) {
        try {
            return Double.parseDouble(Store.text(value));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
