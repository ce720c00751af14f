/*
 * Answers the agent, fans, poster, discount and pre-charge paths from rows in the shared Store.
 * register must run before any handler, because it sets the store and rewrites seeded fans'
 * "today"/"yesterday" times into real dates. Every period figure is summed from rebate_orders
 * whose create_time starts with a date prefix (yyyy-MM-dd for a day, yyyy-MM for a month),
 * counting status-0 orders out. Direct fans are the fans rows under a user plus the users
 * registered with its invite code, and indirect fans are the direct fans of those. A level's
 * progress is the mean of its tasks' capped percentages, and levelApply accepts only 100.
 */
package backend.parts;

import backend.ApiException;
import backend.Backend;
import backend.Endpoints;
import backend.Reply;
import backend.Request;
import backend.Store;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The agent earnings report by period, the agent levels with their upgrade tasks,
 * fee and application (with the area agent's qualification form), the user's fans and the agent's
 * fan management, invite posters, the merchant's member discounts, and the agent's voucher
 * pre-charge records. Paths that other parts answer and this part's screens read more of call the
 * static helpers at the end (account/my, signin/exp, agent/levelindex with show_all,
 * user/levelinfo; agent/set takes apply_status; extra/preshopmoneylog lists agent transfers).
 *
 * Tables: profit_periods (user_id, mtype day|yes|mon|pre_mon and the report's blocks; the order counts
 * and the rebate block tk are worked out from WalletOrdersEndpoints' rebate_orders), upgrade_levels
 * (level_id in upgrade order, title, header, agentarea,
 * idcard, need_card, fee, info, tasks of type fans|order|commission|price with need, region),
 * level_payments (user_id, level_id), leader_applies (user_id and the form), fans (id, parent_id,
 * mobile, nickname, icon, wx_num, created_at, level_id, level_name, level_icon; a registered user whose
 * invite is a user's invite_code is that user's fan too), posters (ctype poster|trader|agent, img),
 * trader_discounts (user_id, level_id, title, logo, discount), pre_charge_logs (user_id, title,
 * pre_shop_money, createtime), task_exp (task_id of sign_tasks, exp).
 * An agent's level is the user's agent_level (user_type "2"); apply_status is the "open immediately"
 * switch of agent/set.
 */
public class AgentFansEndpoints implements Endpoints {
    /** Per period (today, yesterday, this month, last month): own and fans' estimated rebate, own and fans' orders, settled rebate. */
    private static final String[][] PERIOD_FIELDS = {{"day_my_reckon_profit", "day_reckon_profit", "day_my_order_num", "day_order_num", "day_settle"},
            {"yes_my_reckon_profit", "yes_reckon_profit", "yes_my_order_num", "yes_order_num", "yes_settle"},
            {"my_reckon_money", "reckon_money", "moneth_my_order_num", "month_order_num", "mon_settle"},
            {"pre_my_reckon_money", "pre_reckon_money", "pre_m_my_order_num", "pre_m_order_num", "pre_mon_settle"}};
    private static final String[] MTYPES = {"day", "yes", "mon", "pre_mon"};
    /** The report's platforms (tk options' val) as the rebate orders' order_type. */
    private static final Map<String, Object> PLATFORMS = row("tb", "1", "jd", "2", "pdd", "3");
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("agent_fans");
        datedFans();
        backend.on("extra/profit", this::profit);
        backend.on("agent/levelapply", this::levelApply);
        backend.on("agent/levelpay", this::levelPay);
        backend.on("agent/leaderapply", this::leaderApply);
        backend.on("account/fans", this::fans);
        backend.on("agent/list", this::agentFans);
        backend.on("account/poster", r -> posters(r, "poster"));
        backend.on("extra/share", this::share);
        backend.on("trader/discount", this::discounts);
        backend.on("trader/discountset", this::setDiscounts);
        backend.on("call/prelog", this::preChargeLog);
    }

    /** Seed fans dated "today ..." or "yesterday ..." get the real dates. */
    private void datedFans() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        for (Map<String, Object> fan : store.table("fans")) {
            String at = text(fan, "created_at");
            if (at.startsWith("today")) fan.put("created_at", day(Calendar.getInstance()) + at.substring(5));
            if (at.startsWith("yesterday")) fan.put("created_at", day(yesterday) + at.substring(9));
        }
    }

    // ---- earnings report

    /** The report of one period; its top block is the user's balance and earnings as account/my has them. */
    private Object profit(Request r) {
        Map<String, Object> user = r.requireUser();
        String mtype = r.param("mtype", "day");
        Map<String, Object> report = null;
        for (Map<String, Object> row : store.where("profit_periods", "user_id", id(user))) {
            if (mtype.equals(text(row, "mtype"))) report = row;
        }
        if (report == null) throw new ApiException(400, "暂无收益数据");
        Map<String, Object> data = new LinkedHashMap<>(report);
        data.remove("user_id");
        data.remove("mtype");
        // the order counts of the periods and the period's rebate block, from the rebate orders of the user and its fans
        Map<String, Object> count = new LinkedHashMap<>((Map<String, Object>) report.get("count"));
        for (int i = 0; i < MTYPES.length; i++) {
            BigDecimal[] sums = rebates(store, user, periodDay(i), "");
            count.put(i == 2 ? "month" : MTYPES[i], sums[2].add(sums[3]).toPlainString());
        }
        data.put("count", count);
        int period = java.util.Arrays.asList(MTYPES).indexOf(mtype);
        Map<String, Object> tk = new LinkedHashMap<>((Map<String, Object>) report.get("tk"));
        rebateBlock(tk, rebates(store, user, periodDay(period), ""));
        List<Object> options = new ArrayList<>();
        for (Object o : (List<?>) tk.get("options")) {
            Map<String, Object> option = new LinkedHashMap<>((Map<String, Object>) o);
            rebateBlock(option, rebates(store, user, periodDay(period), text(PLATFORMS, text(option, "val"))));
            options.add(option);
        }
        tk.put("options", options);
        tk.put("total", tk.get("money"));
        tk.put("settleTotal", tk.remove("settle"));
        data.put("tk", tk);
        Map<String, Object> top = new LinkedHashMap<>();
        earnings(store, user, top);
        top.put("money", wallet(store, user, "money"));
        data.put("top", top);
        return data;
    }

    // ---- levels

    /** The levels after the user's own with its progress: all of them (show_all 1) or the next one. */
    static Object levelIndex(Store store, Request r) {
        Map<String, Object> user = r.requireUser();
        List<Map<String, Object>> levels = new ArrayList<>();
        for (Map<String, Object> level : store.table("upgrade_levels")) levels.add(level(store, user, level));
        if ("1".equals(r.param("show_all"))) return levels;
        String own = agentLevel(user);
        for (int i = 0; i < levels.size(); i++) {
            if (own.equals(text(levels.get(i), "level_id"))) return levels.get(Math.min(i + 1, levels.size() - 1));
        }
        return levels.get(0);
    }

    /** A level as the upgrade screens read it, with the user's progress in each task. */
    private static Map<String, Object> level(Store store, Map<String, Object> user, Map<String, Object> level) {
        Map<String, Object> out = new LinkedHashMap<>(level);
        out.remove("tasks");
        out.remove("fee");
        out.remove("need_card");
        List<Map<String, Object>> list = new ArrayList<>();
        int sum = 0;
        for (Object t : (List<?>) level.get("tasks")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> task = (Map<String, Object>) t;
            String type = text(task, "type");
            BigDecimal need = decimal(task.get("need"));
            BigDecimal done;
            String con;
            String url;
            if (type.equals("fans")) {
                done = new BigDecimal(direct(store, user).size());
                con = "已邀请" + done + "/" + need.stripTrailingZeros().toPlainString() + "人";
                url = "usershare";
            } else if (type.equals("order")) {
                done = new BigDecimal(store.where("rebate_orders", "user_id", id(user)).size());
                con = "已完成" + done + "/" + need.stripTrailingZeros().toPlainString() + "单";
                url = "home";
            } else if (type.equals("commission")) {
                Map<String, Object> profile = store.find("home_profiles", "user_id", id(user));
                done = decimal(profile == null ? null : profile.get("cum_earnings"));
                con = "累计佣金" + done.toPlainString() + "/" + need.stripTrailingZeros().toPlainString() + "元";
                url = "usershare";
            } else {
                done = paid(store, user, text(level, "level_id")) ? need : BigDecimal.ZERO;
                con = "升级费用" + text(level, "fee") + "元";
                url = "";
            }
            int progress = need.signum() <= 0 ? 100 : Math.min(100, done.multiply(new BigDecimal(100)).divide(need, 0, BigDecimal.ROUND_DOWN).intValue());
            sum += progress;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type", type);
            row.put("type_name", text(task, "type_name"));
            row.put("type_con", con);
            row.put("progress", String.valueOf(progress));
            row.put("status", progress >= 100 ? 1 : 0);
            row.put("url", url);
            list.add(row);
        }
        out.put("list", list);
        out.put("total_progress", String.valueOf(list.isEmpty() ? 100 : sum / list.size()));
        return out;
    }

    /**
     * Applies for a level: its tasks must be done; a level that needs the benefit card answers 265
     * with the card's offer while the user has none; a level with a region needs one; the area
     * agent's level (idcard "1") takes the qualification form and waits for review. Other levels
     * make the user an agent of that level at once. Errors carry their text in data too (the
     * screens toast data).
     */
    private Object levelApply(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> level = store.find("upgrade_levels", "level_id", r.param("level_id"));
        if (level == null) return fail("请选择要升级的等级");
        if (!"100".equals(text(level(store, user, level), "total_progress"))) return fail("升级任务尚未完成");
        if ("1".equals(text(level, "need_card")) && !"1".equals(wallet(store, user, "card_status"))) {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("profit_type", "2");
            card.put("content", "升级" + text(level, "title") + "需先开通权益卡");
            card.put("price", "99.00");
            return new Reply(265, "请先开通权益卡", card);
        }
        if ("1".equals(text(level, "agentarea")) && r.param("province", "").isEmpty()) return fail("请选择代理地区");
        if ("1".equals(text(level, "idcard"))) {
            for (String key : new String[]{"name", "id_card", "license_sn", "pay_account", "province", "city",
                    "license", "card_hand", "card_front", "card_back"}) {
                if (r.param(key, "").isEmpty()) return fail("请完善申请资料");
            }
            Map<String, Object> apply = store.find("leader_applies", "user_id", id(user));
            if (apply == null) apply = store.insert("leader_applies", row("user_id", id(user)));
            apply.put("name", r.param("name"));
            apply.put("idcard", r.param("id_card"));
            for (String key : new String[]{"license_sn", "pay_account", "province", "city", "license", "card_hand",
                    "card_front", "card_back", "level_id"}) {
                apply.put(key, r.param(key));
            }
            apply.put("status", "0");
            return new Reply(200, "申请已提交，请等待审核", null);
        }
        user.put("user_type", "2");
        user.put("agent_level", text(level, "level_id"));
        if (!r.param("province", "").isEmpty()) {
            user.put("agent_province", r.param("province"));
            user.put("agent_city", r.param("city", ""));
        }
        if (!r.param("name", "").isEmpty()) user.put("real_name", r.param("name"));
        return new Reply(200, "恭喜您成功升级为" + text(level, "title"), null);
    }

    /** An Alipay order for a level's fee; a level without a fee or one already paid has none. */
    private Object levelPay(Request r) {
        Map<String, Object> user = r.requireUser();
        Map<String, Object> level = store.find("upgrade_levels", "level_id", r.param("level_id"));
        if (level == null || decimal(level.get("fee")).signum() <= 0) throw new ApiException(400, "该等级无需支付");
        if (paid(store, user, text(level, "level_id"))) throw new ApiException(400, "您已支付该等级费用");
        String sn = "L" + store.nextId();
        store.insert("level_pay_orders", row("user_id", id(user), "level_id", text(level, "level_id"), "order_sn", sn,
                "price", text(level, "fee"), "status", "0"));
        return "app_id=2019000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + sn
                + "&total_amount=" + text(level, "fee") + "&subject=" + text(level, "title") + "升级费用";
    }

    private Object leaderApply(Request r) {
        Map<String, Object> apply = store.find("leader_applies", "user_id", id(r.requireUser()));
        if (apply == null) throw new ApiException(400, "暂无申请记录");
        return apply;
    }

    // ---- fans

    /**
     * The user's fans: relation 1 direct, 2 indirect, else both; mobile matches a part of the
     * number, ctime 1 today / 2 yesterday; sort_time or sort_num asc|desc; pages of pageSize.
     */
    private Object fans(Request r) {
        Map<String, Object> user = r.requireUser();
        List<Map<String, Object>> direct = direct(store, user);
        List<Map<String, Object>> indirect = new ArrayList<>();
        for (Map<String, Object> fan : direct) indirect.addAll(direct(store, fan));
        List<Map<String, Object>> rows = new ArrayList<>();
        if (!"2".equals(r.param("relation"))) rows.addAll(direct);
        if (!"1".equals(r.param("relation"))) rows.addAll(indirect);
        List<Map<String, Object>> all = new ArrayList<>(direct);
        all.addAll(indirect);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dir_count", direct.size());
        data.put("indir_count", indirect.size());
        data.put("day_invite", since(direct, 0));
        data.put("yes_day_invite", since(direct, 1) - since(direct, 0));
        data.put("level_1", row("title", "普通会员", "count", countLevel(all, 1)));
        data.put("level_2", row("title", "高级会员", "count", all.size() - countLevel(all, 1)));
        Map<String, Object> inviter = parent(store, user);
        if (inviter != null) {
            data.put("recUser", row("icon", text(inviter, "icon"), "nickname", text(inviter, "nickname"),
                    "mobile", mobile(inviter), "wx_num", text(inviter, "wx_num")));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> fan : filter(rows, r)) {
            list.add(row("id", id(fan), "icon", text(fan, "icon"), "mobile", mobile(fan), "created_at", created(fan),
                    "level_id", levelId(fan), "level_name", levelName(fan), "dir_fans_num", direct(store, fan).size()));
        }
        data.put("list", page(list, r));
        return data;
    }

    /** The agent's fans with the agent's own switch and the agent who referred it. */
    private Object agentFans(Request r) {
        Map<String, Object> user = r.requireUser();
        if (!"2".equals(text(user, "user_type"))) throw new ApiException(400, "您还不是代理商");
        List<Map<String, Object>> direct = direct(store, user);
        List<Map<String, Object>> indirect = new ArrayList<>();
        for (Map<String, Object> fan : direct) indirect.addAll(direct(store, fan));
        List<Map<String, Object>> rows = new ArrayList<>();
        if (!"2".equals(r.param("relation"))) rows.addAll(direct);
        if (!"1".equals(r.param("relation"))) rows.addAll(indirect);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dir_count", direct.size());
        data.put("indir_count", String.valueOf(indirect.size()));
        data.put("day_invite", String.valueOf(since(direct, 0)));
        data.put("yes_day_invite", String.valueOf(since(direct, 1) - since(direct, 0)));
        data.put("agent", row("id", id(user), "apply_status", user.get("apply_status") == null ? "0" : text(user, "apply_status")));
        Map<String, Object> up = parent(store, user);
        if (up != null) {
            data.put("up_agent", row("id", id(up), "nickname", text(up, "nickname"), "mobile", mobile(up),
                    "icon", text(up, "icon"), "wx_num", text(up, "wx_num"), "createtime", created(up)));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> fan : filter(rows, r)) {
            list.add(row("icon", text(fan, "icon"), "mobile", mobile(fan), "level", levelName(fan),
                    "level_icon", text(fan, "level_icon")));
        }
        data.put("list", page(list, r));
        return data;
    }

    private List<Map<String, Object>> filter(List<Map<String, Object>> rows, Request r) {
        String mobile = r.param("mobile", "");
        String ctime = r.param("ctime", "");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> fan : rows) {
            if (!mobile.isEmpty() && !mobile(fan).contains(mobile)) continue;
            if (ctime.equals("1") && !created(fan).startsWith(day(0))) continue;
            if (ctime.equals("2") && !created(fan).startsWith(day(1))) continue;
            out.add(fan);
        }
        Comparator<Map<String, Object>> order = null;
        if (!r.param("sort_num", "").isEmpty()) {
            order = Comparator.comparingInt(fan -> direct(store, fan).size());
            if ("desc".equals(r.param("sort_num"))) order = order.reversed();
        } else if (!r.param("sort_time", "").isEmpty()) {
            order = Comparator.comparing(AgentFansEndpoints::created);
            if ("desc".equals(r.param("sort_time"))) order = order.reversed();
        }
        if (order != null) out.sort(order);
        return out;
    }

    /** The user's direct fans: seed fans whose parent it is, and users registered with its invite code. */
    static List<Map<String, Object>> direct(Store store, Map<String, Object> user) {
        List<Map<String, Object>> rows = new ArrayList<>(store.where("fans", "parent_id", id(user)));
        String code = wallet(store, user, "invite_code");
        if (!code.isEmpty()) {
            for (Map<String, Object> other : store.where("users", "invite", code)) {
                if (store.find("fans", "id", id(other)) == null) rows.add(other);
            }
        }
        return rows;
    }

    /** Who invited the user: the parent of its fans row, or the user whose invite code it registered with. */
    private static Map<String, Object> parent(Store store, Map<String, Object> user) {
        Map<String, Object> fan = store.find("fans", "id", id(user));
        if (fan != null) {
            Map<String, Object> parent = store.find("users", "id", fan.get("parent_id"));
            return parent != null ? parent : store.find("fans", "id", fan.get("parent_id"));
        }
        String invite = text(user, "invite");
        if (invite.isEmpty()) return null;
        Map<String, Object> wallet = store.find("wallets", "invite_code", invite);
        return wallet == null ? null : store.find("users", "id", wallet.get("user_id"));
    }

    /** Fans (direct) who joined on or after the day that many days ago. */
    private static int since(List<Map<String, Object>> fans, int daysAgo) {
        int n = 0;
        for (Map<String, Object> fan : fans) if (created(fan).compareTo(day(daysAgo)) >= 0) n++;
        return n;
    }

    private static int countLevel(List<Map<String, Object>> fans, int level) {
        int n = 0;
        for (Map<String, Object> fan : fans) if (levelId(fan) == level) n++;
        return n;
    }

    private static String created(Map<String, Object> fan) {
        return fan.get("created_at") != null ? text(fan, "created_at") : text(fan, "createtime");
    }

    private static String mobile(Map<String, Object> fan) {
        return fan.get("mobile") != null ? text(fan, "mobile") : text(fan, "phone");
    }

    private static int levelId(Map<String, Object> fan) {
        return fan.get("level_id") == null ? 1 : decimal(fan.get("level_id")).intValue();
    }

    private static String levelName(Map<String, Object> fan) {
        return fan.get("level_name") != null ? text(fan, "level_name") : levelId(fan) == 1 ? "普通会员" : "高级会员";
    }

    // ---- posters and sharing

    private Object posters(Request r, String ctype) {
        Map<String, Object> user = r.requireUser();
        List<String> images = new ArrayList<>();
        for (Map<String, Object> poster : store.where("posters", "ctype", ctype)) images.add(text(poster, "img"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", "https://m.example.com/register?invite=" + wallet(store, user, "invite_code"));
        data.put("img", images);
        data.put("image", images.isEmpty() ? "" : images.get(0));
        return data;
    }

    /** The invite posters of a merchant (ctype trader) or an agent (agent) for the app given by user/appinfo. */
    private Object share(Request r) {
        if (r.param("app_id", "").isEmpty()) throw new ApiException(400, "缺少应用信息");
        return posters(r, r.param("ctype", "agent"));
    }

    // ---- merchant discounts

    /** The merchant's discount for each member level; a merchant that set none has 10 (no discount). */
    private Object discounts(Request r) {
        List<Map<String, Object>> rows = store.where("trader_discounts", "user_id", id(r.requireUser()));
        if (!rows.isEmpty()) return rows;
        List<Map<String, Object>> levels = new ArrayList<>();
        for (Map<String, Object> level : store.where("trader_discounts", "user_id", "")) {
            Map<String, Object> out = new LinkedHashMap<>(level);
            out.put("discount", "10");
            levels.add(out);
        }
        return levels;
    }

    /** discont: one discount per level in the order trader/discount lists them, each above 0 and at most 10. */
    private Object setDiscounts(Request r) {
        Map<String, Object> user = r.requireUser();
        String[] values = r.param("discont", "").split(",");
        List<Map<String, Object>> template = store.where("trader_discounts", "user_id", "");
        if (values.length != template.size()) throw new ApiException(400, "请填写每个等级的折扣");
        for (String value : values) {
            BigDecimal discount;
            try {
                discount = new BigDecimal(value.trim());
            } catch (NumberFormatException e) {
                throw new ApiException(400, "折扣格式不正确");
            }
            if (discount.signum() <= 0 || discount.compareTo(BigDecimal.TEN) > 0) throw new ApiException(400, "折扣需在0到10之间");
        }
        List<Map<String, Object>> own = store.where("trader_discounts", "user_id", id(user));
        for (int i = 0; i < template.size(); i++) {
            Map<String, Object> row = i < own.size() ? own.get(i) : null;
            if (row == null) {
                row = new LinkedHashMap<>(template.get(i));
                row.put("user_id", id(user));
                store.insert("trader_discounts", row);
            }
            row.put("discount", values[i].trim());
        }
        return new Reply(200, "设置成功", "设置成功");
    }

    // ---- voucher pre-charge records

    /** The agent's voucher pre-charges: the seeded records and the paid call/apaypre orders, newest first. */
    private Object preChargeLog(Request r) {
        Map<String, Object> user = r.requireUser();
        List<Map<String, Object>> rows = new ArrayList<>(store.where("pre_charge_logs", "user_id", id(user)));
        for (Map<String, Object> order : store.where("pay_orders", "user_id", id(user))) {
            if ("pre".equals(text(order, "kind")) && "1".equals(text(order, "status"))) {
                rows.add(row("title", "兑换券预充值", "pre_shop_money", text(order, "price"), "createtime", text(order, "createtime")));
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> row) -> text(row, "createtime")).reversed());
        return page(rows, r);
    }

    // ---- what other parts' paths answer for this part's screens

    /**
     * account/my: the fields of the earnings summary and its period pages: cum_earnings of the user's
     * profile (HomeEndpoints), the period figures of the rebate orders (periods), pick_up (the withdrawals not refused) and
     * pre_earnings (not yet settled: the rebate of the paid orders of WalletOrdersEndpoints' rebate_orders).
     */
    static void earnings(Store store, Map<String, Object> user, Map<String, Object> data) {
        Map<String, Object> profile = store.find("home_profiles", "user_id", id(user));
        if (profile != null && profile.get("cum_earnings") != null) data.putIfAbsent("cum_earnings", text(profile, "cum_earnings"));
        data.putIfAbsent("cum_earnings", "0.00");
        periods(store, user, data, "");
        BigDecimal pickUp = BigDecimal.ZERO;
        for (Map<String, Object> cash : store.where("cash_logs", "user_id", id(user))) {
            if (!"2".equals(text(cash, "status"))) pickUp = pickUp.add(decimal(cash.get("price")));
        }
        data.put("pick_up", pickUp.setScale(2).toPlainString());
        // not yet settled: the estimated rebate of the paid orders (status 1) of the user and its fans, as account/order counts it
        BigDecimal pending = BigDecimal.ZERO;
        for (Map<String, Object> order : store.table("rebate_orders")) {
            boolean own = id(user).equals(text(order, "user_id")) || id(user).equals(text(order, "inviter_id"));
            if (own && "1".equals(text(order, "status"))) pending = pending.add(decimal(order.get("xiaog_yg")));
        }
        data.put("pre_earnings", pending.setScale(2).toPlainString());
    }

    /** The period figures (PERIOD_FIELDS) of the rebate orders of the user and its fans, of one platform (order_type) or all (""). */
    static void periods(Store store, Map<String, Object> user, Map<String, Object> data, String platform) {
        for (int i = 0; i < PERIOD_FIELDS.length; i++) {
            BigDecimal[] sums = rebates(store, user, periodDay(i), platform);
            for (int k = 0; k < 5; k++) {
                data.put(PERIOD_FIELDS[i][k], k == 2 || k == 3 ? sums[k].toPlainString() : sums[k].setScale(2).toPlainString());
            }
        }
    }

    /** The date prefix of period i (today, yesterday, this month, last month) as create_time starts. */
    static String periodDay(int period) {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        return period == 0 ? day(0) : period == 1 ? day(1) : period == 2 ? day(0).substring(0, 7) : day(lastMonth).substring(0, 7);
    }

    /**
     * Of the rebate orders made in the period (of one platform, or all): own and fans' estimated rebate
     * and own and fans' orders (invalid ones, status 0, left out, as account/order counts them), and the settled rebate.
     */
    private static BigDecimal[] rebates(Store store, Map<String, Object> user, String period, String platform) {
        BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (Map<String, Object> order : store.table("rebate_orders")) {
            boolean own = id(user).equals(text(order, "user_id")), fans = id(user).equals(text(order, "inviter_id"));
            if (!own && !fans || "0".equals(text(order, "status")) || !text(order, "create_time").startsWith(period)) continue;
            if (!platform.isEmpty() && !platform.equals(text(order, "order_type"))) continue;
            sums[own ? 0 : 1] = sums[own ? 0 : 1].add(decimal(order.get("xiaog_yg")));
            sums[own ? 2 : 3] = sums[own ? 2 : 3].add(BigDecimal.ONE);
            if ("2".equals(text(order, "status"))) sums[4] = sums[4].add(decimal(order.get("jies_je")));
        }
        return sums;
    }

    /** A report block's orders, estimated rebate and settled rebate. */
    private static void rebateBlock(Map<String, Object> block, BigDecimal[] sums) {
        block.put("num", sums[2].add(sums[3]).toPlainString());
        block.put("money", sums[0].add(sums[1]).setScale(2).toPlainString());
        block.put("settle", sums[4].setScale(2).toPlainString());
    }

    /** signin/exp: the daily tasks (sign_tasks of kind day) with the user's state and their experience. */
    static Map<String, Object> expTasks(Store store, Map<String, Object> user) {
        List<Map<String, Object>> day = new ArrayList<>();
        for (Map<String, Object> task : store.where("sign_tasks", "kind", "day")) {
            Map<String, Object> state = null;
            for (Map<String, Object> row : store.where("task_states", "user_id", id(user))) {
                if (text(row, "task_id").equals(text(task, "id"))) state = row;
            }
            Map<String, Object> out = new LinkedHashMap<>(task);
            out.put("exp", taskExp(store, task));
            out.put("status", state == null ? 0 : decimal(state.get("status")).intValue());
            out.put("finish", java.util.Collections.singletonList(row("require", text(task, "require"),
                    "finish", state == null ? 0 : decimal(state.get("finish")).intValue())));
            day.add(out);
        }
        return row("day", day);
    }

    /** The experience a task gives: its task_exp row's, else as much as its gold. */
    static String taskExp(Store store, Map<String, Object> task) {
        Map<String, Object> exp = store.find("task_exp", "task_id", text(task, "id"));
        return exp == null ? text(task, "gold") : text(exp, "exp");
    }

    /** user/levelinfo: each agent level (HomeEndpoints' rows) with its benefits and upgrade conditions. */
    static List<Map<String, Object>> levelInfo(Store store) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> level : store.table("agent_levels")) {
            Map<String, Object> out = new LinkedHashMap<>(level);
            Map<String, Object> upgrade = store.find("upgrade_levels", "level_id", level.get("level_id"));
            if (upgrade != null) {
                out.put("info", upgrade.get("info"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Object t : (List<?>) upgrade.get("tasks")) {
                    list.add(row("content", text((Map<?, ?>) t, "type_name") + " " + text((Map<?, ?>) t, "need")
                            + text((Map<?, ?>) t, "unit")));
                }
                out.put("list", list);
            }
            rows.add(out);
        }
        return rows;
    }

    // ---- helpers

    private static String agentLevel(Map<String, Object> user) {
        return "2".equals(text(user, "user_type")) ? (user.get("agent_level") != null ? text(user, "agent_level")
                : text(user, "level_id")) : "0";
    }

    private static boolean paid(Store store, Map<String, Object> user, String levelId) {
        for (Map<String, Object> row : store.where("level_payments", "user_id", id(user))) {
            if (levelId.equals(text(row, "level_id"))) return true;
        }
        return false;
    }

    /** A wallet field: the user's own once the wallet screens have copied it there, else the seed's. */
    private static String wallet(Store store, Map<String, Object> user, String key) {
        if (user.get(key) != null) return text(user, key);
        Map<String, Object> wallet = store.find("wallets", "user_id", id(user));
        return wallet == null ? "" : text(wallet, key);
    }

    private static Reply fail(String msg) {
        return new Reply(400, msg, msg);
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Request r) {
        return r.page(rows, "pageSize", r.intParam("pagesize", 20));
    }

    private static String day(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return day(day);
    }

    private static String day(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) row.put((String) pairs[i], pairs[i + 1]);
        return row;
    }

    private static String id(Map<String, Object> row) {
        return text(row, "id");
    }

    private static String text(Map<?, ?> row, String key) {
        Object value = row.get(key);
        return value == null ? "" : Store.text(value);
    }

    private static BigDecimal decimal(Object value) {
        try {
            return new BigDecimal(Store.text(value).trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }
}
