package backend.parts;

import backend.ApiException;
import backend.Backend;
import backend.Endpoints;
import backend.Reply;
import backend.Request;
import backend.Store;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The gold purse and its exchange, cash withdrawal (account and call-line
 * commission), call-line packages and their purchases, phone-bill / voucher / points card top-ups
 * (typed or from the card's QR), agent voucher pre-charge and transfer, daily sign-in and tasks,
 * the merchant lottery (settings, prizes, redeeming a win's code), the user's lottery wins and
 * claiming a prize, rebate order lists, the dine-in table code, the PIN check and comments.
 *
 * Balances live on the user's row of table users (seeded per user from table wallets on first use):
 * gold, apply_gold, money, call_money, line_money, has_cash_money, total_money, reckon_money,
 * pre_reckon_money, user_call_money, call_active_time, shop_money, agent_shop_money, score,
 * trader_score, pay_pwd, sign_con, last_sign, invite_code.
 */
public class WalletOrdersEndpoints implements Endpoints {
    private static final String[] WALLET = {"gold", "apply_gold", "money", "call_money", "line_money",
            "has_cash_money", "total_money", "reckon_money", "pre_reckon_money", "user_call_money", "call_active_time",
            "shop_money", "agent_shop_money", "score", "trader_score", "pay_pwd", "sign_con", "last_sign",
            "invite_code", "call_fee", "up_call_fee", "user_fee", "card_status", "level_name", "pick_up", "ex_money"};
    /** Gold for one yuan when gold is exchanged. */
    private static final int GOLD_RATE = 100;
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("wallet_orders");
        seedRecentSignIns();
        // purse, gold, withdrawal
        backend.on("user/sysinfo", this::sysInfo);
        backend.on("signin/wallet", this::wallet);
        backend.on("signin/aexchange", this::exchangeGold);
        backend.on("signin/alog", this::goldLog);
        backend.on("bindtbpay/check", this::payoutAccount);
        backend.on("account/cash", r -> cash(r, "account", "money"));
        backend.on("call/cash", r -> cash(r, "call", "line_money"));
        backend.on("account/cashlog", this::cashLog);
        backend.on("account/my", this::my);
        // call-line finance and packages
        backend.on("call/my", this::callMy);
        backend.on("call/mycom", this::callCommission);
        backend.on("call/comorder", this::commissionOrders);
        backend.on("call/asuite", this::suites);
        backend.on("call/apay", this::buySuite);
        backend.on("call/apayorder", this::suiteOrders);
        backend.on("call/auser", this::callUser);
        backend.on("call/user", this::callUser);
        // cards
        backend.on("sys/decryptcard", this::decryptCard);
        backend.on("card/arecharge", this::cardRecharge);
        backend.on("card/rechangelist", this::cardLog);
        backend.on("card/profitpay", r -> payOrder(r, "profit", "0"));
        backend.on("traderscore/userrecharge", this::scoreRecharge);
        backend.on("traderscore/userscorelog", r -> scoreLog(r, "user"));
        backend.on("traderscore/traderscorelog", r -> scoreLog(r, "trader"));
        // agent vouchers
        backend.on("agent/traderall", this::agentTraders);
        backend.on("call/apaypre", r -> payOrder(r, "pre", r.param("price")));
        backend.on("agent/transfer", this::transfer);
        // sign-in and tasks
        backend.on("signin/show", this::signShow);
        backend.on("signin/do", this::signIn);
        backend.on("signin/finish", this::finishTask);
        backend.on("user/appinfo", this::appInfo);
        // lottery
        backend.on("lotteryset/traderset", this::lotterySettings);
        backend.on("lotteryset/tradersave", this::saveLotterySettings);
        backend.on("lotteryset/traderscan", this::redeemWin);
        backend.on("lotteryset/goodsinfo", this::prizeInfo);
        backend.on("lotteryset/goodssave", this::savePrize);
        backend.on("lotteryset/goodsdel", this::deletePrize);
        backend.on("lottery/record", this::lotteryWins);
        backend.on("zgnmt/usershopping/buy", this::claimPrize);
        // orders, table code, PIN, comments
        backend.on("account/order", this::orders);
        backend.on("trader/tablenum", this::tableCode);
        backend.on("face/checkpwd", this::checkPin);
        backend.on("discover/commit", this::comments);
    }

    // ---- purse, gold, withdrawal ----

    private Object sysInfo(Request r) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("goldRate", String.valueOf(GOLD_RATE));
        data.put("pre_shop_money_com", "1.5");
        data.put("shop_money_to_call_com", PhoneEndpoints.SHOP_MONEY_TO_CALL);
        data.put("trader_post_ad", java.util.Arrays.asList("upload/ms/poster_1.png", "upload/ms/poster_2.png", "upload/ms/poster_3.png"));
        return data;
    }

    private Object wallet(Request r) {
        Map<String, Object> user = me(r);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gold", integer(user.get("gold")));
        data.put("apply_gold", integer(user.get("apply_gold")));
        data.put("money", text(user, "money"));
        return data;
    }

    /** Applies to exchange gold for cash: the gold moves to apply_gold and a record under review. */
    private Object exchangeGold(Request r) {
        Map<String, Object> user = me(r);
        int gold = r.intParam("gold", 0);
        if (gold <= 0) throw new ApiException(400, "请输入兑换金币数量");
        if (gold > integer(user.get("gold"))) throw new ApiException(400, "金币不足");
        user.put("gold", integer(user.get("gold")) - gold);
        user.put("apply_gold", integer(user.get("apply_gold")) + gold);
        Map<String, Object> row = row("user_id", id(user), "gold", String.valueOf(gold),
                "price", new BigDecimal(gold).divide(new BigDecimal(GOLD_RATE), 2, RoundingMode.DOWN).toPlainString(),
                "status", "0", "createtime", now());
        store.insert("gold_logs", row);
        return new Reply(200, "申请成功，等待审核", null);
    }

    private Object goldLog(Request r) {
        Map<String, Object> user = me(r);
        return wrap(page(newestFirst(store.where("gold_logs", "user_id", id(user))), r));
    }

    private Object payoutAccount(Request r) {
        Map<String, Object> user = me(r);
        return row("real_name", text(user, "real_name"), "pay_account", text(user, "pay_account"));
    }

    /** Withdraws cash from the balance field to the bound Alipay account; a record under review. */
    private Object cash(Request r, String kind, String field) {
        Map<String, Object> user = me(r);
        if (text(user, "pay_account").isEmpty()) throw new ApiException(400, "请先绑定支付宝账号");
        BigDecimal amount = amount(r.param("money"));
        BigDecimal balance = decimal(user.get(field));
        if (amount.compareTo(balance) > 0) throw new ApiException(400, "可提现余额不足");
        user.put(field, balance.subtract(amount).setScale(2, RoundingMode.DOWN).toPlainString());
        if (kind.equals("call")) {
            user.put("has_cash_money", decimal(user.get("has_cash_money")).add(amount).setScale(2).toPlainString());
        }
        store.insert("cash_logs", row("user_id", id(user), "type", kind, "price", amount.setScale(2).toPlainString(),
                "memo", kind.equals("call") ? "佣金提现" : "余额提现", "status", "0", "createtime", now()));
        return new Reply(200, "提现申请已提交", null);
    }

    private Object cashLog(Request r) {
        Map<String, Object> user = me(r);
        return wrap(page(newestFirst(store.where("cash_logs", "user_id", id(user))), r));
    }

    private Object my(Request r) {
        Map<String, Object> user = me(r);
        Map<String, Object> data = row("id", id(user), "username", text(user, "phone"), "money", text(user, "money"),
                "call_money", text(user, "call_money"), "inviteCode", text(user, "invite_code"));
        AgentFansEndpoints.earnings(store, user, data); // AgentFansEndpoints: My_BaoBiaoActivity's earnings
        HomeEndpoints.mine(store, user, data); // HomeEndpoints: the Mine tab's profile
        return data;
    }

    // ---- call line ----

    private Object callMy(Request r) {
        Map<String, Object> user = me(r);
        return row("money", text(user, "line_money"), "reckon_money", text(user, "reckon_money"),
                "pre_reckon_money", text(user, "pre_reckon_money"));
    }

    private Object callCommission(Request r) {
        Map<String, Object> user = me(r);
        return row("money", text(user, "line_money"), "has_cash_money", text(user, "has_cash_money"),
                "total_money", text(user, "total_money"), "cash_money", text(user, "line_money"));
    }

    /** Commission records, filtered by the buyer's phone and by date (yyyy-MM-dd, both ends kept). */
    private Object commissionOrders(Request r) {
        Map<String, Object> user = me(r);
        String phone = r.param("phone", "");
        String start = r.param("start_time", "");
        String end = r.param("end_time", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.where("commission_orders", "user_id", id(user))) {
            String day = text(row, "createtime").length() >= 10 ? text(row, "createtime").substring(0, 10) : "";
            if (!phone.isEmpty() && !text(row, "phone").contains(phone)) continue;
            if (!start.isEmpty() && day.compareTo(start) < 0) continue;
            if (!end.isEmpty() && day.compareTo(end) > 0) continue;
            rows.add(row);
        }
        return page(newestFirst(rows), r);
    }

    private Object suites(Request r) {
        Map<String, Object> user = me(r);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("call_money", text(user, "call_money"));
        data.put("account", text(user, "phone"));
        data.put("list", store.table("line_suites"));
        return data;
    }

    /** Creates an unpaid order for the package and answers the Alipay order string. */
    private Object buySuite(Request r) {
        Map<String, Object> user = me(r);
        Map<String, Object> suite = store.find("line_suites", "id", r.param("id"));
        if (suite == null) throw new ApiException(400, "套餐不存在");
        String sn = "L" + store.nextId();
        store.insert("line_orders", row("user_id", id(user), "order_sn", sn, "suite_id", text(suite, "id"),
                "pay_money", text(suite, "price"), "memo", "购买" + text(suite, "title"), "status", "0",
                "createtime", now()));
        return alipayOrder(sn, text(suite, "price"), text(suite, "title"));
    }

    private Object suiteOrders(Request r) {
        Map<String, Object> user = me(r);
        List<Map<String, Object>> paid = new ArrayList<>();
        for (Map<String, Object> row : store.where("line_orders", "user_id", id(user))) {
            if ("1".equals(text(row, "status"))) paid.add(row);
        }
        return page(newestFirst(paid), r);
    }

    private Object callUser(Request r) {
        Map<String, Object> user = me(r);
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : new String[]{"call_fee", "user_call_money", "line_money", "shop_money", "up_call_fee",
                "user_fee", "call_active_time", "level_name", "money", "agent_shop_money", "pick_up", "ex_money"}) {
            data.put(key, text(user, key));
        }
        data.put("card_status", integer(user.get("card_status")));
        return data;
    }

    // ---- cards ----

    private Object decryptCard(Request r) {
        me(r);
        Map<String, Object> card = store.find("cards", "qr", r.param("pwd"));
        if (card == null) throw new ApiException(400, "无法识别的卡片二维码");
        return text(card, "card_num") + "," + text(card, "card_pwd");
    }

    private Map<String, Object> card(Request r, String... types) {
        Map<String, Object> card = store.find("cards", "card_num", r.param("card_num"));
        if (card == null || !text(card, "card_pwd").equals(r.param("card_pwd"))) {
            throw new ApiException(400, "卡号或卡密错误");
        }
        if (Boolean.TRUE.equals(card.get("used"))) throw new ApiException(400, "该卡已被使用");
        for (String type : types) {
            if (type.equals(text(card, "type"))) return card;
        }
        throw new ApiException(400, "该卡不能在此充值");
    }

    /** Phone-bill ("hf") and voucher ("dhq") cards, and benefit ("qy") cards from RechargeDialog. */
    private Object cardRecharge(Request r) {
        Map<String, Object> user = me(r);
        Map<String, Object> card = card(r, "hf", "dhq", "qy");
        String type = text(card, "type");
        BigDecimal value = decimal(card.get("value"));
        String memo;
        if (type.equals("hf")) {
            user.put("user_call_money", decimal(user.get("user_call_money")).add(value).setScale(2).toPlainString());
            Calendar until = Calendar.getInstance();
            until.add(Calendar.DAY_OF_MONTH, 30);
            user.put("call_active_time", new SimpleDateFormat("yyyy-MM-dd").format(until.getTime()));
            memo = "话费充值" + value.toPlainString() + "元";
        } else if (type.equals("dhq")) {
            user.put("shop_money", decimal(user.get("shop_money")).add(value).setScale(2).toPlainString());
            memo = "兑换券充值" + value.toPlainString();
        } else {
            user.put("card_status", 1);
            memo = "开通权益";
        }
        card.put("used", true);
        store.insert("card_logs", row("user_id", id(user), "card_num", text(card, "card_num"),
                "active_time", now(), "memo", memo + "（" + r.param("phone", text(user, "phone")) + "）"));
        return new Reply(200, "充值成功", null);
    }

    private Object cardLog(Request r) {
        Map<String, Object> user = me(r);
        return page(newestFirst(store.where("card_logs", "user_id", id(user))), r);
    }

    private Object scoreRecharge(Request r) {
        Map<String, Object> user = me(r);
        Map<String, Object> card = card(r, "jf");
        int score = integer(card.get("value"));
        user.put("score", integer(user.get("score")) + score);
        card.put("used", true);
        store.insert("score_logs", row("user_id", id(user), "owner", "user", "note", "积分卡充值",
                "create_at", now(), "change_score", "+" + score));
        String msg = "充值成功，获得" + score + "积分";
        return new Reply(200, msg, msg);
    }

    private Object scoreLog(Request r, String owner) {
        Map<String, Object> user = me(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.where("score_logs", "user_id", id(user))) {
            if (owner.equals(text(row, "owner"))) rows.add(row);
        }
        return wrap(page(newestFirst(rows), r));
    }

    // ---- agent vouchers ----

    private Object agentTraders(Request r) {
        Map<String, Object> user = me(r);
        return store.where("agent_traders", "agent_id", id(user));
    }

    /** An unpaid Alipay order of the given kind (card/profitpay, call/apaypre). */
    private Object payOrder(Request r, String kind, String price) {
        Map<String, Object> user = me(r);
        BigDecimal amount = kind.equals("pre") ? amount(price) : new BigDecimal("99.00");
        String sn = "P" + store.nextId();
        store.insert("pay_orders", row("user_id", id(user), "kind", kind, "order_sn", sn,
                "price", amount.setScale(2).toPlainString(), "status", "0", "createtime", now()));
        return alipayOrder(sn, amount.setScale(2).toPlainString(), kind.equals("pre") ? "兑换券预充值" : "开通权益");
    }

    /** Moves vouchers from the agent's agent_shop_money to one of its merchants: to the wallet of a merchant that is a user. */
    private Object transfer(Request r) {
        Map<String, Object> user = me(r);
        Map<String, Object> trader = null;
        for (Map<String, Object> row : store.where("agent_traders", "agent_id", id(user))) {
            if (text(row, "id").equals(r.param("trader_id"))) trader = row;
        }
        if (trader == null) throw new ApiException(400, "商家不存在");
        BigDecimal amount = amount(r.param("shop_money"));
        BigDecimal balance = decimal(user.get("agent_shop_money"));
        if (amount.compareTo(balance) > 0) throw new ApiException(400, "兑换券余额不足");
        user.put("agent_shop_money", balance.subtract(amount).setScale(2).toPlainString());
        Map<String, Object> merchant = store.find("users", "id", text(trader, "id"));
        Map<String, Object> holder = merchant == null ? trader : wallet(merchant);
        holder.put("shop_money", decimal(holder.get("shop_money")).add(amount).setScale(2).toPlainString());
        store.insert("shop_money_logs", row("user_id", id(user), "ctype", "agent_transfer", "user_type", "agent", "trader_id", text(trader, "id"),
                "title", "划拨给商家" + text(trader, "mobile"), "pre_shop_money", amount.setScale(2).toPlainString(),
                "action", "sub", "createtime", now()));
        return new Reply(200, "划拨成功", null);
    }

    // ---- sign-in and tasks ----

    /** Marks the days before today signed for the users whose seed names a streak. */
    private void seedRecentSignIns() {
        for (Map<String, Object> wallet : store.table("wallets")) {
            int streak = integer(wallet.get("sign_con"));
            for (int i = 1; i <= streak; i++) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, -i);
                store.insert("sign_days", row("user_id", text(wallet, "user_id"), "date", date(day)));
            }
            if (streak > 0) {
                Calendar yesterday = Calendar.getInstance();
                yesterday.add(Calendar.DAY_OF_MONTH, -1);
                wallet.put("last_sign", date(yesterday));
            }
        }
    }

    private boolean signed(Map<String, Object> user, String date) {
        for (Map<String, Object> row : store.where("sign_days", "user_id", id(user))) {
            if (date.equals(text(row, "date"))) return true;
        }
        return false;
    }

    private Object signShow(Request r) {
        Map<String, Object> user = me(r);
        Calendar day = Calendar.getInstance();
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            list.add(row("day", d, "sign", signed(user, date(day)) ? 1 : 0));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("sign_con", streak(user));
        data.put("shop_money", text(user, "shop_money"));
        data.put("con_tips", row("day", 7, "shop_money", 5));
        data.put("task_list", row("day", tasks(user, "day"), "task", tasks(user, "task")));
        return data;
    }

    /** The streak counts only while the last sign-in was today or yesterday. */
    private int streak(Map<String, Object> user) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String last = text(user, "last_sign");
        return last.equals(date(Calendar.getInstance())) || last.equals(date(yesterday)) ? integer(user.get("sign_con")) : 0;
    }

    /** Signing in gives one voucher, five more on every seventh day of a streak. */
    private Object signIn(Request r) {
        Map<String, Object> user = me(r);
        String today = date(Calendar.getInstance());
        if (signed(user, today)) throw new ApiException(400, "今天已经签到过了");
        int streak = streak(user) + 1;
        store.insert("sign_days", row("user_id", id(user), "date", today));
        user.put("sign_con", streak);
        user.put("last_sign", today);
        BigDecimal reward = new BigDecimal(streak % 7 == 0 ? 6 : 1);
        user.put("shop_money", decimal(user.get("shop_money")).add(reward).setScale(2).toPlainString());
        return new Reply(200, "签到成功，获得" + reward + "兑换券", null);
    }

    private List<Map<String, Object>> tasks(Map<String, Object> user, String kind) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> task : store.where("sign_tasks", "kind", kind)) {
            Map<String, Object> out = new LinkedHashMap<>(task);
            out.put("status", integer(taskState(user, task).get("status")));
            out.put("finish", java.util.Collections.singletonList(row("require", text(task, "require"),
                    "finish", integer(taskState(user, task).get("finish")))));
            rows.add(out);
        }
        return rows;
    }

    private Map<String, Object> taskState(Map<String, Object> user, Map<String, Object> task) {
        for (Map<String, Object> row : store.where("task_states", "user_id", id(user))) {
            if (text(row, "task_id").equals(text(task, "id"))) return row;
        }
        return store.insert("task_states", row("user_id", id(user), "task_id", text(task, "id"), "status", 0, "finish", 0));
    }

    /** Claims a finished task's reward (status 1 -> 2): its gold added to the user's vouchers, its experience to the user's (home's Mine row). */
    private Object finishTask(Request r) {
        Map<String, Object> user = me(r);
        Map<String, Object> task = store.find("sign_tasks", "id", r.param("id"));
        if (task == null) throw new ApiException(400, "任务不存在");
        Map<String, Object> state = taskState(user, task);
        if (integer(state.get("status")) != 1) throw new ApiException(400, integer(state.get("status")) == 0 ? "任务尚未完成" : "奖励已领取");
        state.put("status", 2);
        user.put("shop_money", decimal(user.get("shop_money")).add(decimal(task.get("gold"))).setScale(2).toPlainString());
        Map<String, Object> profile = HomeEndpoints.profile(store, user);
        synchronized (store) {
            if (store.find("home_profiles", "user_id", id(user)) == null) store.table("home_profiles").add(profile);
        }
        profile.put("exp", decimal(profile.get("exp")).add(decimal(AgentFansEndpoints.taskExp(store, task))).toPlainString());
        return new Reply(200, "领取成功", null);
    }

    private Object appInfo(Request r) {
        Map<String, Object> user = me(r);
        return row("app_id", "wx_app_demo", "share_text", "注册即送兑换券，我的邀请码：" + text(user, "invite_code"));
    }

    // ---- lottery ----

    private Map<String, Object> lottery(Map<String, Object> user) {
        Map<String, Object> set = store.find("lottery_settings", "trader_phone", text(user, "phone"));
        if (set == null) {
            set = store.insert("lottery_settings", row("trader_phone", text(user, "phone"), "status", "0",
                    "trader_order", "T" + id(user), "limit_num", "1", "lottery_socre", "10", "limit_distance", "",
                    "rule_text", ""));
        }
        return set;
    }

    private Object lotterySettings(Request r) {
        Map<String, Object> set = lottery(me(r));
        Map<String, Object> data = new LinkedHashMap<>(set);
        data.put("prize", store.where("lottery_prizes", "act_id", text(set, "id")));
        return data;
    }

    private Object saveLotterySettings(Request r) {
        Map<String, Object> set = lottery(me(r));
        if (r.intParam("limit_num", -1) < 0 || r.intParam("lottery_socre", -1) < 0) {
            throw new ApiException(400, "请填写正确的次数和积分");
        }
        for (String key : new String[]{"limit_num", "lottery_socre", "limit_distance", "status", "rule_text"}) {
            if (r.param(key) != null) set.put(key, r.param(key));
        }
        return new Reply(200, "保存成功", null);
    }

    /** Redeems the code of a win at this merchant: a prize is handed over once. */
    private Object redeemWin(Request r) {
        Map<String, Object> user = me(r);
        Map<String, Object> win = store.find("lottery_wins", "order_sn", r.param("order_sn"));
        if (win == null || !text(win, "trader_phone").equals(text(user, "phone"))) {
            throw new ApiException(400, "无效的核销码");
        }
        if (!"0".equals(text(win, "status"))) throw new ApiException(400, "该奖品已核销");
        win.put("status", "1");
        return new Reply(200, "核销成功：" + text(win, "title"), null);
    }

    private Map<String, Object> prize(Request r) {
        Map<String, Object> prize = store.find("lottery_prizes", "id", r.param("id"));
        if (prize == null) throw new ApiException(400, "奖品不存在");
        return prize;
    }

    private Object prizeInfo(Request r) {
        me(r);
        return prize(r);
    }

    private Object savePrize(Request r) {
        Map<String, Object> set = lottery(me(r));
        int position = r.intParam("position", 0);
        if (position < 1 || position > 8) throw new ApiException(400, "奖品位置为1到8");
        Map<String, Object> prize = r.param("id") == null ? null : prize(r);
        for (Map<String, Object> other : store.where("lottery_prizes", "act_id", text(set, "id"))) {
            if (other != prize && text(other, "position").equals(String.valueOf(position))) {
                throw new ApiException(400, "该位置已有奖品");
            }
        }
        if (prize == null) {
            prize = store.insert("lottery_prizes", row("act_id", text(set, "id"), "icon", ""));
        }
        prize.put("name", r.param("name"));
        prize.put("position", String.valueOf(position));
        return new Reply(200, "保存成功", null);
    }

    private Object deletePrize(Request r) {
        me(r);
        store.table("lottery_prizes").remove(prize(r));
        return new Reply(200, "删除成功", null);
    }

    /** The user's wins, each with its merchant's card as trader_info. */
    private Object lotteryWins(Request r) {
        Map<String, Object> user = me(r);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> win : page(newestFirst(store.where("lottery_wins", "user_id", id(user))), r)) {
            Map<String, Object> out = new LinkedHashMap<>(win);
            Map<String, Object> trader = store.find("lottery_traders", "phone", text(win, "trader_phone"));
            if (trader != null) out.put("trader_info", trader);
            rows.add(out);
        }
        return rows;
    }

    /** Orders a prize to be sent to the address; a lottery prize is then claimed. */
    private Object claimPrize(Request r) {
        Map<String, Object> user = me(r);
        if (r.param("name", "").isEmpty() || r.param("address", "").isEmpty()) throw new ApiException(400, "请先选择地址");
        String sn = r.param("lottery_order_sn", "");
        if (!sn.isEmpty()) {
            Map<String, Object> win = store.find("lottery_wins", "order_sn", sn);
            if (win == null || !text(win, "user_id").equals(id(user))) throw new ApiException(400, "中奖记录不存在");
            if (!"0".equals(text(win, "status"))) throw new ApiException(400, "该奖品已领取");
            win.put("status", "1");
        }
        Map<String, Object> good = sn.isEmpty() ? store.find("exchange_goods", "goods_id", r.param("goodsid")) : null;
        String orderSn = "";
        if (good != null) {
            // a redeemed exchange-mall good (exchange_jifen) is an exchange order, paid from the account:
            // its money_price in exchange vouchers (shop_money); too few answer 265 with the recharge offer;
            // the good counts one more redeemed (sales_num)
            BigDecimal cost = decimal(good.get("money_price"));
            BigDecimal vouchers = decimal(user.get("shop_money"));
            if (vouchers.compareTo(cost) < 0) {
                return new Reply(265, "兑换券不足", row("profit_type", "2", "content", "兑换券不足，请先充值兑换券", "price", "100"));
            }
            user.put("shop_money", vouchers.subtract(cost).setScale(2).toPlainString());
            good.put("sales_num", String.valueOf(integer(good.get("sales_num")) + 1));
            orderSn = "EXO" + store.nextId();
            store.insert("exchange_orders", row("user_id", id(user), "order_sn", orderSn, "goods_id", good.get("goods_id"),
                    "short_title", good.get("short_title"), "goods_attr", r.param("goods_attr", ""), "score", good.get("score"),
                    "money_price", "", "goods_pic", good.get("goods_pic"), "create_at", now(), "pay_status", "2",
                    "order_status", "0", "shipping_status", "0", "service_status", "0", "pay_content", "account",
                    "shipping_state", new java.util.ArrayList<>()));
        }
        store.insert("prize_orders", row("user_id", id(user), "goodsid", r.param("goodsid"), "lottery_order_sn", sn, "order_sn", orderSn,
                "name", r.param("name"), "phone", r.param("phone", ""), "address", r.param("address"),
                "createtime", now()));
        return new Reply(200, "领取成功", row("msg", "领取成功，我们会尽快发货", "pay_content", "account"));
    }

    // ---- orders ----

    /**
     * The rebate orders: type is the status (3 all, 1 paid, 2 settled, 0 invalid), ctime the month
     * (1 this, 2 last), otype whose (my, fans: orders of the user's fans), order_type the platform.
     */
    private Object orders(Request r) {
        Map<String, Object> user = me(r);
        String type = r.param("type", "3");
        String ctime = r.param("ctime", "").trim();
        String owner = r.param("otype", "my");
        String platform = r.param("order_type", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        int payNum = 0;
        BigDecimal payMoney = BigDecimal.ZERO;
        BigDecimal income = BigDecimal.ZERO;
        for (Map<String, Object> order : store.table("rebate_orders")) {
            boolean mine = text(order, "user_id").equals(id(user));
            boolean fans = text(order, "inviter_id").equals(id(user));
            if (owner.equals("fans") ? !fans : !mine) continue;
            if (!ctime.isEmpty() && !ctime.equals(text(order, "month"))) continue;
            if (!platform.isEmpty() && !platform.equals(text(order, "order_type"))) continue;
            if (!"0".equals(text(order, "status"))) {
                payNum++;
                payMoney = payMoney.add(decimal(order.get("pay_price")));
                income = income.add(decimal(order.get("xiaog_yg")));
            }
            if (!type.equals("3") && !type.equals(text(order, "status"))) continue;
            rows.add(order);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pay_num", String.valueOf(payNum));
        data.put("pay_money", payMoney.setScale(2).toPlainString());
        data.put("total_rec", income.setScale(2).toPlainString());
        data.put("data", page(newestFirst(rows, "create_time"), r));
        return data;
    }

    private Object tableCode(Request r) {
        Map<String, Object> user = me(r);
        Map<String, Object> table = store.find("table_codes", "number", r.param("number"));
        if (table == null || !text(table, "trader_phone").equals(text(user, "phone"))) {
            throw new ApiException(400, "桌号不存在");
        }
        return new Reply(200, "桌号" + r.param("number"), text(table, "qr"));
    }

    private Object checkPin(Request r) {
        Map<String, Object> user = me(r);
        if (!text(user, "pay_pwd").equals(r.param("password"))) throw new ApiException(400, "密码错误，请重新输入");
        return new Reply(200, "验证成功", null);
    }

    /** Comments on a merchant (by its order number) or a goods' seller phone. */
    private Object comments(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : store.table("comments")) {
            if (!r.param("order", "").isEmpty() && !r.param("order").equals(text(c, "order"))) continue;
            if (!r.param("phone", "").isEmpty() && !r.param("phone").equals(text(c, "phone"))) continue;
            rows.add(c);
        }
        return wrap(page(newestFirst(rows, "create_at"), r));
    }

    // ---- helpers ----

    /** The request's user, its wallet fields filled from table wallets (or zero) on first use. */
    private Map<String, Object> me(Request r) {
        return wallet(r.requireUser());
    }

    /** The user's row with its wallet fields filled from table wallets (or zero) on first use. */
    private Map<String, Object> wallet(Map<String, Object> user) {
        synchronized (user) {
            if (!user.containsKey("sign_con")) {
                Map<String, Object> seed = store.find("wallets", "user_id", id(user));
                for (String key : WALLET) {
                    Object value = seed == null ? null : seed.get(key);
                    if (!user.containsKey(key) || user.get(key) == null) {
                        user.put(key, value != null ? value : key.endsWith("money") ? "0.00" : key.endsWith("time")
                                || key.endsWith("_sign") || key.endsWith("_code") || key.endsWith("_name")
                                || key.endsWith("_pwd") ? "" : key.endsWith("fee") ? "0.00" : 0);
                    }
                }
            }
        }
        return user;
    }

    private static String id(Map<String, Object> row) {
        return Store.text(row.get("id"));
    }

    private static String text(Map<String, Object> row, String key) {
        String value = Store.text(row.get(key));
        return value == null ? "" : value;
    }

    private static int integer(Object value) {
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return value == null ? 0 : (int) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BigDecimal decimal(Object value) {
        try {
            return value == null || String.valueOf(value).isEmpty() ? BigDecimal.ZERO : new BigDecimal(String.valueOf(value));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** A positive amount of money as typed. */
    private static BigDecimal amount(String value) {
        BigDecimal amount = decimal(value);
        if (amount.signum() <= 0) throw new ApiException(400, "请输入正确的金额");
        return amount;
    }

    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) row.put((String) pairs[i], pairs[i + 1]);
        return row;
    }

    /** A page as the app asks: page from 1, pageSize or pagesize. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Request r) {
        return r.page(rows, "pageSize", r.intParam("pagesize", 20));
    }

    /** A list in the {data: [...]} form of the beans with an inner data list. */
    private static Map<String, Object> wrap(List<Map<String, Object>> rows) {
        return row("data", rows);
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        for (String key : new String[]{"createtime", "create_at", "active_time"}) {
            if (!rows.isEmpty() && rows.get(0).containsKey(key)) return newestFirst(rows, key);
        }
        return rows;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String key) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> text(b, key).compareTo(text(a, key)));
        return sorted;
    }

    /**
     * The order string is built with a fixed app_id and with no sign, charset, timestamp or
     * version fields. The string an Alipay server SDK returns is signed with RSA2 and carries
     * those fields, and the Alipay app checks the signature before it pays. The subject and the
     * order number are also placed in the JSON unescaped and the whole string is not URL-encoded.
     */
    private static String alipayOrder(String sn, String price, String subject) {
        return "app_id=2019000000000000&biz_content={\"out_trade_no\":\"" + sn + "\",\"total_amount\":\"" + price
                + "\",\"subject\":\"" + subject + "\"}&method=alipay.trade.app.pay&sign_type=RSA2";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String date(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }
}
