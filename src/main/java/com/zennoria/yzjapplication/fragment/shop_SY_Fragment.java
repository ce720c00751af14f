/*
 * Shows one period's store order count and income, parsed from a JSON string passed in the
 * arguments. Two links open the store balance screen and the withdrawal record screen. The "INDEX"
 * argument chooses which pair of JSON keys bindData reads, and "BEAN" carries the JSON text. Both
 * are read once in initRootView, after the views are found, because bindData writes into them.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Shop_Balance_Activity;
import com.zennoria.yzjapplication.activity.Shop_TiXian_LogActivity;
import com.zennoria.yzjapplication.base.BaseLazyFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class shop_SY_Fragment extends BaseLazyFragment implements View.OnClickListener{
    private TextView orderView,incomeView;

    /**
     * Period selector: 0 is today, 1 yesterday, 2 this month, and any other value last month. It
     * is 0 when the argument is absent.
     */
    private int index;

    @Override
    protected int getLayoutId() {
        return R.layout.shop_sy_lay;
    }

    @Override
    protected void initRootView(View rootView) {
        orderView=(TextView)rootView.findViewById(R.id.tx_fukbs_td);
        incomeView=(TextView)rootView.findViewById(R.id.tx_yugyj_td);
        TextView balanceDetailView=(TextView)rootView.findViewById(R.id.tx_balance_detail);
        TextView tixDetailView=(TextView)rootView.findViewById(R.id.tx_tix_detail);

        balanceDetailView.setOnClickListener(this);
        tixDetailView.setOnClickListener(this);
        Bundle bundle=getArguments();
        if(bundle!=null){
            index=bundle.getInt("INDEX");
            String bean=bundle.getString("BEAN");

            // An empty or missing "BEAN" leaves both views with their layout text. Text that is
            // not valid JSON is logged and ignored.
            if(!TextUtils.isEmpty(bean)){
                try{
                    bindData(new JSONObject(bean));
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tx_balance_detail://商家余额
                startActivity(new Intent(getActivity(), Shop_Balance_Activity.class));
                break;
            case R.id.tx_tix_detail://提现记录
                startActivity(new Intent(getActivity(), Shop_TiXian_LogActivity.class));
                break;
        }
    }

    /**
     * Each branch reads a key pair of the same shape, e.g. index 1 reads "store_yesterday_order"
     * and "store_yesterday_income". A missing key leaves that view as it was.
     */
    private void bindData(JSONObject dataJson){
        if(index==0){
            try{
                if(dataJson.has("store_today_order")){
                    orderView.setText(dataJson.getString("store_today_order"));
                }
                if(dataJson.has("store_today_income")){
                    incomeView.setText(dataJson.getString("store_today_income"));
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else if(index==1){
            try{
                if(dataJson.has("store_yesterday_order")){
                    orderView.setText(dataJson.getString("store_yesterday_order"));
                }
                if(dataJson.has("store_yesterday_income")){
                    incomeView.setText(dataJson.getString("store_yesterday_income"));
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else if(index==2){
            try{
                if(dataJson.has("store_thismonth_order")){
                    orderView.setText(dataJson.getString("store_thismonth_order"));
                }
                if(dataJson.has("store_thismonth_income")){
                    incomeView.setText(dataJson.getString("store_thismonth_income"));
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else {
            try{
                if(dataJson.has("store_lastmonth_order")){
                    orderView.setText(dataJson.getString("store_lastmonth_order"));
                }
                if(dataJson.has("store_lastmonth_income")){
                    incomeView.setText(dataJson.getString("store_lastmonth_income"));
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}
