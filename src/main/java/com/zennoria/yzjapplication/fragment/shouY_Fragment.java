/*
 * Shows agent earnings for one period: today, yesterday, this month or last month, chosen by the
 * "INDEX" argument 0 to 3. The figures are order counts, estimated profit and a settled amount,
 * with one pair from getters with "my" in their names and one pair from getters without.
 * initRootView fills the views from the My_Bean data in the "BEAN" argument. After that, changing
 * the filter text to one of five category labels sets profitType, and loadProfit fetches fresh
 * figures from "account"/"profit". bindProfit writes those figures into the same views with the
 * same index-to-getter mapping. Info icons open tip dialogs titled with the period label, and two
 * links open the account detail and withdrawal list screens.
 */
package com.zennoria.yzjapplication.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Sj_Finance_Activity;
import com.zennoria.yzjapplication.activity.TiXian_ListActivity;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.My_Bean;
import com.zennoria.yzjapplication.bean.New_Profit_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.AppTools;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class shouY_Fragment extends BaseLazyFragment implements View.OnClickListener {

    private TextView settleView,orderNumView,profitView,orderNumTdView,profitTdView;
    private TextView filterText;
    /**
     * myProfit and profit hold the figures shown at startup. periodLabel is the period word that
     * prefixes both tip dialog texts, and it stays null for an index outside 0 to 3.
     */
    private String myProfit,profit,periodLabel;
    private LinearLayout selectLayout;

    /**
     * Boxed flag read from "isDL". It is false when the key is missing from a present bundle, and
     * it is forwarded to the account detail screen.
     */
    private  Boolean isDl;
    /**
     * Category code sent as "type" in the profit request. It starts at "1", the code paired with
     * the all-categories label.
     */
    private String profitType="1";

    private Gson gson;
    private UserConfig userConfig;

    private int index;
    private My_Bean.DataBean dataBean;

    @Override
    protected int getLayoutId() {
        return R.layout.shouy_frag;
    }

    @Override
    protected void initRootView(View rootView) {

        gson=new Gson();
        userConfig=UserConfig.instance();

        Bundle bundle=getArguments();
        if(bundle!=null){
            index=bundle.getInt("INDEX");
            dataBean=(My_Bean.DataBean)bundle.getSerializable("BEAN");
          isDl= bundle.getBoolean("isDL",false);
        }
        LinearLayout lin_dl=(LinearLayout)rootView.findViewById(R.id.lin_dl);
        // This section is hidden unconditionally.
        lin_dl.setVisibility(View.GONE);
        settleView=(TextView)rootView.findViewById(R.id.tx_jiesuyg);
        orderNumView=(TextView)rootView.findViewById(R.id.tx_fukbs);
        profitView=(TextView)rootView.findViewById(R.id.tx_yugyj);

        selectLayout=(LinearLayout)rootView.findViewById(R.id.lin_sel);
        selectLayout.setOnClickListener(this);
        filterText=(TextView) rootView.findViewById(R.id.tx_txt);
        // Every change to the label's text triggers a new query. The five known labels map to
        // codes 1 to 5, e.g. the tbtm label gives "2". Non-empty text that matches none of them
        // keeps the previous code and still calls loadProfit. Empty text does neither.
        filterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text=s.toString();
                if(!TextUtils.isEmpty(text)){
                    if(text.equals(getString(R.string.alls))){
                        profitType="1";
                    }else  if(text.equals(getString(R.string.tbtm))){
                        profitType="2";
                    }else  if(text.equals(getString(R.string.jind))){
                        profitType="3";
                    }else if(text.equals(getString(R.string.pindd))){
                        profitType="4";
                    }else if(text.equals(getString(R.string.wph))){
                        profitType="5";
                    }

                    loadProfit();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        orderNumTdView=(TextView)rootView.findViewById(R.id.tx_fukbs_td);
        profitTdView=(TextView)rootView.findViewById(R.id.tx_yugyj_td);

        ImageView img1=(ImageView)rootView.findViewById(R.id.img_1);
        ImageView img2=(ImageView)rootView.findViewById(R.id.img_2);
        ImageView img3=(ImageView)rootView.findViewById(R.id.img_3);
        ImageView img4=(ImageView)rootView.findViewById(R.id.img_4);

        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);

        TextView balanceDetailView=(TextView)rootView.findViewById(R.id.tx_balance_detail);
        TextView tixDetailView=(TextView)rootView.findViewById(R.id.tx_tix_detail);
        balanceDetailView.setOnClickListener(this);
        tixDetailView.setOnClickListener(this);
        // With no bean, the views keep their layout text and periodLabel stays null. An index
        // outside 0 to 3 likewise sets nothing.
        if(dataBean!=null){
            switch (index){
                case 0:
                    periodLabel="今日";
                    // Each case maps the bean's period-specific getters onto the same five views,
                    // e.g. index 2 reads the month getters. bindProfit repeats this mapping for
                    // the reloaded bean, so the two must be changed together.
                    myProfit=dataBean.getDay_my_reckon_profit();
                    profit=dataBean.getDay_reckon_profit();
                    orderNumView.setText(dataBean.getDay_my_order_num());
                    profitView.setText(myProfit);
                    orderNumTdView.setText(dataBean.getDay_order_num());
                    profitTdView.setText(profit);
                    settleView.setText(dataBean.getDay_settle());

                    break;
                case 1:
                    periodLabel="昨日";
                    myProfit=dataBean.getYes_my_reckon_profit();
                    profit=dataBean.getYes_reckon_profit();
                    orderNumView.setText(dataBean.getYes_my_order_num());
                    profitView.setText(myProfit);
                    orderNumTdView.setText(dataBean.getYes_order_num());
                    profitTdView.setText(profit);
                    settleView.setText(dataBean.getYes_settle());
                    break;
                case 2:
                    periodLabel="本月";
                    myProfit=dataBean.getMy_reckon_money();
                    profit=dataBean.getReckon_money();
                    orderNumView.setText(dataBean.getMoneth_my_order_num());
                    profitView.setText(myProfit);
                    orderNumTdView.setText(dataBean.getMonth_order_num());
                    profitTdView.setText(profit);
                    settleView.setText(dataBean.getMon_settle());
                    break;
                case 3:
                    periodLabel="上月";
                    myProfit=dataBean.getPre_my_reckon_money();
                    profit=dataBean.getPre_reckon_money();
                    orderNumView.setText(dataBean.getPre_m_my_order_num());
                    profitView.setText(myProfit);
                    orderNumTdView.setText(dataBean.getPre_m_order_num());
                    profitTdView.setText(profit);
                    settleView.setText(dataBean.getPre_mon_settle());
                    break;
            }
        }
    }

    private void loadProfit(){
        // The dialog is dismissed in onSuccess, and in onFailure with an error toast.
        showLoadingDialog(getActivity(),getString(R.string.loading));
        HashMap<String,String> params=new HashMap<String,String>();
        // module is always "agent"; only type varies with the filter.
        params.put("type",profitType);
        params.put("module","agent");

        ApiClient.postWithParams("account", "profit", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json=new JSONObject(result);
                    int code=json.getInt("code");
                    if(code==200){
                        // Parsing runs only after the code check. A non-200 code or any exception,
                        // including a Gson parse error, leaves the views unchanged, and the dialog
                        // is dismissed after the try either way.
                        New_Profit_Bean.DataBean dataBean=gson.fromJson(result, New_Profit_Bean.class).getData();
                        if(dataBean!=null){
                            bindProfit(dataBean);
                        }
                    }
                }catch (Exception e){}
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int errorId) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }
        });
    }

    private void bindProfit(New_Profit_Bean.DataBean dataBean){
            // Uses the index read in initRootView, so a reload refreshes only the period this
            // fragment was created for. It does not update the myProfit and profit fields.
            switch (index){
                case 0:
                    orderNumView.setText(dataBean.getDay_my_order_num());
                    profitView.setText(dataBean.getDay_my_reckon_profit());
                    orderNumTdView.setText(dataBean.getDay_order_num());
                    profitTdView.setText(dataBean.getDay_reckon_profit());
                    settleView.setText(dataBean.getDay_settle());
                    break;
                case 1:
                    orderNumView.setText(dataBean.getYes_my_order_num());
                    profitView.setText(dataBean.getYes_my_reckon_profit());
                    orderNumTdView.setText(dataBean.getYes_order_num());
                    profitTdView.setText(dataBean.getYes_reckon_profit());
                    settleView.setText(dataBean.getYes_settle());
                    break;
                case 2:
                    orderNumView.setText(dataBean.getMoneth_my_order_num());
                    profitView.setText(dataBean.getMy_reckon_money());
                    orderNumTdView.setText(dataBean.getMonth_order_num());
                    profitTdView.setText(dataBean.getReckon_money());
                    settleView.setText(dataBean.getMon_settle());
                    break;
                case 3:
                    orderNumView.setText(dataBean.getPre_m_my_order_num());
                    profitView.setText(dataBean.getPre_my_reckon_money());
                    orderNumTdView.setText(dataBean.getPre_m_order_num());
                    profitTdView.setText(dataBean.getPre_reckon_money());
                    settleView.setText(dataBean.getPre_mon_settle());
                    break;
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_sel:
                // The menu is anchored to selectLayout, takes its width and receives filterText.
                // The reload happens only through the text watcher, when that text changes.
                AppTools.showBbMenu(getActivity(),selectLayout.getWidth(),selectLayout,filterText);
                break;
            // img_1 and img_3 share one tip, and img_2 and img_4 share another. Each title and
            // message is periodLabel followed by a string resource, e.g. periodLabel plus msg_3 as
            // the title.
            case R.id.img_1:
            case R.id.img_3:
                showTipDialog(periodLabel+getString(R.string.msg_3),periodLabel+getString(R.string.msg_1));
                break;
            case R.id.img_2:
            case R.id.img_4:
                showTipDialog(periodLabel+getString(R.string.msg_4),periodLabel+getString(R.string.msg_2));
                break;
            case R.id.tx_balance_detail://账户明细
                // isDl is forwarded as the "isDL" extra, under the same key it arrived with.
                startActivity(new Intent(getActivity(), Sj_Finance_Activity.class).putExtra("isDL",isDl));
                break;
            case R.id.tx_tix_detail://提现记录
                startActivity(new Intent(getActivity(), TiXian_ListActivity.class));
                break;
        }
    }

    private void showTipDialog(String title,String msg){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = alertDialogBuilder.create();
        // The positive button is recoloured in onShow because AlertDialog creates its buttons only
        // when it is shown; getButton called before show returns null.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog2) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.tv_blue));
            }
        });

        dialog.show();
    }
}
