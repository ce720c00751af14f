/*
 * Serves the back-office routes for merchants, agents and organisations from the in-memory tables
 * that register seeds, so register must run before any handler because it sets the backend and
 * store fields the handlers use. Each handler reads or changes Store rows directly and then
 * returns a plain value or a Reply, or throws ApiException with a 400 message. Most handlers start
 * from the signed-in user's id, and edits or deletes first check that the row's owner field
 * matches that id. The shared helpers make loose row values safe to use: text turns null into an
 * empty string, and decimal and integer turn blank or unparsable input into zero. newestFirst
 * compares its key as a string, so dates written in one fixed format come out newest first.
 */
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
import java.util.function.Predicate;

/**
 * The back office of merchants, agents and organisations. The organisation
 * directory, detail, info and per-level settings; the merchant profile and its categories, the
 * merchant application, scheduled close, table fee and payment password; cloud printers; promotions;
 * agent ads and their in-app targets; the agent's merchants, their commission and members; the
 * agent's recharge-card stock (make, allot, freeze, recharge, export); the merchant's points cards
 * and points recharge; exchange-store earnings, orders and withdrawals; reports and commission
 * lists; the call-fee setting and the agent's WeChat number.
 *
 * Besides this part's screens (category/syscate comes from HomeEndpoints), merchant_store, merchant_goods and agent_fans screens read some of
 * these routes (trader/account, trader/apply, trader/selltype, organize/detail,
 * organize/info, traderstore/ordertrader, extra/preshopmoneylog, agent/set): they answer with the
 * fields those screens read too.
 *
 * Tables (seed merchant_admin.json): organizations (org_sn, owner_id, org_name, logo, toppic, desc,
 * mobile, address, joinFee, open_join, cid, vip_list [{title, logo}]),
 * org_members (org_sn, user_id), org_settings (org_sn, name, title, logo, template, value),
 * sys_categories (type, cid, name, sub [{cid, name, image}]), sell_types (id, name), traders (user_id,
 * profile, close and table-fee settings, store balances, score, scale), trader_applies,
 * printer_models (model, name), printers (trader_id, sn, name, pr_model, logo), trader_acts
 * (trader_id, id, discount, type, start, end, price, present, point), ad_positions (position, name,
 * key), ads (id, owner_id, apuiser_type, position, txt1, pic1, pic1_url, tag, status), station_cates
 * (text, value, son), agent_merchants (agent_id, id, login_name, shop_name, logo, commission,
 * createtime), agent_rates, members (id, agent_id, trader_id, username, create_time, shop_money,
 * up_agent "0"/"1"), card_types, card_type_limits (agent_id, vals, tips), agent_cards (id, owner_id,
 * type, card_num, batch_num, user_phone, memo, call_money, shop_money, limite_time, active_time, status 1 unused / 2 used /
 * 3 frozen / 4 expired), card_batches (kind agent/score, owner_id, batch_num, createtime seconds,
 * ready), score_cards, store_orders, store_withdrawals, shop_money_logs (user_id, ctype, user_type,
 * ...), com_logs, call_coms; merchant_goods' trader_orders (trader/account's shop figures and trader/report's days).
 * The call-fee fields (call_fee, up_call_fee, user_fee, card_status) and wx_num live on the user's row.
 */
public class MerchantAdminEndpoints implements Endpoints {
    private static final String[] CARD_STATUS = {"", "未使用", "已使用", "已冻结", "已过期"};
    private Backend backend;
    private Store store;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        store = backend.store;
        store.seed("merchant_admin");
        // organisation and agent home
        backend.on("organize/list", this::organizations);
        backend.on("organize/detail", this::organization);
        backend.on("organize/info", this::organizationInfo);
        backend.on("organize/viplist", this::organizationSettings);
        backend.on("organize/orgset", this::saveOrganizationSettings);
        backend.on("agent/set", this::setWxNumber);
        backend.on("call/auserset", this::setCallFee);
        // merchant profile and application
        backend.on("trader/selltype", r -> store.table("sell_types"));
        backend.on("trader/info", r -> trader(r));
        backend.on("trader/edit", this::editTrader);
        backend.on("trader/apply", this::apply);
        // shop settings
        backend.on("trader/closestatus", this::closeStatus);
        backend.on("trader/tabletip", this::tableTip);
        backend.on("face/pwd", this::payPassword);
        // printers
        backend.on("trader/printer", r -> r.page(store.where("printers", "trader_id", id(r)), "pagesize", 20));
        backend.on("trader/printermodel", r -> store.table("printer_models"));
        backend.on("trader/printeradd", this::addPrinter);
        backend.on("trader/printerdel", this::deletePrinter);
        // promotions
        backend.on("trader/act", r -> wrap(store.where("trader_acts", "trader_id", id(r))));
        backend.on("trader/addact", r -> saveAct(r, null));
        backend.on("trader/editact", r -> saveAct(r, r.param("id")));
        backend.on("trader/delact", this::deleteAct);
        // ads
        backend.on("agent/adv", this::ads);
        backend.on("agent/addadv", r -> saveAd(r, null));
        backend.on("agent/editadv", r -> saveAd(r, r.param("id")));
        backend.on("agent/deladv", this::deleteAd);
        backend.on("agent/stationcate", r -> store.table("station_cates"));
        // the agent's merchants and members
        backend.on("agent/tradelist", this::merchants);
        backend.on("agent/tradeset", this::setCommission);
        backend.on("agent/traderate", this::defaultCommission);
        backend.on("agent/tradeuser", this::members);
        backend.on("extra/setupagent", this::setUpAgent);
        // recharge-card stock
        backend.on("card/cardtype", r -> store.table("card_types"));
        backend.on("card/typelimit", this::typeLimit);
        backend.on("card/alist", this::agentCards);
        backend.on("card/ado", this::cardAction);
        backend.on("card/adiradd", this::rechargeCard);
        backend.on("card/amakecard", this::makeCards);
        backend.on("card/aexportlist", r -> batches(r, "agent"));
        backend.onRaw("card/download", this::download);
        // points cards and points recharge
        backend.on("traderscore/cardlist", this::scoreCards);
        backend.on("traderscore/carddo", this::scoreCardAction);
        backend.on("traderscore/cardmake", this::makeScoreCards);
        backend.on("traderscore/exportlist", r -> batches(r, "score"));
        backend.on("traderscore/export", this::exportScoreBatch);
        backend.on("traderscore/traderinfo", this::scoreInfo);
        backend.on("traderscore/recharge", this::scoreRecharge);
        // exchange-store earnings and withdrawal
        backend.on("trader/account", this::account);
        backend.on("traderstore/ordertrader", this::storeOrders);
        backend.on("traderstore/withdrawal", this::withdraw);
        backend.on("traderstore/withdrawalrecord", r -> wrap(r.page(newestFirst(store.where("store_withdrawals", "trader_id", id(r))), "pagesize", 20)));
        backend.on("extra/preshopmoneylog", this::shopMoneyLog);
        // reports
        backend.on("trader/report", this::report);
        backend.on("agent/comlist", r -> r.page(filterLogs(store.where("com_logs", "agent_id", id(r)), r), "pageSize", 20));
        backend.on("agent/callcom", r -> wrap(r.page(filterLogs(store.where("call_coms", "agent_id", id(r)), r), "pagesize", 20)));
    }

    // ---------------------------------------------------------------- organisations

    private Object organizations(Request r) {
        String user = id(r);
        boolean joinedOnly = "2".equals(r.param("type"));
        String keyword = r.param("keyword", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> org : store.table("organizations")) {
            boolean joined = joined(org, user);
            if (joinedOnly && !joined) continue;
            if (!keyword.isEmpty() && !text(org, "org_name").contains(keyword)) continue;
            rows.add(orgView(org, joined));
        }
        return r.page(rows, "pagesize", 20);
    }

    private Object organization(Request r) {
        Map<String, Object> org = store.find("organizations", "org_sn", r.param("org_sn"));
        if (org == null) throw new ApiException(400, "组织不存在");
        return orgView(org, joined(org, id(r)));
    }

    /** The organisation the user runs. */
    private Map<String, Object> ownOrganization(Request r) {
        Map<String, Object> org = store.find("organizations", "owner_id", id(r));
        if (org == null) throw new ApiException(400, "您还没有创建组织");
        return org;
    }

    /** The user's organisation (status "1" approved), else its latest application (merchant_store's org_applies: "0" in review, "2" refused). */
    private Object organizationInfo(Request r) {
        Map<String, Object> org = store.find("organizations", "owner_id", id(r));
        List<Map<String, Object>> applies = store.where("org_applies", "user_id", id(r));
        if (org == null && applies.isEmpty()) throw new ApiException(400, "您还没有创建组织");
        Map<String, Object> data = new LinkedHashMap<>(org != null ? org : applies.get(applies.size() - 1));
        if (org != null) data.put("status", "1");
        data.put("status_str", "1".equals(text(data, "status")) ? "已通过" : "2".equals(text(data, "status")) ? "已拒绝" : "审核中");
        return data;
    }

    private Object organizationSettings(Request r) {
        return store.where("org_settings", "org_sn", text(ownOrganization(r), "org_sn"));
    }

    private Object saveOrganizationSettings(Request r) {
        Map<String, Object> org = ownOrganization(r);
        for (Map<String, Object> setting : store.where("org_settings", "org_sn", text(org, "org_sn"))) {
            String value = r.param(text(setting, "name"));
            if (value != null) setting.put("value", value);
        }
        if (r.param("open_join") != null) org.put("open_join", r.param("open_join"));
        return "设置成功";
    }

    private boolean joined(Map<String, Object> org, String user) {
        for (Map<String, Object> member : store.where("org_members", "org_sn", text(org, "org_sn"))) {
            if (text(member, "user_id").equals(user)) return true;
        }
        return false;
    }

    /** userNum counts the organisation's members, traderNum those of them who run a shop. */
    private Map<String, Object> orgView(Map<String, Object> org, boolean joined) {
        Map<String, Object> view = new LinkedHashMap<>(org);
        view.remove("owner_id");
        view.put("is_join", joined ? "1" : "0");
        List<Map<String, Object>> members = store.where("org_members", "org_sn", text(org, "org_sn"));
        view.put("userNum", String.valueOf(members.size()));
        view.put("traderNum", String.valueOf(members.stream().filter(m -> store.find("traders", "user_id", m.get("user_id")) != null).count()));
        return view;
    }

    private Object setWxNumber(Request r) {
        if (r.param("apply_status") != null) { // AgentFansEndpoints: Fans_Manager_Activity's "open immediately" switch
            r.requireUser().put("apply_status", r.param("apply_status"));
            return new Reply(200, "设置成功", null);
        }
        String wx = r.param("wx_num", "");
        if (wx.isEmpty()) throw new ApiException(400, "请输入微信号");
        r.requireUser().put("wx_num", wx);
        return new Reply(200, "设置成功", null);
    }

    /** The call fee may not go below the upper level's fee (fee_tip_ says so on the screen). */
    private Object setCallFee(Request r) {
        Map<String, Object> user = r.requireUser();
        BigDecimal fee = decimal(r.param("call_fee"));
        BigDecimal upper = decimal(value(user, "up_call_fee"));
        if (fee.signum() <= 0) throw new ApiException(400, "请输入正确的通话费率");
        if (fee.compareTo(upper) < 0) throw new ApiException(400, "费率不能低于上级费率" + Store.text(value(user, "up_call_fee")) + "元/分钟");
        walletFields(user);
        user.put("call_fee", r.param("call_fee"));
        if (!r.param("user_fee", "").isEmpty()) user.put("user_fee", r.param("user_fee"));
        user.put("card_status", r.intParam("card_status", 1));
        return new Reply(200, "设置成功", null);
    }

    // ---------------------------------------------------------------- merchant profile and settings

    private Map<String, Object> trader(Request r) {
        Map<String, Object> trader = store.find("traders", "user_id", id(r));
        if (trader == null) throw new ApiException(400, "您还不是商家");
        return trader;
    }

    private Object editTrader(Request r) {
        Map<String, Object> trader = trader(r);
        if (r.param("nickname", "").isEmpty()) throw new ApiException(400, "商家昵称不能为空");
        trader.put("name", r.param("nickname"));
        copy(r, trader, "login_name", "phone", "logo", "logo", "address", "addr", "pic", "pic", "openingTime", "odt",
                "servicePhone", "stel", "description", "des", "selltype", "selltype", "selldis", "selldis", "lat", "lat", "lnt", "lng");
        if (r.param("cate_name") != null) {
            trader.put("catid", r.param("cate_name"));
            Map<String, Object> cat = store.find("sys_categories", "cid", r.param("cate_name"));
            if (cat != null) trader.put("cat", text(cat, "name"));
        }
        if (r.param("subcatid") != null) {
            trader.put("subcatid", r.param("subcatid"));
            trader.put("subcatname", subCategoryName(r.param("subcatid")));
        }
        if (r.param("selltype") != null) {
            Map<String, Object> type = store.find("sell_types", "id", r.param("selltype"));
            if (type != null) trader.put("stypename", text(type, "name"));
        }
        if (!r.param("password", "").isEmpty()) r.requireUser().put("password", r.param("password"));
        return "修改成功";
    }

    private String subCategoryName(String cid) {
        for (Map<String, Object> cat : store.table("sys_categories")) {
            Object subs = cat.get("sub");
            if (!(subs instanceof List)) continue;
            for (Object sub : (List<?>) subs) {
                if (sub instanceof Map && cid.equals(Store.text(((Map<?, ?>) sub).get("cid")))) {
                    return Store.text(((Map<?, ?>) sub).get("name"));
                }
            }
        }
        return "";
    }

    private Object apply(Request r) {
        Map<String, Object> user = r.requireUser();
        // SJ_JoinActivity sends the shop form first (nickname...), SJ_Apply_Card_Activity then the certificates
        boolean form = r.params.containsKey("nickname");
        for (String key : form ? new String[]{"login_name", "nickname"} : new String[]{"name", "mobile", "card_hand", "card_front", "card_back", "license"}) {
            if (r.param(key, "").isEmpty()) throw new ApiException(400, "请填写完整的申请资料");
        }
        Map<String, Object> row = store.find("trader_applies", "user_id", Store.text(user.get("id")));
        if (row == null) row = store.insert("trader_applies", row("user_id", Store.text(user.get("id"))));
        row.putAll(r.params);
        row.remove("sign");
        if (form) return "保存成功";
        row.put("status", "0");
        row.put("createtime", now());
        return "提交成功，请等待审核";
    }

    /** type 1 reads the scheduled close, type 2 saves it; closeStatus "0" is on, "1" off. */
    private Object closeStatus(Request r) {
        Map<String, Object> trader = trader(r);
        if ("2".equals(r.param("type"))) {
            String status = r.param("closeStatus", "");
            if (!status.equals("0") && !status.equals("1")) throw new ApiException(400, "请设置定时打烊状态");
            if (status.equals("0")) {
                String start = r.param("closeStart", ""), end = r.param("closeEnd", "");
                if (start.isEmpty() || end.isEmpty()) throw new ApiException(400, "请选择打烊时间");
                if (end.compareTo(start) <= 0) throw new ApiException(400, "结束时间须晚于开始时间");
                trader.put("closeStart", start);
                trader.put("closeEnd", end);
            }
            trader.put("closeStatus", status);
            return "设置成功";
        }
        return new Reply(200, "获取成功", row("closeStatus", text(trader, "closeStatus"),
                "closeStart", text(trader, "closeStart"), "closeEnd", text(trader, "closeEnd")));
    }

    private Object tableTip(Request r) {
        Map<String, Object> trader = trader(r);
        if ("set".equals(r.param("action"))) {
            String on = r.param("is_table_tip", "0");
            if (on.equals("1") && decimal(r.param("table_tip")).signum() <= 0) throw new ApiException(400, "请输入正确的餐位费");
            trader.put("is_table_tip", on);
            trader.put("table_tip", r.param("table_tip", ""));
            return "设置成功";
        }
        return row("is_table_tip", text(trader, "is_table_tip"), "table_tip", text(trader, "table_tip"));
    }

    private Object payPassword(Request r) {
        Map<String, Object> user = r.requireUser();
        String pwd = r.param("password", "");
        if (!pwd.matches("\\d{6}")) throw new ApiException(400, "支付密码须为6位数字");
        if (!pwd.equals(r.param("surePassword"))) throw new ApiException(400, "两次输入的密码不一致");
        walletFields(user);
        user.put("pay_pwd", pwd);
        return new Reply(200, "支付密码设置成功", null);
    }

    // ---------------------------------------------------------------- printers

    private Object addPrinter(Request r) {
        String trader = id(r);
        String sn = r.param("orcode", "");
        Map<String, Object> model = store.find("printer_models", "model", r.param("pr_model"));
        if (sn.isEmpty() || model == null) throw new ApiException(400, "请选择打印机型号并扫描打印机");
        if (store.find("printers", "sn", sn) != null) throw new ApiException(400, "该打印机已被绑定");
        store.insert("printers", row("trader_id", trader, "sn", sn, "name", text(model, "name"),
                "pr_model", text(model, "model"), "logo", "upload/ma/printer.png"));
        return "绑定成功";
    }

    /** The screen shows "data" on failure too, so the reply carries the message there as well. */
    private Object deletePrinter(Request r) {
        Map<String, Object> printer = store.find("printers", "sn", r.param("sn"));
        if (printer == null || !text(printer, "trader_id").equals(id(r))) return new Reply(400, "打印机不存在", "打印机不存在");
        store.table("printers").remove(printer);
        return "删除成功";
    }

    // ---------------------------------------------------------------- promotions

    private Object saveAct(Request r, String id) {
        String trader = id(r);
        if (decimal(r.param("discount")).signum() <= 0) throw new ApiException(400, "请输入正确的消费金额");
        if (r.param("start", "").isEmpty() || r.param("end", "").isEmpty()) throw new ApiException(400, "请选择活动时间");
        if (r.param("end").compareTo(r.param("start")) < 0) throw new ApiException(400, "结束日期不能早于开始日期");
        Map<String, Object> act;
        if (id == null) {
            act = store.insert("trader_acts", row("trader_id", trader));
        } else {
            act = store.find("trader_acts", "id", id);
            if (act == null || !text(act, "trader_id").equals(trader)) throw new ApiException(400, "活动不存在");
        }
        for (String key : new String[]{"discount", "type", "start", "end", "price", "present", "point"}) {
            act.put(key, r.param(key, ""));
        }
        act.put("title", actTitle(act));
        return new Reply(200, id == null ? "添加成功" : "修改成功", null);
    }

    private static String actTitle(Map<String, Object> act) {
        String need = "满" + text(act, "discount");
        if (!text(act, "present").isEmpty()) return need + "送" + text(act, "present") + "兑换券";
        if (!text(act, "point").isEmpty()) return need + "送" + text(act, "point") + "积分";
        if (text(act, "price").startsWith("-")) return need + "减" + text(act, "price").substring(1);
        return need + "享" + text(act, "price") + "折";
    }

    private Object deleteAct(Request r) {
        Map<String, Object> act = store.find("trader_acts", "id", r.param("id"));
        if (act == null || !text(act, "trader_id").equals(id(r))) throw new ApiException(400, "活动不存在");
        store.table("trader_acts").remove(act);
        return new Reply(200, "删除成功", null);
    }

    // ---------------------------------------------------------------- ads

    /**
     * With type "manage" the user's ads by place (SJ_Ad_Bean); otherwise every ad place keyed by its
     * position, each with its name and the ads of the user's kind (apuiser_type 2 agent, 3 merchant).
     */
    private Object ads(Request r) {
        String owner = id(r);
        List<Map<String, Object>> mine = store.where("ads", "owner_id", owner);
        Map<String, Object> data = new LinkedHashMap<>();
        for (Map<String, Object> place : store.table("ad_positions")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> ad : mine) {
                if (!text(ad, "position").equals(text(place, "position"))) continue;
                if (r.param("apuiser_type") != null && !text(ad, "apuiser_type").equals(r.param("apuiser_type"))) continue;
                list.add(ad);
            }
            if ("manage".equals(r.param("type"))) {
                data.put(text(place, "key"), list);
            } else {
                data.put(text(place, "position"), row("name", text(place, "name"),
                        "position", Integer.parseInt(text(place, "position")), "list", list));
            }
        }
        return data;
    }

    private Object saveAd(Request r, String id) {
        String owner = id(r);
        if (r.param("pic", "").isEmpty()) throw new ApiException(400, "请上传广告图片");
        Map<String, Object> ad;
        if (id == null) {
            if (store.find("ad_positions", "position", r.param("position")) == null) throw new ApiException(400, "请选择广告位置");
            String kind = "2".equals(text(r.requireUser(), "user_type")) ? "2" : "3";
            ad = store.insert("ads", row("owner_id", owner, "apuiser_type", r.param("apuiser_type", kind),
                    "position", r.param("position"), "status", "1", "tag", "url", "txt1", ""));
        } else {
            ad = store.find("ads", "id", id);
            if (ad == null || !text(ad, "owner_id").equals(owner)) throw new ApiException(400, "广告不存在");
        }
        ad.put("pic1", r.param("pic"));
        ad.put("pic1_url", r.param("picurl", ""));
        copy(r, ad, "title", "txt1", "tag", "tag", "status", "status");
        return new Reply(200, id == null ? "添加成功" : "修改成功", null);
    }

    private Object deleteAd(Request r) {
        Map<String, Object> ad = store.find("ads", "id", r.param("id"));
        if (ad == null || !text(ad, "owner_id").equals(id(r))) throw new ApiException(400, "广告不存在");
        store.table("ads").remove(ad);
        return new Reply(200, "删除成功", null);
    }

    // ---------------------------------------------------------------- the agent's merchants and members

    private Object merchants(Request r) {
        String keyword = r.param("keyword", "");
        String since = r.param("start_time", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : store.where("agent_merchants", "agent_id", id(r))) {
            if (!keyword.isEmpty() && !text(m, "login_name").contains(keyword) && !text(m, "shop_name").contains(keyword)) continue;
            if (!since.isEmpty() && text(m, "createtime").compareTo(since) < 0) continue;
            rows.add(m);
        }
        return wrap(r.page(rows, "pagesize", 20));
    }

    private Object setCommission(Request r) {
        Map<String, Object> merchant = ownMerchant(r, r.param("trader_id"));
        int commission = r.intParam("commission", -1);
        if (commission < 0 || commission > 100) throw new ApiException(400, "佣金比例须在0-100之间");
        merchant.put("commission", String.valueOf(commission));
        return new Reply(200, "设置成功", null);
    }

    private Map<String, Object> ownMerchant(Request r, String traderId) {
        for (Map<String, Object> m : store.where("agent_merchants", "agent_id", id(r))) {
            if (text(m, "id").equals(traderId)) return m;
        }
        throw new ApiException(400, "商家不存在");
    }

    private Object defaultCommission(Request r) {
        String agent = id(r);
        Map<String, Object> rate = store.find("agent_rates", "agent_id", agent);
        if (rate == null) rate = store.insert("agent_rates", row("agent_id", agent, "trader_commission", "0"));
        if ("set".equals(r.param("type"))) {
            BigDecimal value = decimal(r.param("rate"));
            if (value.signum() < 0 || value.compareTo(new BigDecimal(100)) > 0) {
                return new Reply(400, "佣金比例须在0-100之间", "佣金比例须在0-100之间");
            }
            rate.put("trader_commission", value.stripTrailingZeros().toPlainString());
            return "设置成功";
        }
        return row("trader_commission", text(rate, "trader_commission"));
    }

    private Object members(Request r) {
        String phone = r.param("moblie", "");
        String from = r.param("start_time", ""), to = r.param("end_time", "");
        String trader = r.param("trader_id", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        // apuiser_type 3 is a merchant looking at its own members, 2 an agent at its merchants' members
        String owner = "3".equals(r.param("apuiser_type")) ? "trader_id" : "agent_id";
        for (Map<String, Object> m : store.where("members", owner, id(r))) {
            if (!phone.isEmpty() && !text(m, "username").contains(phone)) continue;
            if (!trader.isEmpty() && !text(m, "trader_id").equals(trader)) continue;
            String day = text(m, "create_time").split(" ")[0];
            if (!from.isEmpty() && day.compareTo(from) < 0) continue;
            if (!to.isEmpty() && day.compareTo(to) > 0) continue;
            rows.add(m);
        }
        return wrap(r.page(newestFirst(rows, "create_time"), "pagesize", 20));
    }

    private Object setUpAgent(Request r) {
        Map<String, Object> member = store.find("members", "id", r.param("id"));
        if (member == null || !text(member, "agent_id").equals(id(r))) throw new ApiException(400, "会员不存在");
        String up = r.param("up_agent", "");
        if (!up.equals("0") && !up.equals("1")) throw new ApiException(400, "参数错误");
        member.put("up_agent", up);
        return up.equals("1") ? "已允许该会员升级" : "已关闭该会员升级";
    }

    // ---------------------------------------------------------------- recharge-card stock

    private Object typeLimit(Request r) {
        Map<String, Object> limit = store.find("card_type_limits", "agent_id", id(r));
        List<Map<String, Object>> types = new ArrayList<>();
        if (limit != null) {
            for (Map<String, Object> type : store.table("card_types")) {
                if (((List<?>) limit.get("vals")).contains(text(type, "val"))) types.add(type);
            }
        }
        return row("tips", limit == null ? "您暂无生成卡密的权限" : text(limit, "tips"), "card_type", types);
    }

    /** The filters the card list and the card actions share. */
    private Predicate<Map<String, Object>> cardFilter(Request r, String startKey, String endKey) {
        String type = r.param("type", ""), status = r.param("status", "");
        String cardNum = r.param("card_num", ""), batch = r.param("batch", ""), phone = r.param("phone", "");
        String start = r.param(startKey, ""), end = r.param(endKey, "");
        return c -> (type.isEmpty() || text(c, "type").equals(type))
                && (status.isEmpty() || text(c, "status").equals(status))
                && (cardNum.isEmpty() || text(c, "card_num").equals(cardNum))
                && (batch.isEmpty() || text(c, "batch_num").equals(batch))
                && (phone.isEmpty() || text(c, "user_phone").contains(phone))
                && (start.isEmpty() || text(c, "card_num").compareTo(start) >= 0)
                && (end.isEmpty() || text(c, "card_num").compareTo(end) <= 0);
    }

    private List<Map<String, Object>> cards(String table, String ownerKey, String owner, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : store.where(table, ownerKey, owner)) {
            if (filter.test(c)) rows.add(c);
        }
        return rows;
    }

    private Object agentCards(Request r) {
        String owner = r.param("t_user_id", "").isEmpty() ? id(r) : r.param("t_user_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : r.page(cards("agent_cards", "owner_id", owner, cardFilter(r, "start_num", "end_num")), "pageSize", 20)) {
            rows.add(cardView(c));
        }
        return rows;
    }

    private static Map<String, Object> cardView(Map<String, Object> card) {
        Map<String, Object> view = new LinkedHashMap<>(card);
        view.put("c_status", CARD_STATUS[Math.max(0, Math.min(4, integer(card.get("status"))))]);
        return view;
    }

    /** action 1 allots the matching cards to t_trader_id, 2 freezes them, 3 unfreezes them. */
    private Object cardAction(Request r) {
        String agent = id(r);
        String action = r.param("action", "");
        List<Map<String, Object>> matching = cards("agent_cards", "owner_id", agent, cardFilter(r, "start_card", "end_card"));
        int changed = 0;
        if (action.equals("1")) {
            String target = r.param("t_trader_id", "");
            if (target.isEmpty()) throw new ApiException(400, "请选择划拨的商家");
            ownMerchant(r, target);
            for (Map<String, Object> c : matching) {
                if (!text(c, "status").equals("1")) continue;
                c.put("owner_id", target);
                changed++;
            }
            if (changed == 0) throw new ApiException(400, "没有可划拨的卡密");
            return new Reply(200, "成功划拨" + changed + "张卡密", null);
        }
        String from = action.equals("2") ? "1" : action.equals("3") ? "3" : null;
        if (from == null) throw new ApiException(400, "参数错误");
        for (Map<String, Object> c : matching) {
            if (!text(c, "status").equals(from)) continue;
            c.put("status", action.equals("2") ? "3" : "1");
            changed++;
        }
        return new Reply(200, (action.equals("2") ? "成功冻结" : "成功解冻") + changed + "张卡密", null);
    }

    /**
     * Recharges an unused card of the agent straight to a registered user's phone: the card's call
     * credit and exchange vouchers go to the user's wallet, a benefit card (type 5) opens the benefits.
     */
    private Object rechargeCard(Request r) {
        Map<String, Object> card = store.find("agent_cards", "id", r.param("id"));
        if (card == null || !text(card, "owner_id").equals(id(r))) throw new ApiException(400, "卡密不存在");
        if (!text(card, "status").equals("1")) throw new ApiException(400, "该卡密不能充值");
        String phone = r.param("phone", "");
        Map<String, Object> user = store.find("users", "phone", phone);
        if (user == null) throw new ApiException(400, "该手机号未注册");
        walletFields(user);
        user.put("user_call_money", decimal(user.get("user_call_money")).add(decimal(card.get("call_money"))).setScale(2).toPlainString());
        user.put("shop_money", decimal(user.get("shop_money")).add(decimal(card.get("shop_money"))).setScale(2).toPlainString());
        if (text(card, "type").equals("5")) user.put("card_status", 1);
        card.put("status", "2");
        card.put("user_phone", phone);
        card.put("active_time", now());
        return new Reply(200, "充值成功", null);
    }

    /** Makes ten cards from the start number, as a new batch whose spreadsheet can be exported. */
    private Object makeCards(Request r) {
        String agent = id(r);
        String type = r.param("type", "");
        Map<String, Object> limit = store.find("card_type_limits", "agent_id", agent);
        if (limit == null || !((List<?>) limit.get("vals")).contains(type)) throw new ApiException(400, "您无权生成该类型的卡密");
        long start;
        try {
            start = Long.parseLong(r.param("card_num", ""));
        } catch (NumberFormatException e) {
            throw new ApiException(400, "请输入正确的起始卡号");
        }
        if (r.param("limit_time", "").isEmpty()) throw new ApiException(400, "请选择截止日期");
        for (long n = start; n < start + 10; n++) {
            if (store.find("agent_cards", "card_num", String.valueOf(n)) != null) throw new ApiException(400, "卡号" + n + "已存在");
        }
        String batch = "B" + store.nextId();
        String memo = r.param("memo", "").isEmpty() ? cardMemo(type, r) : r.param("memo");
        for (long n = start; n < start + 10; n++) {
            store.insert("agent_cards", row("owner_id", agent, "type", type, "card_num", String.valueOf(n), "batch_num", batch,
                    "user_phone", "", "memo", memo, "limite_time", r.param("limit_time"), "active_time", "", "status", "1",
                    "call_money", r.param("call_money", ""), "shop_money", r.param("shop_money", "")));
        }
        store.insert("card_batches", row("kind", "agent", "owner_id", agent, "batch_num", batch,
                "createtime", String.valueOf(System.currentTimeMillis() / 1000), "ready", "1"));
        return new Reply(200, "成功生成10张卡密，批号" + batch, null);
    }

    private String cardMemo(String type, Request r) {
        Map<String, Object> cardType = store.find("card_types", "val", type);
        String name = cardType == null ? "" : text(cardType, "title");
        if (!r.param("call_money", "").isEmpty()) name += " 话费" + r.param("call_money") + "元";
        if (!r.param("shop_money", "").isEmpty()) name += " 兑换券" + r.param("shop_money") + "元";
        return name;
    }

    /** Batches newest first; a batch whose file is not made yet has an empty download_url. */
    private Object batches(Request r, String kind) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> b : store.where("card_batches", "owner_id", id(r))) {
            if (!text(b, "kind").equals(kind)) continue;
            rows.add(row("batch_num", text(b, "batch_num"), "createtime", text(b, "createtime"),
                    "download_url", text(b, "ready").equals("1") ? downloadUrl(text(b, "batch_num")) : ""));
        }
        return r.page(newestFirst(rows, "createtime"), kind.equals("agent") ? "pageSize" : "pagesize", 20);
    }

    private String downloadUrl(String batch) {
        return backend.baseUrl() + "card/download?batch=" + batch;
    }

    /** The batch's spreadsheet (a stand-in: its card numbers as rows, in the JSON this server speaks). */
    private Object download(Request r) {
        String batch = r.param("batch", "");
        List<List<String>> rows = new ArrayList<>();
        for (String table : new String[]{"agent_cards", "score_cards"}) {
            for (Map<String, Object> c : store.where(table, "batch_num", batch)) {
                List<String> line = new ArrayList<>();
                line.add(text(c, "card_num"));
                line.add(text(c, table.equals("agent_cards") ? "memo" : "score"));
                line.add(text(c, "limite_time"));
                rows.add(line);
            }
        }
        return row("batch", batch, "rows", rows);
    }

    // ---------------------------------------------------------------- points cards and recharge

    private Object scoreCards(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : r.page(cards("score_cards", "trader_id", id(r), cardFilter(r, "start_num", "end_num")), "pagesize", 20)) {
            rows.add(cardView(c));
        }
        return wrap(rows);
    }

    /** action 1 freezes the matching unused points cards, 2 unfreezes frozen ones. */
    private Object scoreCardAction(Request r) {
        String action = r.param("action", "");
        if (!action.equals("1") && !action.equals("2")) throw new ApiException(400, "参数错误");
        int changed = 0;
        for (Map<String, Object> c : cards("score_cards", "trader_id", id(r), cardFilter(r, "start_num", "end_num"))) {
            if (!text(c, "status").equals(action.equals("1") ? "1" : "3")) continue;
            c.put("status", action.equals("1") ? "3" : "1");
            changed++;
        }
        return new Reply(200, (action.equals("1") ? "成功冻结" : "成功解冻") + changed + "张积分卡", null);
    }

    /** Makes ten points cards; the batch's file is made when the merchant asks for it (export). */
    private Object makeScoreCards(Request r) {
        String trader = id(r);
        long start;
        try {
            start = Long.parseLong(r.param("card_num", ""));
        } catch (NumberFormatException e) {
            throw new ApiException(400, "请输入正确的起始卡号");
        }
        int score = r.intParam("score", 0);
        if (score <= 0) throw new ApiException(400, "请输入正确的积分面值");
        BigDecimal cost = new BigDecimal(score * 10);
        Map<String, Object> info = trader(r);
        if (decimal(info.get("score")).compareTo(cost) < 0) throw new ApiException(400, "积分余额不足，请先充值");
        info.put("score", decimal(info.get("score")).subtract(cost).toPlainString());
        String batch = "J" + store.nextId();
        for (long n = start; n < start + 10; n++) {
            store.insert("score_cards", row("trader_id", trader, "card_num", String.valueOf(n), "batch_num", batch,
                    "score", String.valueOf(score), "status", "1", "limite_time", r.param("limit_time", "")));
        }
        store.insert("card_batches", row("kind", "score", "owner_id", trader, "batch_num", batch,
                "createtime", String.valueOf(System.currentTimeMillis() / 1000), "ready", "0"));
        return "成功制作10张积分卡，批号" + batch;
    }

    private Object exportScoreBatch(Request r) {
        for (Map<String, Object> b : store.where("card_batches", "batch_num", r.param("batch"))) {
            if (text(b, "kind").equals("score") && text(b, "owner_id").equals(id(r))) {
                b.put("ready", "1");
                return downloadUrl(text(b, "batch_num"));
            }
        }
        throw new ApiException(400, "批次不存在");
    }

    private Object scoreInfo(Request r) {
        Map<String, Object> trader = trader(r);
        return row("trader_phone", text(trader, "phone"), "score", text(trader, "score"), "scale", text(trader, "scale"));
    }

    /** An unpaid Alipay order for the points; Alipay's answer never reaches this server. */
    private Object scoreRecharge(Request r) {
        trader(r);
        int money = r.intParam("money", 0);
        if (money <= 0) throw new ApiException(400, "充值金额不能小于0元");
        String sn = "JF" + store.nextId();
        store.insert("score_orders", row("trader_id", id(r), "order_sn", sn, "money", String.valueOf(money), "status", "0", "createtime", now()));
        return "app_id=2019000000000000&biz_content={\"out_trade_no\":\"" + sn + "\",\"total_amount\":\"" + money
                + ".00\",\"subject\":\"商家积分充值\"}&method=alipay.trade.app.pay&sign_type=RSA2";
    }

    // ---------------------------------------------------------------- exchange-store earnings

    private Object account(Request r) {
        Map<String, Object> trader = trader(r);
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : new String[]{"store_money", "store_total", "store_money_withdrawal", "pre_shop_money"}) {
            data.put(key, text(trader, key));
        }
        // the withdrawable balance is the merchant's wallet money, which account/cash draws on
        data.put("money", Store.text(value(r.requireUser(), "money")));
        // to settle: the price of the exchanges whose code the store has not yet redeemed (traderstore/sure settles them)
        BigDecimal unsettled = BigDecimal.ZERO;
        for (Map<String, Object> o : store.where("store_orders", "trader_id", id(r))) {
            if ("0".equals(text(o, "status"))) unsettled = unsettled.add(decimal(o.get("price")));
        }
        data.put("store_unuse", unsettled.setScale(2).toPlainString());
        // the exchange store's orders and income of today, yesterday, this month and last month, and
        // the shop's paid orders (trader_orders) of today and yesterday; vouchers paid the goods of those paid by them
        String[] periods = {"today", "yesterday", "thismonth", "lastmonth"};
        for (int i = 0; i < periods.length; i++) {
            String made = AgentFansEndpoints.periodDay(i);
            tally(data, "store_" + periods[i], store.where("store_orders", "trader_id", id(r)), made, o -> true, o -> decimal(o.get("price")));
            if (i < 2) tally(data, periods[i], store.where("trader_orders", "trader_id", id(r)), made, MerchantAdminEndpoints::paid,
                    MerchantAdminEndpoints::income);
        }
        // the orders whose consumption code the shop verified (trader/suretrader marks them done)
        int verified = 0;
        for (Map<String, Object> o : store.where("trader_orders", "trader_id", id(r))) {
            if ("1".equals(text(o, "order_status"))) verified++;
        }
        data.put("pick_up", String.valueOf(verified));
        return data;
    }

    private static boolean paid(Map<String, Object> order) {
        return "1".equals(text(order, "pay_status"));
    }

    /** What a shop order brought in: vouchers paid the goods of those paid by them. */
    private static BigDecimal income(Map<String, Object> o) {
        return "兑换券支付".equals(text(o, "pay_content"))
                ? decimal(o.get("paymoney")).add(decimal(o.get("amount"))).subtract(decimal(o.get("discount")))
                : decimal(o.get("paymoney"));
    }

    /** NAME_order and NAME_income: the count and income of the orders made in the period (create_at starting with made) that count. */
    private static void tally(Map<String, Object> data, String name, List<Map<String, Object>> orders, String made,
                              Predicate<Map<String, Object>> counts, java.util.function.Function<Map<String, Object>, BigDecimal> income) {
        int count = 0;
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> o : orders) {
            if (!counts.test(o) || !text(o, "create_at").startsWith(made)) continue;
            count++;
            sum = sum.add(income.apply(o));
        }
        data.put(name + "_order", String.valueOf(count));
        data.put(name + "_income", sum.setScale(2).toPlainString());
    }

    private Object storeOrders(Request r) {
        String status = r.param("status", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : store.where("store_orders", "trader_id", id(r))) {
            if (status.isEmpty() || text(o, "status").equals(status)) rows.add(o);
        }
        return wrap(r.page(newestFirst(rows, "create_at"), "pagesize", 20));
    }

    private Object withdraw(Request r) {
        Map<String, Object> trader = trader(r);
        Map<String, Object> user = r.requireUser();
        if (text(user, "pay_account").isEmpty()) throw new ApiException(400, "请先绑定支付宝账号");
        BigDecimal amount = decimal(r.param("money"));
        if (amount.signum() <= 0) throw new ApiException(400, "请输入正确的提现金额");
        BigDecimal balance = decimal(trader.get("store_money"));
        if (amount.compareTo(balance) > 0) throw new ApiException(400, "可提现余额不足");
        trader.put("store_money", balance.subtract(amount).setScale(2, RoundingMode.DOWN).toPlainString());
        trader.put("store_money_withdrawal", decimal(trader.get("store_money_withdrawal")).add(amount).setScale(2, RoundingMode.DOWN).toPlainString());
        store.insert("store_withdrawals", row("trader_id", id(r), "trader_phone", text(trader, "phone"), "createtime", now(),
                "price", amount.setScale(2, RoundingMode.DOWN).toPlainString(), "status", "审核中"));
        return "提现申请已提交";
    }

    private Object shopMoneyLog(Request r) {
        String ctype = r.param("ctype", ""), userType = r.param("user_type", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> log : store.where("shop_money_logs", "user_id", id(r))) {
            if ((ctype.isEmpty() || text(log, "ctype").equals(ctype)) && (userType.isEmpty() || text(log, "user_type").equals(userType))) {
                rows.add(log);
            }
        }
        return r.page(newestFirst(rows, "createtime"), "pagesize", 20);
    }

    // ---------------------------------------------------------------- reports

    /** type 1 the last seven days, 2 last week (Monday to Sunday), 3 this month up to today: each day's paid shop orders and income. */
    private Object report(Request r) {
        String trader = id(r);
        trader(r);
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        String type = r.param("type", "1");
        if (type.equals("2")) {
            int sinceMonday = (to.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            to.add(Calendar.DAY_OF_MONTH, -sinceMonday - 1);
            from.setTime(to.getTime());
            from.add(Calendar.DAY_OF_MONTH, -6);
        } else if (type.equals("3")) {
            from.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            from.add(Calendar.DAY_OF_MONTH, -6);
        }
        List<Map<String, Object>> orders = store.where("trader_orders", "trader_id", trader);
        List<Map<String, Object>> days = new ArrayList<>();
        int count = 0;
        BigDecimal sales = BigDecimal.ZERO;
        for (String last = date(to); date(from).compareTo(last) <= 0; from.add(Calendar.DAY_OF_MONTH, 1)) {
            Map<String, Object> day = new LinkedHashMap<>();
            tally(day, "day", orders, date(from), MerchantAdminEndpoints::paid, MerchantAdminEndpoints::income);
            days.add(row("sale_day", date(from).substring(5), "order_num", day.get("day_order"), "sales_num", day.get("day_income")));
            count += integer(day.get("day_order"));
            sales = sales.add(decimal(day.get("day_income")));
        }
        return row("order_total", String.valueOf(count), "sales_total", sales.setScale(2).toPlainString(), "data", days);
    }

    private List<Map<String, Object>> filterLogs(List<Map<String, Object>> logs, Request r) {
        String mobile = r.param("mobile", ""), from = r.param("s_time", ""), to = r.param("e_time", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> log : logs) {
            String day = text(log, "createtime").split(" ")[0];
            if (!mobile.isEmpty() && !text(log, "mobile").contains(mobile)) continue;
            if (!from.isEmpty() && day.compareTo(from) < 0) continue;
            if (!to.isEmpty() && day.compareTo(to) > 0) continue;
            rows.add(log);
        }
        return newestFirst(rows, "createtime");
    }

    // ---------------------------------------------------------------- helpers

    private static String id(Request r) {
        return Store.text(r.requireUser().get("id"));
    }

    /** A wallet field of the user: on the user's row, or from wallet_orders' seed row until it is set. */
    private Object value(Map<String, Object> user, String key) {
        if (user.get(key) != null) return user.get(key);
        Map<String, Object> wallet = store.find("wallets", "user_id", user.get("id"));
        return wallet == null ? null : wallet.get(key);
    }

    /** Copies the user's wallet fields onto the row before one is changed, so the others keep their value. */
    private void walletFields(Map<String, Object> user) {
        Map<String, Object> wallet = store.find("wallets", "user_id", user.get("id"));
        if (wallet == null) return;
        for (Map.Entry<String, Object> e : wallet.entrySet()) {
            if (!e.getKey().equals("user_id") && user.get(e.getKey()) == null) user.put(e.getKey(), e.getValue());
        }
    }

    /** Copies request params to row fields, given as pairs of param name and field name. */
    private static void copy(Request r, Map<String, Object> row, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            if (r.param(pairs[i]) != null) row.put(pairs[i + 1], r.param(pairs[i]));
        }
    }

    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) row.put((String) pairs[i], pairs[i + 1]);
        return row;
    }

    /** A list in the {data: [...]} form of the beans with an inner data list. */
    private static Map<String, Object> wrap(List<Map<String, Object>> rows) {
        return row("data", rows);
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        return newestFirst(rows, "createtime");
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String key) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> text(b, key).compareTo(text(a, key)));
        return sorted;
    }

    private static String text(Map<String, Object> row, String key) {
        String value = Store.text(row.get(key));
        return value == null ? "" : value;
    }

    private static int integer(Object value) {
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

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String date(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }
}
