/*
 * Lists users with their name, creation time and shop money. When showState is true, each row also
 * gets a selectable state label, and taps on it report the row position to an
 * OnStateClickListener. The adapter itself is the label's click listener: bindView stores the
 * position in the label's tag and onClick reads it back.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Sj_User_Bean;

import java.util.List;

public class UserListAdapter extends BaseListAdapter<Sj_User_Bean.DataBeanX.DataBean> implements View.OnClickListener {
    /**
     * Fixed at construction; decides for every row whether the state area appears.
     */
    private boolean showState;
    private OnStateClickListener listener;
    public UserListAdapter(Context context,boolean showState) {
        this.context = context;
        this.showState=showState;
    }

    public void setData(List<Sj_User_Bean.DataBeanX.DataBean> items) {
        this.items = items;
    }

    /**
     * Appends to the list stored by setData. Unlike clear, neither setData nor addData notifies
     * the list view.
     */
    public void addData(List<Sj_User_Bean.DataBeanX.DataBean> items2) {
        this.items.addAll(items2);
    }

    public void clear(){
        this.items.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getLayoutId(int position) {
        return R.layout.sj_user_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Sj_User_Bean.DataBeanX.DataBean bean=items.get(position);
        if (bean!=null){
            holder.findView(R.id.tx_phone_num,TextView.class).setText(bean.getUsername());
            holder.findView(R.id.tx_time,TextView.class).setText(bean.getCreate_time());
            holder.findView(R.id.tx_telephone_fare,TextView.class).setText(bean.getShop_money()+context.getResources().getString(R.string.yuan_dh));
            LinearLayout lin_state=holder.findView(R.id.lin_state, LinearLayout.class);
            TextView tx_state=holder.findView(R.id.tx_state, TextView.class);
            String is_up=bean.getUp_agent();
            if (showState) {
                lin_state.setVisibility(View.VISIBLE);
                // An up_agent of "0" leaves the label unselected, and any other non-empty value
                // selects it. An empty or null value leaves the selected state as the recycled
                // view had it.
                if (!TextUtils.isEmpty(is_up)) {
                    if (is_up.equals("0")) {
                        tx_state.setSelected(false);
                    } else {
                        tx_state.setSelected(true);
                    }

                }
                tx_state.setTag(position);
                tx_state.setOnClickListener(this);
            }else {
                lin_state.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tx_state:
                // bindView set the tag to an Integer, so this cast unboxes it back to the row
                // position.
                int postion=(int)v.getTag();
                if (listener!=null){
                    listener.onStateClick(postion);
                }
                break;
        }
    }

    public void setListener(OnStateClickListener listener) {
        this.listener = listener;
    }

    public interface OnStateClickListener{
        void onStateClick(int position);
    }
}
