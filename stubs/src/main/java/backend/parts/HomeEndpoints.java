package backend.parts;

import backend.ApiException;
import backend.Backend;
import backend.Endpoints;
import backend.Reply;
import backend.Request;
import backend.Store;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home feed (merchant categories, hot words, nearby merchants and their goods, channel
 * icons, the buyers' marquee, goods zones, push tokens; its banners and icons are rows of the adv table
 * and its goods categories rows of categories with type 1), the Mine tab (profile, Taobao
 * authorisation, call card, level and experience, agent check, face binding, followed shops, notices),
 * the member centre, earnings records and reports, articles, allowed callers, card coupons, merchant
 * points and the web portal.
 *
 * Tables: home_profiles (user_id and the Mine fields: cum_earnings (the period profits come from AgentFansEndpoints), level, exp, kf_phone...),
 * sys_categories (cid, type, name, tag),
 * hot_keywords, hot_traders (phone, order, name, logo, shot, distance, _cate), hot_products (the fields
 * of TJ_Goods_Bean), channel_icons (ctype, pic1, pic1_url, txt1), recommend_buys (nickName, GoodsID of
 * tb_goods), goods_zones (kind yx|zc), push_tokens, user_messages (user_id, "" for all; ctype, title,
 * content, is_read), trader_collections, agent_levels, member_levels, profit_records, money_records,
 * articles (type course|help|official, content (StartEndpoints serves its page), updatetime in seconds), allow_phones, card_coupons,
 * trader_scores, portal_sites (group), portal_records (user_id). Upgrade packages are mall_goods rows
 * with gtype "upgrade", bought through mallshopping/buy.
 */
public class HomeEndpoints implements Endpoints {
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("home");
        // home feed
        backend.on("category/syscate", r -> store.where("sys_categories", "type", r.param("type", "2")));
        backend.on("dtkv/hotkeyword", r -> store.table("hot_keywords"));
        backend.on("discover/hotproduct", this::hotProducts);
        backend.on("discover/hottrader", r -> {
            List<Object> traders = new ArrayList<>();
            for (Map<String, Object> row : snapshot("hot_traders")) traders.add(out(row));
            return traders;
        });
        backend.on("adv/icons", r -> store.where("channel_icons", "ctype", r.param("ctype", "tb")));
        backend.on("goods/userrecommend", this::recommendBuys);
        backend.on("performance/index", this::zones);
        backend.on("sys/addtoken", this::addToken);
        // Mine
        backend.on("account/checkauth", this::checkAuth);
        backend.on("tbk/auth", this::taobaoAuth);
        backend.on("call/check", this::callCheck);
        backend.on("agent/levelindex", this::agentLevel);
        backend.on("signin/exp", this::exp);
        backend.on("extra/agentcheck", this::agentCheck);
        backend.on("user/levelinfo", r -> AgentFansEndpoints.levelInfo(store)); // with AgentFansEndpoints' benefits and conditions
        backend.on("face/isbind", this::faceBound);
        backend.on("trader/collectionlist", r -> wrap(mine(r, "trader_collections")));
        backend.on("message/user", this::messages);
        // member centre
        backend.on("usercenter/come", this::memberCentre);
        // earnings
        backend.on("account/profitinfo", r -> wrap(r.page(newestFirst(mine(r, "profit_records"), "createtime"), "pagesize", 16)));
        backend.on("account/cashinfo", r -> wrap(r.page(newestFirst(mine(r, "cash_logs"), "createtime"), "pagesize", 16)));
        backend.on("account/moneyrecord", this::moneyRecords);
        backend.on("account/profit", this::profitReport);
        // articles, allowed callers, card coupons, merchant points
        backend.on("article/search", this::articles);
        backend.on("call/allowphone", this::allowPhones);
        backend.on("account/cardinfo", r -> r.page(newestFirst(mine(r, "card_coupons"), "create_time"), "pagesize", 16));
        backend.on("traderscore/scorelist", r -> wrap(r.page(newestFirst(mine(r, "trader_scores"), "update_at"), "pagesize", 16)));
        // web portal: adv/home for visitors, ad/home and ad/delrecord for a logged-in user
        backend.on("adv/home", r -> portal(new ArrayList<>()));
        backend.on("ad/home", r -> portal(mine(r, "portal_records")));
        backend.on("ad/delrecord", this::deleteRecords);
    }

    // ---- home feed

    /** Nearby merchants' goods; type is a merchant category (cid of category/syscate). */
    private Object hotProducts(Request r) {
        String type = r.param("type", "");
        List<Map<String, Object>> rows = type.isEmpty() ? store.table("hot_products") : store.where("hot_products", "pro_cid", type);
        return r.page(rows, "pagesize", 16);
    }

    private Object recommendBuys(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> buy : store.table("recommend_buys")) {
            Map<String, Object> goods = store.find("tb_goods", "GoodsID", buy.get("GoodsID"));
            if (goods == null) continue;
            Map<String, Object> row = new LinkedHashMap<>(goods);
            row.put("nickName", buy.get("nickName"));
            list.add(out(row));
        }
        return list;
    }

    /** yx zones open by cate; zc zones carry the goods of their category (cname). */
    private Object zones(Request r) {
        List<Object> yx = new ArrayList<>();
        List<Object> zc = new ArrayList<>();
        for (Map<String, Object> zone : store.table("goods_zones")) {
            Map<String, Object> row = new LinkedHashMap<>(zone);
            row.remove("kind");
            if ("zc".equals(zone.get("kind"))) {
                List<Object> goods = new ArrayList<>();
                for (Map<String, Object> g : store.where("tb_goods", "Cid", zone.get("cname"))) goods.add(out(g));
                row.put("list", goods);
                zc.add(row);
            } else {
                yx.add(row);
            }
        }
        return map("yx", yx, "zc", zc);
    }

    private Object addToken(Request r) {
        String uid = r.param("user_id", "");
        synchronized (store) {
            store.table("push_tokens").removeIf(row -> uid.equals(Store.text(row.get("user_id"))));
            store.insert("push_tokens", map("user_id", uid, "dev_token", r.param("dev_token", ""), "band", r.param("band", "")));
        }
        return new Reply(200, "success", null);
    }

    // ---- Mine

    private Object checkAuth(Request r) {
        Map<String, Object> user = r.requireUser();
        if ("1".equals(text(user, "rs_status"))) return new Reply(200, "已授权", null);
        return new Reply(400, "未授权", null);
    }

    /** The Taobao authorisation page for the user; the page's answer sets rs_status. */
    private Object taobaoAuth(Request r) {
        Map<String, Object> user = r.requireUser();
        return "https://oauth.taobao.com/authorize?response_type=code&client_id=app&state=" + text(user, "id");
    }

    private Object callCheck(Request r) {
        Map<String, Object> user = r.requireUser();
        if ("1".equals(wallet(user, "card_status"))) return new Reply(200, "通用卡可用", null);
        return new Reply(400, "通用卡未开通", null);
    }

    private Object agentLevel(Request r) {
        if (r.param("show_all") != null) return AgentFansEndpoints.levelIndex(store, r); // AgentFansEndpoints: Up_Activity
        Map<String, Object> user = r.requireUser();
        if (!"2".equals(text(user, "user_type"))) throw new ApiException(400, "您还不是代理商");
        Map<String, Object> profile = profile(user);
        return map("level_id", profile.get("level_id"), "title", profile.get("level_name"),
                "total_progress", profile.get("total_progress"));
    }

    private Object exp(Request r) {
        Map<String, Object> profile = profile(r.requireUser());
        Map<String, Object> data = map("level_logo", profile.get("level_logo"), "exp", profile.get("exp"), "level_exp", profile.get("level_exp"));
        data.put("task_list", AgentFansEndpoints.expTasks(store, r.requireUser())); // AgentFansEndpoints: EXP_Activity's daily tasks
        return data;
    }

    /** 200 while the user may apply to become an agent, that is while not one already. */
    private Object agentCheck(Request r) {
        if ("2".equals(text(r.requireUser(), "user_type"))) return new Reply(400, "您已是代理商", null);
        return new Reply(200, "可以申请", null);
    }

    private Object faceBound(Request r) {
        if (text(r.requireUser(), "face").isEmpty()) return new Reply(400, "请先绑定刷脸", null);
        return new Reply(200, "已绑定", null);
    }

    /** Notices of ctype for the user (rows with an empty user_id go to everyone), and the unread count. */
    private Object messages(Request r) {
        String uid = text(r.requireUser(), "id");
        String ctype = r.param("ctype", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        int unread = 0;
        for (Map<String, Object> row : snapshot("user_messages")) {
            String owner = text(row, "user_id");
            if (!owner.isEmpty() && !owner.equals(uid)) continue;
            if (!ctype.isEmpty() && !ctype.equals(text(row, "ctype"))) continue;
            rows.add(row);
            if ("0".equals(text(row, "is_read"))) unread++;
        }
        Map<String, Object> data = map("not_read", unread);
        data.put("data", r.page(newestFirst(rows, "createtime"), "pageSize", 16));
        return data;
    }

    // ---- member centre

    private Object memberCentre(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> profile = profile(user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_agent", "2".equals(text(user, "user_type")) ? "1" : "0");
        data.put("user", map("nickname", text(user, "nickname"), "icon", text(user, "icon"), "type_id", text(user, "user_type"),
                "cum_earnings", profile.get("cum_earnings"), "user_id", text(user, "id"),
                "level", map("title", profile.get("level_name"))));
        data.put("agent_level", store.table("member_levels"));
        data.put("user_goods", store.where("mall_goods", "gtype", "upgrade"));
        List<Object> tlj = new ArrayList<>();
        for (Map<String, Object> row : store.where("tlj_goods", "_agent_vip", "1")) tlj.add(out(row));
        data.put("user_tlj_goods", tlj);
        List<Object> quan = new ArrayList<>();
        for (Map<String, Object> row : store.where("cq_items", "hot", true)) quan.add(out(row));
        data.put("365quan", quan);
        return data;
    }

    // ---- earnings

    /** mtype 2 records, filtered by mold, a date range (yyyy-MM-dd, both ends kept) and the payer's phone. */
    private Object moneyRecords(Request r) {
        String mtype = r.param("mtype", "2");
        String mold = r.param("mold", "");
        String start = r.param("s_time", "");
        String end = r.param("e_time", "");
        String phone = r.param("f_phone", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : mine(r, "money_records")) {
            String day = text(row, "create_at").length() >= 10 ? text(row, "create_at").substring(0, 10) : "";
            if (!mtype.equals(text(row, "mtype"))) continue;
            if (!mold.isEmpty() && !mold.equals(text(row, "mold"))) continue;
            if (!start.isEmpty() && day.compareTo(start) < 0) continue;
            if (!end.isEmpty() && day.compareTo(end) > 0) continue;
            if (!phone.isEmpty() && !text(row, "phone").contains(phone)) continue;
            rows.add(row);
        }
        return wrap(r.page(newestFirst(rows, "create_at"), "pagesize", 16));
    }

    /** type 1 is every platform (with the profile's own figures), 2..5 one platform each. */
    private Object profitReport(Request r) {
        Map<String, Object> user = r.requireUser();
        String type = r.param("type", "1");
        if (!type.matches("[1-5]")) throw new ApiException(400, "暂无数据");
        Map<String, Object> data = "1".equals(type) ? new LinkedHashMap<>(profile(user)) : new LinkedHashMap<>();
        // AgentFansEndpoints: the period figures of the rebate orders, of one platform (order_type type - 1) for 2..5
        AgentFansEndpoints.periods(store, user, data, "1".equals(type) ? "" : String.valueOf(Integer.parseInt(type) - 1));
        return data;
    }

    // ---- articles, allowed callers, portal

    private Object articles(Request r) {
        List<Map<String, Object>> rows = store.where("articles", "type", r.param("type", ""));
        return wrap(r.page(newestFirst(rows, "updatetime"), "pagesize", 16));
    }

    /** type 1 reads the allowed numbers and how many may be set; type 2 replaces them with "phones". */
    private Object allowPhones(Request r) {
        Map<String, Object> user = r.requireUser();
        String uid = text(user, "id");
        int allowed = Integer.parseInt(Store.text(profile(user).get("allow_num")));
        if (!"2".equals(r.param("type"))) {
            List<Map<String, Object>> phones = new ArrayList<>();
            for (Map<String, Object> row : store.where("allow_phones", "user_id", uid)) {
                phones.add(map("phone", row.get("phone"), "name", row.get("name")));
            }
            return map("allow_num", String.valueOf(allowed), "phones", phones);
        }
        List<Map<String, String>> phones = new Gson().fromJson(r.param("phones", "[]"),
                new TypeToken<List<Map<String, String>>>() {}.getType());
        if (phones.size() > allowed) throw new ApiException(400, "最多可设置" + allowed + "个号码");
        synchronized (store) {
            store.table("allow_phones").removeIf(row -> uid.equals(Store.text(row.get("user_id"))));
            for (Map<String, String> phone : phones) {
                store.insert("allow_phones", map("user_id", uid, "phone", phone.get("phone"), "name", phone.get("name")));
            }
        }
        return "白名单设置成功";
    }

    private Object portal(List<Map<String, Object>> records) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> site : store.table("portal_sites")) {
            Map<String, Object> group = groups.computeIfAbsent(text(site, "group"), name -> map("name", name, "list", new ArrayList<>()));
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) group.get("list");
            Map<String, Object> row = new LinkedHashMap<>(site);
            row.remove("group");
            list.add(row);
        }
        List<Object> record = new ArrayList<>();
        for (Map<String, Object> row : records) {
            Map<String, Object> copy = new LinkedHashMap<>(row);
            copy.remove("user_id");
            record.add(copy);
        }
        return map("list", new ArrayList<>(groups.values()), "record", record);
    }

    private Object deleteRecords(Request r) {
        String uid = text(r.requireUser(), "id");
        synchronized (store) {
            store.table("portal_records").removeIf(row -> uid.equals(Store.text(row.get("user_id"))));
        }
        return new Reply(200, "清除成功", null);
    }

    // ---- helpers

    /** The user's Mine figures; a user without a row of their own gets zeros. */
    private Map<String, Object> profile(Map<String, Object> user) {
        return profile(store, user);
    }

    static Map<String, Object> profile(Store store, Map<String, Object> user) {
        Map<String, Object> row = store.find("home_profiles", "user_id", user.get("id"));
        if (row != null) return row;
        Map<String, Object> empty = new LinkedHashMap<>();
        for (String key : store.table("home_profiles").get(0).keySet()) empty.put(key, "0");
        empty.put("user_id", text(user, "id"));
        empty.put("kf_phone", "400-800-1234");
        empty.put("level_name", "普通会员");
        empty.put("usertype_name", "普通用户");
        empty.put("join_org", false);
        empty.put("allow_num", "5");
        return empty;
    }

    /**
     * account/my (WalletOrdersEndpoints answers it): what the Mine tab reads besides the wallet fields,
     * the profile (appuser, and agentusers or traderusers for an agent or a merchant), user type,
     * hotline, the gold and points of the user's wallet (WalletOrdersEndpoints), the count of the user's direct fans
     * (AgentFansEndpoints) and the count of followed shops.
     */
    static void mine(Store store, Map<String, Object> user, Map<String, Object> data) {
        Map<String, Object> profile = profile(store, user);
        String type = text(user, "user_type");
        Map<String, Object> appuser = map("uid", text(user, "id"), "nickname", text(user, "nickname"), "icon", text(user, "icon"),
                "app_wxopen_id", text(user, "openid"), "wx_num", text(user, "wx_num"), "gold", count(PhoneEndpoints.wallet(store, user, "gold")),
                "total_invite", String.valueOf(AgentFansEndpoints.direct(store, user).size()), "level_id", profile.get("level_id"),
                "level_name", profile.get("level_name"), "level_icon", profile.get("level_icon"),
                "join_org", profile.get("join_org"), "is_org", profile.get("is_org"));
        data.put("appuser", appuser);
        data.put("agentusers", "2".equals(type) ? appuser : null);
        data.put("traderusers", "3".equals(type) ? appuser : null);
        data.put("usertype_id", type);
        data.put("usertype", map("name", profile.get("usertype_name")));
        data.put("kf_phone", profile.get("kf_phone"));
        data.put("traderLike", String.valueOf(store.where("trader_collections", "user_id", user.get("id")).size()));
        data.put("userScore", count(PhoneEndpoints.wallet(store, user, "score")));
    }

    /** A wallet count (gold, points) as the Mine tab shows it: a whole number, 0 for none. */
    private static String count(String value) {
        return value.isEmpty() ? "0" : String.valueOf((long) Double.parseDouble(value));
    }

    /** A wallet field: the user's own once the wallet screens have copied it there, else the seed's. */
    private String wallet(Map<String, Object> user, String key) {
        if (user.get(key) != null) return text(user, key);
        Map<String, Object> wallet = store.find("wallets", "user_id", user.get("id"));
        return wallet == null ? "" : text(wallet, key);
    }

    private List<Map<String, Object>> mine(Request r, String table) {
        return store.where(table, "user_id", r.requireUser().get("id"));
    }

    private List<Map<String, Object>> snapshot(String table) {
        synchronized (store) {
            return new ArrayList<>(store.table(table));
        }
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String field) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> text(b, field).compareTo(text(a, field)));
        return sorted;
    }

    private static Map<String, Object> wrap(List<Map<String, Object>> rows) {
        return map("data", rows);
    }

    /** A row without its hidden fields (names starting with "_"). */
    private static Map<String, Object> out(Map<String, Object> row) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : row.entrySet()) if (!e.getKey().startsWith("_")) copy.put(e.getKey(), e.getValue());
        return copy;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put(String.valueOf(pairs[i]), pairs[i + 1]);
        return m;
    }

    private static String text(Map<String, Object> row, String key) {
        String value = Store.text(row.get(key));
        return value == null ? "" : value;
    }
}
