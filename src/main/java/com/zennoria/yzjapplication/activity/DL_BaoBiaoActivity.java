/*
 * Shows a profit report screen. On start, on each period tab and on pull-to-refresh it posts the
 * chosen period to the extra/profit endpoint, parses the JSON reply into Profit_Bean and
 * AD_Order_Bean, and writes the figures into fixed groups of TextViews. The period, the option
 * lists, and the val and tips strings are shared state: showProfit, the option watchers and
 * showXxxOption write them, and viewClick reads them to open detail screens or tip dialogs.
 * getLayoutId has to run before initViews, because it reads the isDL extra that initViews and
 * showProfit use to show or hide four sections. loadProfit is first called at the end of
 * initViews, so every view is bound before any reply is written into it.
 */
package com.zennoria.yzjapplication.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.AD_Order_Bean;
import com.zennoria.yzjapplication.bean.Profit_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.AppTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:代理报表Activity
 */

public class DL_BaoBiaoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Self reference used as the Context for intents, dialogs and menus inside anonymous
     * callbacks, where this would mean the callback object instead.
     */
    private DL_BaoBiaoActivity activity;
    /**
     * Sent as mtype on every profit request. The tabs set it to day, yes, mon or pre_mon, and it
     * starts as day, so the first load matches the first tab.
     */
    private String period = "day";
    /**
     * Holds the eight top TextViews, four counts and four profits. Each carries an Integer tag
     * from 1 to 4, so highlightTab colours the count and the profit of one period together.
     */
    private List<TextView> tabViews = new ArrayList<>();
    private SwipeRefreshLayout swipeLayout;
    /**
     * Top summary figures, filled from the top block of the reply and left unchanged when that
     * block is absent.
     */
    private TextView totalNum, cumEarnings, pickUp, preEarnings;
    private TextView todayCount, yesterdayCount, monthCount, lastMonthCount;
    private TextView todayProfit, yesterdayProfit, monthProfit, lastMonthProfit;

    /**
     * Views of the tk section. tkName doubles as the target of the tk option menu, and a
     * TextWatcher on it switches the shown option.
     */
    private TextView tkTotal, tkSettleTotal, tkName, tkNum, tkMoney, tkSettleMoney, tkTitle;

    /**
     * Views of the line section, shown only when isDl is true and the reply has a line block.
     */
    private TextView lineName, lineTotal, lineNum, lineMoney, lineSubName;

    //商家数据
    private TextView traderName, traderTotal, traderSubName;
    /**
     * Trader figures: the count and the money prefixed with the currency string.
     */
    private TextView traderNum, traderMoney;

    /**
     * Act section; actNameView is the view the act option menu writes into, and its TextWatcher
     * switches the shown option.
     */
    private TextView actName, actTotal;
    private TextView actNum, actMoney, actNameView;

    //代理数据
    private TextView agentName, agentSubName, agentTotal;
    /**
     * Agent level figures, shown only when isDl is true and the reply has an agent_level block.
     */
    private TextView agentNum, agentMoney;
    private LinearLayout agentRoot;

    //其他
    private TextView otherName, otherTotal, otherSubName;
    /**
     * Other section values; otherSubName is the view the other option menu writes into.
     */
    private TextView otherNum, otherMoney;
    private RelativeLayout otherLayout;

    //广告
    private LinearLayout adLayout;
    /**
     * Ad section views, filled by showAdInfo from the separate ad block of the reply.
     */
    private TextView adName, adTotal, adSubName;
    private TextView adNum, adMoney;

    /**
     * Section containers whose visibility showProfit sets according to the reply and, for line,
     * trader and other, the isDl flag.
     */
    private LinearLayout actRoot, tkRoot, lineRoot, traderRoot, otherRoot;
    /**
     * Anchor views passed to the option popups for tk and act.
     */
    private RelativeLayout tkLayout, actLayout;
    /**
     * Read once from the isDL intent extra in getLayoutId. It is false when the extra or the
     * intent is absent, and then the line, trader, agent and other sections stay hidden even if
     * the reply has data for them.
     */
    private boolean isDl;
    /**
     * Guards onRefresh so that swipes during the 1500 ms window do not start another request.
     */
    private boolean refreshing;
    /**
     * Help texts from the last reply, one per tip icon. Each stays null until a reply fills it,
     * and showTipDialog ignores null or empty text, so the icon does nothing until then.
     */
    private String dayTips, yesTips, monthTips, preMonthTips, tkSettleTips, tkMoneyTips,
            tkOptionMoneyTips, tkOptionSettleTips, lineMoneyTips, traderMoneyTips, actMoneyTips, agentMoneyTips;

    //列表
    private List<Profit_Bean.DataBean.TkBean.OptionsBean> tkOptions;
    private List<Profit_Bean.DataBean.ActBean.OptionsBeanX> actOptions;
    private List<Profit_Bean.DataBean.OtherBean.OptionsBeanXX> otherOptions;

    /**
     * Container that opens the other detail screen; it is kept as a field, unlike the other detail
     * containers, which are locals in initViews.
     */
    private RelativeLayout otherMsg;


    /**
     * Val of the option currently shown in the tk, act and other sections, sent to the detail
     * screen as tk_val or act_type. Each stays null until a reply supplies options for its
     * section.
     */
    private String tkVal, actVal, otherVal;

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, this stores the self reference, the user config and the
        // isDL flag. initViews reads isDl right away, so it relies on these being set first.
        activity = this;
        userConfig = UserConfig.instance();
        Intent intent = getIntent();
        if (intent != null) {
            isDl = intent.getBooleanExtra("isDL", false);
        }
        return R.layout.dl_baobiao_lay;
    }

    @Override
    protected void initViews() {
        swipeLayout = (SwipeRefreshLayout) getView(R.id.swipeLayout);
        // Swipe-to-refresh calls onRefresh below, which reloads the current period without
        // changing it.
        swipeLayout.setOnRefreshListener(this);

        ImageView backBtn = (ImageView) getView(R.id.back_btn);
        backBtn.setOnClickListener(this);

        totalNum = (TextView) getView(R.id.all_num);
        cumEarnings = (TextView) getView(R.id.tx_balance1);
        pickUp = (TextView) getView(R.id.tx_balance2);
        preEarnings = (TextView) getView(R.id.tx_balance3);

        lineRoot = (LinearLayout) getView(R.id.lin_xl);
        traderRoot = (LinearLayout) getView(R.id.lin_trader);
        agentRoot = (LinearLayout) getView(R.id.lin_agend_add);
        otherRoot = (LinearLayout) getView(R.id.lin_other);
        // Sets the initial visibility before any data arrives. showProfit sets it again on each
        // reply, depending on whether the section is present.
        if (isDl) {
            lineRoot.setVisibility(View.VISIBLE);
            traderRoot.setVisibility(View.VISIBLE);
			agentRoot.setVisibility(View.VISIBLE);
			otherRoot.setVisibility(View.VISIBLE);
        } else {
            lineRoot.setVisibility(View.GONE);
            traderRoot.setVisibility(View.GONE);
            agentRoot.setVisibility(View.GONE);
            otherRoot.setVisibility(View.GONE);
        }

        //顶部订单条数数据
        todayCount = (TextView) getView(R.id.tx_today);
        // The tags 1 to 4 match the index highlightTab receives from the lin_tag cases in
        // viewClick: 1 for day, 2 for yes, 3 for mon, 4 for pre_mon.
        todayCount.setTag(1);
        yesterdayCount = (TextView) getView(R.id.yes_today);
        yesterdayCount.setTag(2);
        monthCount = (TextView) getView(R.id.tx_to_mouth);
        monthCount.setTag(3);
        lastMonthCount = (TextView) getView(R.id.tx_last_mouth);
        lastMonthCount.setTag(4);

        //顶部预估数据
        todayProfit = (TextView) getView(R.id.tx_today_sy);
        // The profit row uses the same tags as the count row, so a single highlightTab call
        // colours both rows of the chosen period.
        todayProfit.setTag(1);
        yesterdayProfit = (TextView) getView(R.id.yes_today_sy);
        yesterdayProfit.setTag(2);
        monthProfit = (TextView) getView(R.id.tx_to_month_sy);
        monthProfit.setTag(3);
        lastMonthProfit = (TextView) getView(R.id.tx_last_month_sy);
        lastMonthProfit.setTag(4);

        // highlightTab matches these views by tag, not by position, so the order of adding does
        // not affect the colouring.
        tabViews.add(todayCount);
        tabViews.add(yesterdayCount);
        tabViews.add(monthCount);
        tabViews.add(lastMonthCount);
        tabViews.add(todayProfit);
        tabViews.add(yesterdayProfit);
        tabViews.add(monthProfit);
        tabViews.add(lastMonthProfit);

        // Caption views whose text comes from the reply (num_text, money_text, settle_text) rather
        // than the layout, so the captions can change with the chosen option.
        tkNumText = (TextView) getView(R.id.num_text_1);
        tkMoneyText = (TextView) getView(R.id.money_text_1);
        tkSettleText = (TextView) getView(R.id.money_text_yg);
        actNumText = (TextView) getView(R.id.num_text_4);
        actMoneyText = (TextView) getView(R.id.money_text_4);
        lineNumText = (TextView) getView(R.id.num_text_2);
        lineMoneyText = (TextView) getView(R.id.money_text_2);
        traderNumText = (TextView) getView(R.id.num_text_3);
        traderMoneyText = (TextView) getView(R.id.money_text_3);
        agentNumText = (TextView) getView(R.id.num_text_5);
        agentMoneyText = (TextView) getView(R.id.money_text_5);

        actRoot = (LinearLayout) getView(R.id.lin_root_action);
        tkRoot = (LinearLayout) getView(R.id.lin_root_tk);

        // Tapping the withdrawal area either shows a confirm dialog or opens the withdrawal
        // screen, depending on AppConfig.debugMode.
        LinearLayout tix = (LinearLayout) getView(R.id.lin_tix);
        tix.setOnClickListener(this);

        // The four period tabs; each one sets period and reloads in viewClick.
        LinearLayout lin_tag_1 = (LinearLayout) getView(R.id.lin_tag_1);
        LinearLayout lin_tag_2 = (LinearLayout) getView(R.id.lin_tag_2);
        LinearLayout lin_tag_3 = (LinearLayout) getView(R.id.lin_tag_3);
        LinearLayout lin_tag_4 = (LinearLayout) getView(R.id.lin_tag_4);
        lin_tag_1.setOnClickListener(this);
        lin_tag_2.setOnClickListener(this);
        lin_tag_3.setOnClickListener(this);
        lin_tag_4.setOnClickListener(this);

        tkTotal = (TextView) getView(R.id.tx_tk_all);
        tkSettleTotal = (TextView) getView(R.id.tx_tk_all_1);
        tkName = (TextView) getView(R.id.tx_tk_name);
        tkNum = (TextView) getView(R.id.tk_num);
        tkMoney = (TextView) getView(R.id.tk_yg);
        tkSettleMoney = (TextView) getView(R.id.tk_yg_2);
        tkTitle = (TextView) getView(R.id.tk_name);

        // tkLayout is passed as the anchor for the tk option popup, and clicking it opens that
        // popup only when options exist.
        tkLayout = (RelativeLayout) getView(R.id.rel_tk);
        tkLayout.setOnClickListener(this);

        // Opens the tk detail screen, passing the val of the option currently shown.
        RelativeLayout tk_msg = (RelativeLayout) getView(R.id.rel_tk_msg);
        tk_msg.setOnClickListener(this);

        lineName = (TextView) getView(R.id.xl_name);
        lineTotal = (TextView) getView(R.id.xl_all);
        lineNum = (TextView) getView(R.id.xl_num);
        lineMoney = (TextView) getView(R.id.xl_yg);
        lineSubName = (TextView) getView(R.id.xl_name_sub);
        RelativeLayout rel_xl = (RelativeLayout) getView(R.id.rel_xl);
        rel_xl.setOnClickListener(this);

		traderName=(TextView)getView(R.id.sj_name);
		traderTotal=(TextView)getView(R.id.sj_all);
		traderSubName=(TextView)getView(R.id.sj_name_sub);
		traderNum=(TextView)getView(R.id.sj_num);
		traderMoney=(TextView)getView(R.id.sj_yg);
		RelativeLayout sj_msg=(RelativeLayout)getView(R.id.sj_msg);
        sj_msg.setOnClickListener(this);

        actName = (TextView) getView(R.id.jl_name);
        actTotal = (TextView) getView(R.id.jl_all);
        RelativeLayout jl_msg = (RelativeLayout) getView(R.id.jl_msg);
        jl_msg.setOnClickListener(this);
        actNum = (TextView) getView(R.id.jl_num);
        actMoney = (TextView) getView(R.id.jl_yg);
        actNameView = (TextView) getView(R.id.tx_tk_jl);

        // actLayout anchors the act option popup, just as tkLayout does for tk.
        actLayout = (RelativeLayout) getView(R.id.rel_jl);
        actLayout.setOnClickListener(this);

        agentName = (TextView) getView(R.id.dl_name);
        agentSubName = (TextView) getView(R.id.dl_name_sub);
        RelativeLayout dl_msg = (RelativeLayout) getView(R.id.dl_msg);
        dl_msg.setOnClickListener(this);
        agentTotal = (TextView) getView(R.id.dl_all);
        agentNum = (TextView) getView(R.id.dl_num);
        agentMoney = (TextView) getView(R.id.dl_yg);

        otherMsg = (RelativeLayout) getView(R.id.other_msg);
        otherMsg.setOnClickListener(this);
        otherName = (TextView) getView(R.id.other_name);
        otherTotal = (TextView) getView(R.id.other_all);
        otherSubName = (TextView) getView(R.id.other_name_sub);
        otherNumText = (TextView) getView(R.id.num_text_6);
        otherNum = (TextView) getView(R.id.other_num);
        otherMoneyText = (TextView) getView(R.id.money_text_6);
        otherMoney = (TextView) getView(R.id.other_yg);
        // otherLayout anchors the other option popup.
        otherLayout = (RelativeLayout) getView(R.id.rel_other);
        otherLayout.setOnClickListener(this);

        //广告预期收益
        adLayout = (LinearLayout) getView(R.id.lin_ad);
        adName = (TextView) getView(R.id.ad_name);
        adTotal = (TextView) getView(R.id.ad_money);
        adSubName = (TextView) getView(R.id.ad_subname);
        RelativeLayout adMore = (RelativeLayout) getView(R.id.ad_more);
        adMore.setOnClickListener(this);
        adNumText = (TextView) getView(R.id.ad_num_txt);
        adNum = (TextView) getView(R.id.ad_num);
        adMoneyText = (TextView) getView(R.id.ad_yg_txt);
        adMoney = (TextView) getView(R.id.ad_yg);

        // Each of the twelve icons maps in viewClick to one tips string: tip_1 to tip_4 give the
        // period tips, tip_5 to tip_8 the tk tips, and tip_9 to tip_12 the line, trader, act and
        // agent tips.
        ImageView tip_1 = (ImageView) getView(R.id.tip_1);
        ImageView tip_2 = (ImageView) getView(R.id.tip_2);
        ImageView tip_3 = (ImageView) getView(R.id.tip_3);
        ImageView tip_4 = (ImageView) getView(R.id.tip_4);
        ImageView tip_5 = (ImageView) getView(R.id.tip_5);
        ImageView tip_6 = (ImageView) getView(R.id.tip_6);
        ImageView tip_7 = (ImageView) getView(R.id.tip_7);
        ImageView tip_8 = (ImageView) getView(R.id.tip_8);
        ImageView tip_9 = (ImageView) getView(R.id.tip_9);
        ImageView tip_10 = (ImageView) getView(R.id.tip_10);
        ImageView tip_11 = (ImageView) getView(R.id.tip_11);
        ImageView tip_12 = (ImageView) getView(R.id.tip_12);

        tip_1.setOnClickListener(this);
        tip_2.setOnClickListener(this);
        tip_3.setOnClickListener(this);
        tip_4.setOnClickListener(this);
        tip_5.setOnClickListener(this);
        tip_6.setOnClickListener(this);
        tip_7.setOnClickListener(this);
        tip_8.setOnClickListener(this);
        tip_9.setOnClickListener(this);
        tip_10.setOnClickListener(this);
        tip_11.setOnClickListener(this);
        tip_12.setOnClickListener(this);

        TextView go = (TextView) getView(R.id.tx_recharge_go);
        go.setOnClickListener(this);

        // The first load uses period day and shows no loading dialog, though both callbacks still
        // call dismissLoadingDialog.
        loadProfit();
    }

    /**
     * Requests the report for the current period and updates the screen from the reply. It reads
     * the period field when it runs, so callers must set period first. There is no cancellation,
     * so an earlier reply that arrives late can overwrite the views after a newer tab was chosen.
     */
    private void loadProfit() {
        HashMap<String, String> map = new HashMap<>();
        map.put("mtype", period);
        // Posts mtype=period to the extra/profit endpoint through ApiClient, which reports the
        // outcome through the callback below.
        ApiClient.postWithParams("extra", "profit", map, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(Call call, Exception e, int source) {
                // On failure only the dialog is closed: the views keep the previous figures, and
                // the swipe spinner is still cleared by the timer in onRefresh.
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String res) {
                // The dialog is closed before parsing, so it also closes when the reply cannot be
                // parsed.
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // getInt throws JSONException when code is missing or not a number, which the
                    // outer catch absorbs; then nothing on screen changes.
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // The reply is read twice: Gson maps it to typed beans for the main
                        // sections, while the ad block is taken from the raw JSONObject and mapped
                        // on its own.
                        Profit_Bean profitBean = gson.fromJson(res, Profit_Bean.class);
                        Profit_Bean.DataBean data = profitBean.getData();
                        if (data != null) {
                            showProfit(data);
                        }
                        // The ad block is handled apart from showProfit. When data is present but
                        // has no ad key, or its ad value cannot be mapped, adLayout is hidden;
                        // when the reply has no data key at all, adLayout keeps its current
                        // visibility.
                        if (jsonObject.has("data")) {
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            if (jsonData != null) {
                                if (jsonData.has("ad")) {
                                    // This inner catch takes any Exception, including Gson mapping
                                    // errors, so bad ad data hides only the ad section and leaves
                                    // the others as showProfit set them.
                                    try {
                                        JSONObject adJson = jsonData.getJSONObject("ad");
                                        AD_Order_Bean adOrderBean = gson.fromJson(adJson.toString(), AD_Order_Bean.class);
                                        showAdInfo(adOrderBean);
                                    } catch (Exception e) {
                                        adLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    adLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // The outer catch covers non-JSON replies and a missing code; the
                    // JSONException is only printed.
                    e.printStackTrace();
                }
            }
        });
    }

    //广告订单数据
    private void showAdInfo(AD_Order_Bean adOrderBean) {
        adLayout.setVisibility(View.VISIBLE);
        adName.setText(adOrderBean.getName());
        adSubName.setText(adOrderBean.getName());
        adTotal.setText(getString(R.string.yuan_) + adOrderBean.getTotal());
        adNumText.setText(adOrderBean.getNum_text());
        adMoneyText.setText(adOrderBean.getMoney_text());
        adNum.setText(adOrderBean.getNum());
        adMoney.setText(adOrderBean.getMoney());
    }

    /**
     * Writes each block of the reply into its section. A missing block hides its section, except
     * top and count, whose views then keep the old values. Sections with options (tk, act and
     * other) show their first option; when the option list is empty they fall back to the
     * section's own num and money. It also registers the TextWatchers that follow option changes
     * made through the popup menus.
     */
    private void showProfit(Profit_Bean.DataBean data) {
        //总额
        Profit_Bean.DataBean.TopBean top = data.getTop();
        // When top is null, the summary keeps the values from the previous reply.
        if (top != null) {
            totalNum.setText(top.getMoney());
            cumEarnings.setText(top.getCum_earnings());
            pickUp.setText(top.getPick_up());
            preEarnings.setText(top.getPre_earnings());
        }

        //顶部条数和统计
        Profit_Bean.DataBean.CountBean count = data.getCount();
        // The tips are stored for the tip_1 to tip_4 icons. When count is null, both the tips and
        // the counts keep their previous values.
        if (count != null) {
            dayTips = count.getDay_tips();
            yesTips = count.getYes_tips();
            monthTips = count.getMonth_tips();
            preMonthTips = count.getPre_mon_tips();

            todayCount.setText(count.getDay());
            yesterdayCount.setText(count.getYes());
            monthCount.setText(count.getMonth());
            lastMonthCount.setText(count.getPre_mon());
        }

        Profit_Bean.DataBean.TkBean tk = data.getTk();
        if (tk != null) {
            tkSettleTips = tk.getSettleTotal_tips();
            tkMoneyTips = tk.getMoney_tips();
            // The tk section depends only on the block being present, not on isDl.
            tkRoot.setVisibility(View.VISIBLE);
            tkTotal.setText(getString(R.string.yuan_) + tk.getTotal());
            tkSettleTotal.setText(getString(R.string.yuan_) + tk.getSettleTotal());
            tkTitle.setText(tk.getName());
            tkOptions = tk.getOptions();
            // With options [A, B], this shows A's name, figures and captions and sets tkVal to A's
            // val. Choosing B from the menu later writes B's name into tkName, and the watcher
            // below calls showTkOption(B).
            if (tkOptions != null && tkOptions.size() > 0) {
                tkName.setText(tkOptions.get(0).getName());
                tkNum.setText(tkOptions.get(0).getNum());
                tkMoney.setText(getString(R.string.yuan_) + tkOptions.get(0).getMoney());
                tkSettleMoney.setText(getString(R.string.yuan_) + tkOptions.get(0).getSettle());
                tkVal = tkOptions.get(0).getVal();

                tkNumText.setText(tkOptions.get(0).getNum_text());
                tkMoneyText.setText(tkOptions.get(0).getMoney_text());
                tkSettleText.setText(tkOptions.get(0).getSettle_text());

                tkOptionMoneyTips = tkOptions.get(0).getMoney_tips();
                tkOptionSettleTips = tkOptions.get(0).getSettle_tips();
            } else {
                tkNum.setText(tk.getNum());
                tkMoney.setText(getString(R.string.yuan_) + tk.getMoney());
                tkSettleMoney.setText(getString(R.string.yuan_) + tk.getSettleTotal());
                tkName.setText(tk.getName());
            }
        } else {
            tkRoot.setVisibility(View.GONE);
        }

        Profit_Bean.DataBean.LineBean line = data.getLine();
        if (line != null) {
            // A line block is shown only when isDl is true; when isDl is false the section stays
            // hidden even though its views are still filled.
            if (isDl) {
				 lineRoot.setVisibility(View.VISIBLE);
            } else {
                lineRoot.setVisibility(View.GONE);
            }

            // Only the subtitle gets the section name here; the total and the money get the yuan_
            // prefix.
            lineSubName.setText(line.getName());
            lineTotal.setText(getString(R.string.yuan_) + line.getTotal());
            lineNum.setText(line.getNum());
            lineMoney.setText(getString(R.string.yuan_) + line.getMoney());
            lineMoneyTips = line.getMoney_tips();

            lineNumText.setText(line.getNum_text());
            lineMoneyText.setText(line.getMoney_text());
        } else {
            lineRoot.setVisibility(View.GONE);
        }

        Profit_Bean.DataBean.TraderBean trader = data.getTrader();
        if (trader != null) {
            // The same isDl rule as for line: present and isDl means visible, otherwise hidden.
            if (isDl) {
                traderRoot.setVisibility(View.VISIBLE);
            } else {
                traderRoot.setVisibility(View.GONE);
            }

            traderName.setText(trader.getName());
            traderSubName.setText(trader.getName());
            traderTotal.setText(getString(R.string.yuan_) + trader.getTotal());
            traderMoney.setText(getString(R.string.yuan_) + trader.getMoney());
            traderNum.setText(trader.getNum());
            traderMoneyTips = trader.getMoney_tips();

            traderNumText.setText(trader.getNum_text());
            traderMoneyText.setText(trader.getMoney_text());
        } else {
            traderRoot.setVisibility(View.GONE);
        }

        Profit_Bean.DataBean.ActBean act = data.getAct();
        if (act != null) {
            // Like tk, the act section depends only on the block being present, not on isDl.
            actRoot.setVisibility(View.VISIBLE);
            actName.setText(act.getName());
            actTotal.setText(getString(R.string.yuan_) + act.getTotal());

            actMoneyTips = act.getMoney_tips();

            actOptions = act.getOptions();
            // The first act option fills the figures and sets actVal, which viewClick sends as
            // act_type to the act detail screen.
            if (actOptions != null && actOptions.size() > 0) {
                actNum.setText(actOptions.get(0).getNum());
                actMoney.setText(getString(R.string.yuan_) + actOptions.get(0).getMoney());
                actNameView.setText(actOptions.get(0).getName());
                actVal = actOptions.get(0).getVal();
                actNumText.setText(actOptions.get(0).getNum_text());
                actMoneyText.setText(actOptions.get(0).getMoney_text());
            } else {
                actNum.setText(act.getNum());
                actMoney.setText(getString(R.string.yuan_) + act.getMoney());
                actNameView.setText(act.getName());
            }
        } else {
            actRoot.setVisibility(View.GONE);
        }

        Profit_Bean.DataBean.AgentLevelBean agent_level = data.getAgent_level();
        if (agent_level != null) {
            // The agent section follows the same isDl rule as line and trader.
            if (isDl) {
                agentRoot.setVisibility(View.VISIBLE);
            } else {
                agentRoot.setVisibility(View.GONE);
            }

            agentName.setText(agent_level.getName());
            agentSubName.setText(agent_level.getName());
            agentTotal.setText(getString(R.string.yuan_) + agent_level.getTotal());
            agentNum.setText(agent_level.getNum());
            agentMoney.setText(getString(R.string.yuan_) + agent_level.getMoney());
            agentMoneyTips = agent_level.getMoney_tips();

            agentNumText.setText(agent_level.getNum_text());
            agentMoneyText.setText(agent_level.getMoney_text());
        } else {
            agentRoot.setVisibility(View.GONE);
        }
        Profit_Bean.DataBean.OtherBean other = data.getOther();
        if (other != null) {
            // The other section follows the same isDl rule; its title comes from the block, and
            // its subtitle comes from the first option or, failing that, from the block name.
            if (isDl) {
                otherRoot.setVisibility(View.VISIBLE);
            } else {
                otherRoot.setVisibility(View.GONE);
            }

            otherName.setText(other.getName());
            otherTotal.setText(getString(R.string.yuan_) + other.getTotal());

            otherOptions = other.getOptions();
            // The first other option fills the captions, figures and otherVal; the subtitle is the
            // option name, which the watcher below matches against.
            if (otherOptions != null && otherOptions.size() > 0) {
                otherSubName.setText(otherOptions.get(0).getName());
                otherNumText.setText(otherOptions.get(0).getNum_text());
                otherMoneyText.setText(otherOptions.get(0).getMoney_text());
                otherNum.setText(otherOptions.get(0).getNum());
                otherMoney.setText(otherOptions.get(0).getMoney());
                otherVal = otherOptions.get(0).getVal();
            } else {
                otherNum.setText(other.getNum());
                otherMoney.setText(getString(R.string.yuan_) + other.getMoney());
                otherSubName.setText(other.getName());
            }
        } else {
            otherRoot.setVisibility(View.GONE);
        }

        // The tk popup menu works by writing an option name into tkName. This watcher turns that
        // text back into an option by name, so when two options share a name the first one wins.
        // Empty text or an empty list does nothing.
        tkName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String name = s.toString();
                    if (!TextUtils.isEmpty(name)) {
                        if (tkOptions != null && tkOptions.size() > 0) {
                            for (Profit_Bean.DataBean.TkBean.OptionsBean option : tkOptions) {
                                if (name.equals(option.getName())) {
                                    // indexOf returns the first position holding an equal element;
                                    // together with the break, the option shown is the first one
                                    // whose name matches.
                                    int indexOf = tkOptions.indexOf(option);
                                    showTkOption(tkOptions.get(indexOf));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });

        // Does the same for the act popup, which writes into actNameView; a match calls
        // showActOption and updates actVal.
        actNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String name = s.toString();
                    if (!TextUtils.isEmpty(name)) {
                        if (actOptions != null && actOptions.size() > 0) {
                            for (Profit_Bean.DataBean.ActBean.OptionsBeanX option : actOptions) {
                                if (name.equals(option.getName())) {
                                    int indexOf = actOptions.indexOf(option);
                                    showActOption(actOptions.get(indexOf));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });

        // Does the same for the other popup, which writes into otherSubName; a match calls
        // showOtherOption and updates otherVal.
        otherSubName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String name = s.toString();
                    if (!TextUtils.isEmpty(name)) {
                        if (otherOptions != null && otherOptions.size() > 0) {
                            for (Profit_Bean.DataBean.OtherBean.OptionsBeanXX option : otherOptions) {
                                if (name.equals(option.getName())) {
                                    int indexOf = otherOptions.indexOf(option);
                                    showOtherOption(otherOptions.get(indexOf));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows one other option: captions, figures and otherVal. otherSubName is left alone because
     * its text already holds the option name that led here.
     */
    private void showOtherOption(Profit_Bean.DataBean.OtherBean.OptionsBeanXX optionsBeanXX) {
        otherNumText.setText(optionsBeanXX.getNum_text());
        otherMoneyText.setText(optionsBeanXX.getMoney_text());
        otherNum.setText(optionsBeanXX.getNum());
        otherMoney.setText(optionsBeanXX.getMoney());
        otherVal = optionsBeanXX.getVal();
    }

    /**
     * Shows one act option and updates actVal, so the next jl_msg tap opens the detail screen for
     * this option.
     */
    private void showActOption(Profit_Bean.DataBean.ActBean.OptionsBeanX optionsBeanX) {
        actNum.setText(optionsBeanX.getNum());
        actMoney.setText(getString(R.string.yuan_) + optionsBeanX.getMoney());
        actVal = optionsBeanX.getVal();

        actNumText.setText(optionsBeanX.getNum_text());
        actMoneyText.setText(optionsBeanX.getMoney_text());
    }

    /**
     * Shows one tk option. It also replaces the option tips, so tip_7 and tip_8 explain the option
     * now shown, while tip_5 and tip_6 keep the section-level tips.
     */
    private void showTkOption(Profit_Bean.DataBean.TkBean.OptionsBean optionsBean) {
        tkNum.setText(optionsBean.getNum());
        tkMoney.setText(getString(R.string.yuan_) + optionsBean.getMoney());
        tkSettleMoney.setText(getString(R.string.yuan_) + optionsBean.getSettle());
        tkVal = optionsBean.getVal();

        tkNumText.setText(optionsBean.getNum_text());
        tkMoneyText.setText(optionsBean.getMoney_text());
        tkSettleText.setText(optionsBean.getSettle_text());

        tkOptionMoneyTips = optionsBean.getMoney_tips();
        tkOptionSettleTips = optionsBean.getSettle_tips();
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tx_recharge_go:
                startActivity(new Intent(activity, SJ_JF_Activity.class));
                break;

            case R.id.lin_tix:
                // In debug mode a confirm dialog shows the tx_tip text formatted with
                // userConfig.level_name_dl instead of opening TiXian_MoneyActivity.
                if (AppConfig.debugMode) {
                    showConfirmDialog(activity, String.format(getString(R.string.tx_tip), userConfig.level_name_dl));
                } else {
                    startActivity(new Intent(activity, TiXian_MoneyActivity.class));
                }
                break;

            case R.id.lin_tag_1:
                // Each tab highlights first, then shows the loading dialog, then changes the
                // period and requests. The period must change before loadProfit reads it.
                highlightTab(1);
                showLoadingDialog(activity, getString(R.string.loading));
                period = "day";
                loadProfit();
                break;

            case R.id.lin_tag_2:
                highlightTab(2);
                showLoadingDialog(activity, getString(R.string.loading));
                period = "yes";

                loadProfit();
                break;

            case R.id.lin_tag_3:
                highlightTab(3);
                showLoadingDialog(activity, getString(R.string.loading));
                period = "mon";
                loadProfit();
                break;

            case R.id.lin_tag_4:
                highlightTab(4);
                showLoadingDialog(activity, getString(R.string.loading));
                period = "pre_mon";
                loadProfit();
                break;
            // The popup opens only when the last reply had tk options. It receives tkName as its
            // target, so a choice lands in tkName and the watcher updates the section.
            case R.id.rel_tk:
                //显示选项菜单
                if (tkOptions != null && tkOptions.size() > 0) {
                    AppTools.showOptionMenu(activity, tkName.getWidth(), tkLayout, tkName, tkOptions);
                }
                break;
            case R.id.rel_tk_msg:
                // tk_val is the val of the tk option shown; it is null when no reply has supplied
                // tk options yet.
                startActivity(new Intent(activity, Sj_Finance_Activity.class).putExtra("the_code", "tk").putExtra("tk_val", tkVal));
                break;
            case R.id.rel_xl:
                // Line and dl details take only the_code; they have no option to pass along.
                startActivity(new Intent(activity, Sj_Finance_Activity.class).putExtra("the_code", "line"));
                break;
            case R.id.rel_jl:
                // Same as rel_tk: the popup opens only when there are act options, and it writes
                // into actNameView.
                if (actOptions != null && actOptions.size() > 0) {
                    AppTools.showActMenu(activity, actNameView.getWidth(), actLayout, actNameView, actOptions);
                }
                break;
            case R.id.jl_msg:
                // Sends the shown act option's val as act_type.
                startActivity(new Intent(activity, Sj_Finance_Activity.class).putExtra("the_code", "act").putExtra("act_type", actVal));
                break;
            case R.id.dl_msg:
                startActivity(new Intent(activity, Sj_Finance_Activity.class).putExtra("the_code", "dl"));
                break;
            case R.id.other_msg:
                // Sends the current option's val as act_type, plus the subtitle text as
                // other_title, which is the name of the other option currently shown.
                startActivity(new Intent(activity, Sj_Finance_Activity.class).putExtra("the_code", "other")
				.putExtra("act_type", otherVal)
				.putExtra("other_title",otherSubName.getText().toString()));
                break;
            case R.id.rel_other:
                //显示选项菜单
                if (otherOptions != null && otherOptions.size() > 0) {
                    AppTools.showOtherMenu(activity, otherSubName.getWidth(), otherLayout, otherSubName, otherOptions);
                }
                break;


            case R.id.sj_msg:
                // Trader and ad details use the codes tradergoods and adv.
                startActivity(new Intent(activity, Sj_Finance_Activity.class).putExtra("the_code", "tradergoods"));
                break;

            case R.id.ad_more:
                startActivity(new Intent(activity, Sj_Finance_Activity.class).putExtra("the_code", "adv"));
                break;

            case R.id.tip_1:
                // Each tip icon shows the matching stored text. A tip whose text has not been
                // filled yet opens nothing, because showTipDialog returns on empty text.
                showTipDialog(dayTips);
                break;
            case R.id.tip_2:
                showTipDialog(yesTips);
                break;
            case R.id.tip_3:
                showTipDialog(monthTips);
                break;
            case R.id.tip_4:
                showTipDialog(preMonthTips);
                break;
            case R.id.tip_5:
                showTipDialog(tkSettleTips);
                break;
            case R.id.tip_6:
                showTipDialog(tkMoneyTips);
                break;
            case R.id.tip_7:
                showTipDialog(tkOptionMoneyTips);
                break;
            case R.id.tip_8:
                showTipDialog(tkOptionSettleTips);
                break;
            case R.id.tip_9:
                showTipDialog(lineMoneyTips);
                break;
            case R.id.tip_10:
                showTipDialog(traderMoneyTips);
                break;
            case R.id.tip_11:
                showTipDialog(actMoneyTips);
                break;
            case R.id.tip_12:
                showTipDialog(agentMoneyTips);
                break;
        }
    }

    /**
     * Shows one help text in an alert with a single OK button. It returns at once on null or empty
     * text. The button colour is set in the show listener because the buttons can only be reached
     * once the dialog is shown.
     */
    private void showTipDialog(String tips) {
        if (TextUtils.isEmpty(tips)) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.tip_li));
        builder.setMessage(tips);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        final android.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextColor(getResources().getColor(R.color.tv_blue));
            }
        });
        dialog.show();
    }

    /**
     * Colours the tab whose tag equals index and resets the rest. For example, highlightTab(3)
     * turns monthCount and monthProfit red3 and sets the other six black. Every view in tabViews
     * needs an Integer tag, which initViews sets.
     */
    private void highlightTab(int index) {
        for (TextView textView : tabViews) {
            // Unboxes the Integer tag set in initViews; a view without a tag would fail this cast.
            int tag = (int) textView.getTag();
            if (tag == index) {
                textView.setTextColor(getResources().getColor(R.color.red3));
            } else {
                textView.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Reloads the current period without a loading dialog. The spinner is cleared and the guard
     * released after a fixed 1500 ms through the inherited handler, whether or not the reply has
     * arrived by then.
     */
    @Override
    public void onRefresh() {
        if (!refreshing) {
            refreshing = true;
            loadProfit();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1500);
        }
    }

    /**
     * Left empty; initViews registers every listener directly.
     */
    @Override
    protected void initListeners() {

    }

    /**
     * Caption views, declared apart from the others but bound in initViews like them, and filled
     * from each section's or option's num_text, money_text and settle_text.
     */
    private TextView tkNumText, tkMoneyText, tkSettleText, actNumText, actMoneyText, lineNumText, lineMoneyText, traderNumText, traderMoneyText, agentNumText, agentMoneyText,
            otherNumText, otherMoneyText, adNumText, adMoneyText;
    /**
     * Set in getLayoutId and read only for level_name_dl in the debug withdrawal dialog.
     */
    private UserConfig userConfig;

    /**
     * Left empty; the first load starts at the end of initViews.
     */
    @Override
    protected void initData() {

    }
}
