package backend.parts;

import backend.ApiException;
import backend.Backend;
import backend.Endpoints;
import backend.Reply;
import backend.Request;
import backend.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The curated Taobao mini shop (shop header, categories, goods with their rebate
 * kind: rebateType 0 none / 1 cash back / 2 instalment cash back / 3 coupon cash back), the goods a
 * user viewed, and the praise proofs (order no. + screenshots) that become rebate orders
 * (status 0 not yet checked / 1 checked).
 *
 * Tables (seed taoxiaodian.json): txd_shop (name, logo, type, url), txd_cates (name, children
 * [{cid, name}]), txd_goods (goods_id, cid, title, pic, imgs, price, org_price, salenum, rebate...),
 * txd_history (uid, goods_id, title, pic, price, time), txd_praise (uid, order_sn, goods_id, title,
 * pic, price, rebateprice, createtime, status, isTmall, imgs).
 */
public class TaoxiaodianEndpoints implements Endpoints {
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("taoxiaodian");
        // Seeded orders are dated this month (2026-12) and last month (2026-11) as of the day the
        // backend starts, so both order tabs always have rows.
        Calendar c = Calendar.getInstance();
        String thisMonth = new SimpleDateFormat("yyyy-MM").format(c.getTime());
        c.add(Calendar.MONTH, -1);
        String lastMonth = new SimpleDateFormat("yyyy-MM").format(c.getTime());
        for (Map<String, Object> row : store.table("txd_praise")) {
            String time = Store.text(row.get("createtime"));
            row.put("createtime", (time.startsWith("2026-12") ? thisMonth : lastMonth) + time.substring(7));
        }
        backend.on("txdshop/getshop", r -> store.table("txd_shop").get(0));
        backend.on("txdcate/index", r -> store.table("txd_cates"));
        backend.on("txdgoods/index", this::goods);
        backend.on("txdgoods/detail", this::detail);
        backend.on("txdgoods/look", this::look);
        backend.on("txdgoods/history", this::history);
        backend.on("txdpraise/add", this::praise);
        backend.on("txdpraise/index", this::orders);
    }

    /** A page of goods, of one category (cid) or matching a keyword (kw), in the asked order:
     *  sort 0 as listed, 1 best selling, 2 price low to high, 3 high to low, 4 and 5 newest first. */
    private Object goods(Request r) {
        String cid = r.param("cid", "");
        String kw = r.param("kw", "");
        String sort = r.param("sort", "0");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : snapshot("txd_goods")) {
            if (!cid.isEmpty() && !cid.equals(Store.text(row.get("cid")))) continue;
            if (!kw.isEmpty() && !Store.text(row.get("title")).contains(kw)) continue;
            rows.add(row);
        }
        if ("1".equals(sort)) rows.sort(Comparator.comparing((Map<String, Object> m) -> number(m, "salenum")).reversed());
        if ("2".equals(sort)) rows.sort(Comparator.comparing((Map<String, Object> m) -> number(m, "price")));
        if ("3".equals(sort)) rows.sort(Comparator.comparing((Map<String, Object> m) -> number(m, "price")).reversed());
        if ("4".equals(sort) || "5".equals(sort)) rows.sort(Comparator.comparing((Map<String, Object> m) -> Store.text(m.get("create_at"))).reversed());
        return r.page(rows, "pageSize", 18);
    }

    private Object detail(Request r) {
        Map<String, Object> row = store.find("txd_goods", "goods_id", r.param("gid", ""));
        if (row == null) throw new ApiException(404, "商品不存在");
        return row;
    }

    /** Records that the user went to buy a goods: one history entry per goods, newest on top. */
    private Object look(Request r) {
        String uid = uid(r);
        String gid = r.param("goods_id", "");
        if (gid.isEmpty()) throw new ApiException(400, "参数错误");
        synchronized (store) {
            store.table("txd_history").removeIf(m -> uid.equals(Store.text(m.get("uid"))) && gid.equals(Store.text(m.get("goods_id"))));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", String.valueOf(store.nextId("txd_history")));
            row.put("uid", uid);
            row.put("goods_id", gid);
            row.put("title", r.param("title", ""));
            row.put("pic", r.param("pic", ""));
            row.put("price", r.param("price", ""));
            row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store.table("txd_history").add(row);
        }
        return new Reply(200, "success", null);
    }

    private Object history(Request r) {
        List<Map<String, Object>> rows = store.where("txd_history", "uid", uid(r));
        rows.sort(Comparator.comparing((Map<String, Object> m) -> Store.text(m.get("time"))).reversed());
        return r.page(rows, "pageSize", 20);
    }

    /** A praise proof: the Taobao order number of a viewed goods and 1 to 6 screenshots. */
    private Object praise(Request r) {
        String uid = uid(r);
        String orderSn = r.param("order_sn", "");
        Map<String, Object> goods = store.find("txd_goods", "goods_id", r.param("goods_id", ""));
        if (goods == null) throw new ApiException(400, "商品不存在");
        if (orderSn.isEmpty()) throw new ApiException(400, "请输入订单号");
        if (r.files.isEmpty()) throw new ApiException(400, "请上传好评截图");
        synchronized (store) {
            if (store.find("txd_praise", "order_sn", orderSn) != null) throw new ApiException(400, "该订单已提交");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", String.valueOf(store.nextId("txd_praise")));
            row.put("uid", uid);
            row.put("order_sn", orderSn);
            row.put("goods_id", goods.get("goods_id"));
            row.put("title", goods.get("title"));
            row.put("pic", goods.get("pic"));
            row.put("price", goods.get("price"));
            row.put("rebateprice", goods.get("rebateMoney"));
            row.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            row.put("status", "0");
            row.put("isTmall", "0");
            row.put("imgs", String.valueOf(r.files.size()));
            store.table("txd_praise").add(row);
        }
        return new Reply(200, "提交成功，等待审核", null);
    }

    /** The user's rebate orders of this month (type 1) or last month (type 2), with their count
     *  and the total rebate of the checked ones. */
    private Object orders(Request r) {
        Calendar c = Calendar.getInstance();
        if ("2".equals(r.param("type", "1"))) c.add(Calendar.MONTH, -1);
        String month = new SimpleDateFormat("yyyy-MM").format(c.getTime());
        List<Map<String, Object>> rows = new ArrayList<>();
        double total = 0;
        for (Map<String, Object> row : store.where("txd_praise", "uid", uid(r))) {
            if (!Store.text(row.get("createtime")).startsWith(month)) continue;
            rows.add(row);
            if ("1".equals(Store.text(row.get("status")))) total += number(row, "rebateprice");
        }
        rows.sort(Comparator.comparing((Map<String, Object> m) -> Store.text(m.get("createtime"))).reversed());
        Map<String, Object> cur = new LinkedHashMap<>();
        cur.put("cnt", String.valueOf(rows.size()));
        cur.put("total", String.format("%.2f", total));
        Map<String, Object> income = new LinkedHashMap<>();
        income.put("cur", cur);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("income", income);
        data.put("list", r.page(rows, "pageSize", 16));
        return data;
    }

    private String uid(Request r) {
        String uid = r.param("uid", "");
        return uid.isEmpty() ? Store.text(r.requireUser().get("id")) : uid;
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
