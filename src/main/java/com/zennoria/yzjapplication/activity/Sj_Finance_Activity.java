/*
 * Shows one order-list fragment, chosen by the "the_code" extra, under a title that matches that
 * type, above a search bar for phone number, start date and end date. A search is not passed to
 * the fragment directly but sent out as a "search_data" broadcast. The end date can only be picked
 * after a start date, and the end picker's range begins at the chosen start time. The activity
 * also registers itself as the AppTools callback while it builds its views.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.Material_PagerAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.fragment.Orther_Frag;
import com.zennoria.yzjapplication.fragment.Sj_Finance_frag_GW;
import com.zennoria.yzjapplication.fragment.Sj_Finance_frag_KT;
import com.zennoria.yzjapplication.fragment.Sj_Finance_frag_XL;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.feezu.liuli.timeselector.TimeSelector;

// 商家财务管理
public class Sj_Finance_Activity extends BaseActivity implements AppTools.Callback {

    private Sj_Finance_Activity activity;
    private UserConfig userConfig;
    private ViewPager viewPager;
    private Material_PagerAdapter pagerAdapter;
    private List<String> titles = new ArrayList<>();// 标题
    private List<Fragment> fragments = new ArrayList<>();// viewPager添加fragment

    private EditText phoneEdit;
    private TextView startDateView,endDateView,titleView;
    private String phone,startDate,endDate;

    /**
     * Chooses the page in createPages. Accepted values are "tk", "line", "dl", "act",
     * "tradergoods", "other" and "adv".
     */
    private String typeCode;
    private int pageNum=1;
    private int pageSize=20;
    /**
     * The picker created last. Each date tap builds a new one.
     */
    private TimeSelector timeSelector;
    /**
     * selectedStartTime is the full string from the start picker, which gates the end picker and
     * sets its lower bound. tkValue goes to the tk fragment and picks the title, actType goes to
     * the "act" and "other" fragments, and otherTitle is the title for "other".
     */
    private String selectedStartTime,tkValue,actType,otherTitle;

    /**
     * Extras are read here, before initViews runs createPages. With no intent every value stays
     * null and no page is created.
     */
    @Override
    protected int getLayoutId() {
        activity = this;
        userConfig = UserConfig.instance();
        Intent intent =getIntent();
        if(intent!=null){
            typeCode = intent.getStringExtra("the_code");
            tkValue = intent.getStringExtra("tk_val");
            actType = intent.getStringExtra("act_type");
            otherTitle = intent.getStringExtra("other_title");
        }
        return R.layout.sj_finance_lay;
    }

    @Override
    protected void initViews() {
        ImageView imgBack = getView(R.id.img_back);
        imgBack.setOnClickListener(this);
        startDateView =getView(R.id.tx_data_start);
        endDateView = getView(R.id.tx_data_end);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        phoneEdit = getView(R.id.edit_phone);
        TextView txSearch = getView(R.id.tx_search);
        txSearch.setOnClickListener(this);
        titleView = getView(R.id.tx_title);
        viewPager = getView(R.id.view_pager);
        AppTools.setCallback(this);

        createPages();
    }

    /**
     * Each recognised code adds exactly one fragment with an empty title and installs a new
     * adapter. An empty or unknown code leaves the pager without an adapter and the title
     * unchanged.
     */
    private void createPages() {
        if(!TextUtils.isEmpty(typeCode)){
            if(typeCode.equals("tk")){
                Bundle bundle = new Bundle();
                bundle.putString("tk_val",tkValue);
                Sj_Finance_frag_GW fragment = new Sj_Finance_frag_GW();
                fragment.setArguments(bundle);
                fragments.add(fragment);
                titles.add("");
                setupPager(titles, fragments);
                if(!TextUtils.isEmpty(tkValue)){
                    // tkValue "2" shows the tk_order title and "3" shows jind_list. Any other
                    // non-empty value shows pindd_list, and an empty value leaves the title as it
                    // was.
                    if(tkValue.equals("2")){
                        titleView.setText(getString(R.string.tk_order));
                    }else if(tkValue.equals("3")){
                        titleView.setText(getString(R.string.jind_list));
                    }else{
                        titleView.setText(getString(R.string.pindd_list));
                    }
                }
            }else if(typeCode.equals("line")){//线下订单
                Sj_Finance_frag_XL fragment = new Sj_Finance_frag_XL();
                fragments.add(fragment);
                titles.add("");
                setupPager(titles, fragments);
                titleView.setText(getString(R.string.line_order));
            }else if(typeCode.equals("dl")){
                Sj_Finance_frag_KT fragment = new Sj_Finance_frag_KT();
                fragments.add(fragment);
                titles.add("");
                setupPager(titles, fragments);
                titleView.setText(getString(R.string.dl_add_order));
            }else if(typeCode.equals("act")){
                Bundle bundle = new Bundle();
                bundle.putString("act_type", actType);
                Orther_Frag fragment = new Orther_Frag();
                fragment.setArguments(bundle);
                fragments.add(fragment);
                titles.add("");
                setupPager(titles, fragments);
                titleView.setText(getString(R.string.make_order));
            }else if(typeCode.equals("tradergoods")){// 商家订单
                Bundle bundle = new Bundle();
                bundle.putString("act_type", "tradergoods");
                Orther_Frag fragment = new Orther_Frag();
                fragment.setArguments(bundle);
                fragments.add(fragment);
                titles.add("");
                setupPager(titles, fragments);
                titleView.setText(getString(R.string.make_sj_order));
            }else if(typeCode.equals("other")){
                Bundle bundle = new Bundle();
                bundle.putString("act_type", actType);
                Orther_Frag fragment = new Orther_Frag();
                fragment.setArguments(bundle);
                fragments.add(fragment);
                titles.add("");
                setupPager(titles, fragments);
                titleView.setText(otherTitle);
            }else if(typeCode.equals("adv")){//广告订单
                Bundle bundle = new Bundle();
                bundle.putString("act_type", "adv");
                Orther_Frag fragment = new Orther_Frag();
                fragment.setArguments(bundle);
                fragments.add(fragment);
                titles.add("");
                setupPager(titles, fragments);
                titleView.setText(getString(R.string.ad_orders));
            }
        }
    }

    /**
     * Creates a new adapter on every call and does not reuse pagerAdapter.
     */
    private void setupPager(List<String> mTitles, List<Fragment> mFragments) {
        pagerAdapter = new Material_PagerAdapter(getSupportFragmentManager(), mTitles, mFragments);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.tx_data_start://开始时间
                pickStartTime();
                break;
            case R.id.tx_data_end://结束时间
                // The end picker needs selectedStartTime as its lower bound, so without a start
                // time only a hint is shown.
                if(TextUtils.isEmpty(selectedStartTime)){
                    showToast(getString(R.string.sel_time));
                    return;
                }
                pickEndTime();
                break;
            case R.id.tx_search://查询
                // Dates are read from the text views, which hold only the date part the pickers
                // wrote. The search is refused only when all three fields are empty, so any one of
                // them is enough.
                phone = phoneEdit.getText().toString().trim();
                startDate = startDateView.getText().toString().trim();
                endDate = endDateView.getText().toString().trim();
                if(TextUtils.isEmpty(phone) && TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)){
                    showToast(getString(R.string.emty));
                    return;
                }
                sendSearchBroadcast(phone, startDate, endDate);
                break;
            default:
                break;
        }
    }

    /**
     * Action "search_data" with extras phone, s_time and e_time. Only receivers registered for
     * that action get the query.
     */
    private void sendSearchBroadcast(String phone, String startDate, String endDate) {
        Intent intent = new Intent();
        intent.setAction("search_data");
        intent.putExtra("phone",phone);// 搜索的手机号
        intent.putExtra("s_time",startDate);// 开始日期
        intent.putExtra("e_time",endDate);// 结束日期
        sendBroadcast(intent);// 发送广播
    }

    /**
     * The selectable range runs from DateUtils.getStartDate to DateUtils.getEndDate, in
     * year-month-day mode.
     */
    public void pickStartTime() {
        //可选时间范围
        timeSelector = new TimeSelector(Sj_Finance_Activity.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                // The view gets only the text before the first space, while the whole string is
                // kept for the end picker. A result without a space is ignored.
                if (!TextUtils.isEmpty(time) && time.contains(" ")) {
                    String[] split = time.split(" ");
                    startDateView.setText(split[0]);
                    selectedStartTime = time;
                }
            }
        }, DateUtils.getStartDate(), DateUtils.getEndDate());

        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.show();
    }

    /**
     * The range starts at selectedStartTime, so the end date cannot fall before the chosen start.
     * This handler updates only the end view.
     */
    public void pickEndTime() {
        //可选时间范围
        timeSelector = new TimeSelector(Sj_Finance_Activity.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time) && time.contains(" ")) {
                    String[] split = time.split(" ");
                   endDateView.setText(split[0]);
                }
            }
        }, selectedStartTime, DateUtils.getEndDate());

        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.show();
    }

}
