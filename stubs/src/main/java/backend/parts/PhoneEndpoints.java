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
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server-bridged calls and the agent's call line.
 *
 * Call credit is the user's user_call_money (WalletOrdersEndpoints: on the user's row once the wallet
 * has been read, else in its wallets table; card/arecharge adds to it); with none left a call is refused. Tables (seed phone.json): calls (user_id, called, createtime, hold_time, cost: the calls the
 * server placed, newest first in account/calllog), call_lines (user_id, line_money, up_call_fee,
 * call_fee, call_rate, call_success, consume_total), call_line_days (user_id, addtime "yyyy-MM-dd",
 * consume, recharge_money, call_success, call_rate), money_records (HomeEndpoints' account/moneyrecord; mtype "3":
 * vouchers swapped for phone credit, extra/excall adds them). extra/checkwx reads the user's openid
 * (account/wxbind, AccountEndpoints, sets it).
 */
public class PhoneEndpoints implements Endpoints {
    private Store store;

    @Override
    public void register(Backend backend) {
        store = backend.store;
        store.seed("phone");
        backend.on("call/acall", this::placeCall);
        backend.on("account/calllog", this::callLog);
        backend.on("extra/checkwx", this::checkWx);
        backend.on("call/aline", this::callLine);
        backend.on("extra/excall", this::exchangeCall);
    }

    /** Vouchers (shop_money) for one yuan of call credit; user/sysinfo hands it out as shop_money_to_call_com. */
    public static final String SHOP_MONEY_TO_CALL = "1.5";

    /** Swaps shop_money vouchers for call credit at SHOP_MONEY_TO_CALL and logs it (money_records mtype "3"). */
    private Object exchangeCall(Request r) {
        Map<String, Object> user = r.requireUser();
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.param("shop_money", ""));
        } catch (NumberFormatException e) {
            throw new ApiException(400, "请选择兑换面额");
        }
        synchronized (user) {
            String have = wallet(store, user, "shop_money");
            BigDecimal vouchers = have.isEmpty() ? BigDecimal.ZERO : new BigDecimal(have);
            if (amount.signum() <= 0) throw new ApiException(400, "请选择兑换面额");
            if (amount.compareTo(vouchers) > 0) throw new ApiException(400, "兑换券不足");
            String credit = wallet(store, user, "user_call_money");
            BigDecimal added = amount.divide(new BigDecimal(SHOP_MONEY_TO_CALL), 2, RoundingMode.DOWN);
            user.put("shop_money", vouchers.subtract(amount).setScale(2, RoundingMode.DOWN).toPlainString());
            user.put("user_call_money", (credit.isEmpty() ? BigDecimal.ZERO : new BigDecimal(credit)).add(added)
                    .setScale(2, RoundingMode.DOWN).toPlainString());
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", Store.text(user.get("id")));
        row.put("mtype", "3");
        row.put("mold", "2");
        row.put("item", "兑换话费");
        row.put("change", "-" + amount.setScale(2, RoundingMode.DOWN).toPlainString());
        row.put("create_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        row.put("phone", Store.text(user.get("phone")));
        store.insert("money_records", row);
        return new Reply(200, "兑换成功", null);
    }

    /**
     * Places no real call: records it for the user and answers as the bridge does. Without credit
     * the answer is 265 with the recharge offer the app's RechargeDialog shows.
     */
    private Object placeCall(Request r) {
        Map<String, Object> user = r.requireUser();
        String called = r.param("called", "");
        if (called.isEmpty()) throw new ApiException(400, "请输入被叫号码");
        String uid = Store.text(user.get("id"));
        String credit = wallet(store, user, "user_call_money");
        if (credit.isEmpty() || Double.parseDouble(credit) <= 0) {
            Map<String, Object> offer = new LinkedHashMap<>();
            offer.put("profit_type", "1");
            offer.put("content", "通话余额不足，请充值后再拨打");
            offer.put("price", "50");
            return new Reply(265, "通话余额不足", offer);
        }
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("id", String.valueOf(store.nextId("calls")));
        call.put("user_id", uid);
        call.put("caller", r.param("caller", ""));
        call.put("called", called);
        call.put("address", r.param("address", ""));
        call.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        call.put("hold_time", "0");
        call.put("cost", "0.00");
        store.insert("calls", call);
        return new Reply(200, "呼叫成功，请注意接听来电", null);
    }

    private Object callLog(Request r) {
        String uid = Store.text(r.requireUser().get("id"));
        List<Map<String, Object>> rows;
        synchronized (store) {
            rows = new ArrayList<>(store.where("calls", "user_id", uid));
        }
        Collections.sort(rows, (a, b) -> Store.text(b.get("createtime")).compareTo(Store.text(a.get("createtime"))));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", r.page(rows, "pageSize", 10));
        return data;
    }

    private Object checkWx(Request r) {
        Map<String, Object> user = r.requireUser();
        String openid = Store.text(user.get("openid"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bind_wx", openid == null || openid.isEmpty() ? "0" : "1");
        return data;
    }

    /**
     * The line's daily figures (近7天/上周/本月): ctype 1 the last 7 days recorded, 2 the 7 days before
     * those, 3 the days of the newest day's month.
     */
    private Object callLine(Request r) {
        String uid = Store.text(r.requireUser().get("id"));
        Map<String, Object> line = store.find("call_lines", "user_id", uid);
        if (line == null) throw new ApiException(400, "暂无线路");
        List<Map<String, Object>> rows;
        synchronized (store) {
            rows = new ArrayList<>(store.where("call_line_days", "user_id", uid));
        }
        Collections.sort(rows, (a, b) -> Store.text(a.get("addtime")).compareTo(Store.text(b.get("addtime"))));
        int n = rows.size();
        String ctype = r.param("ctype", "1");
        if (ctype.equals("2")) {
            rows = rows.subList(Math.max(0, n - 14), Math.max(0, n - 7));
        } else if (ctype.equals("3")) {
            String month = n == 0 ? "" : Store.text(rows.get(n - 1).get("addtime")).substring(0, 7);
            List<Map<String, Object>> days = new ArrayList<>();
            for (Map<String, Object> row : rows) if (Store.text(row.get("addtime")).startsWith(month)) days.add(row);
            rows = days;
        } else {
            rows = rows.subList(Math.max(0, n - 7), n);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        for (String k : new String[]{"line_money", "up_call_fee", "call_fee"}) info.put(k, line.get(k));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("info", info);
        for (String k : new String[]{"call_rate", "call_success", "consume_total"}) data.put(k, line.get(k));
        data.put("data", rows);
        return data;
    }

    /** A wallet field as WalletOrdersEndpoints keeps it: on the user's row once read, else in wallets. */
    static String wallet(Store store, Map<String, Object> user, String key) {
        if (user.get(key) != null) return Store.text(user.get(key));
        Map<String, Object> wallet = store.find("wallets", "user_id", user.get("id"));
        return wallet == null || wallet.get(key) == null ? "" : Store.text(wallet.get(key));
    }
}
