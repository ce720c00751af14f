/*
 * Binds the time-slot tabs of the sale screen, each showing a start time and a status label. One
 * index is highlighted; setSelected changes it and redraws the list, and the selection only
 * changes through that method.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.DDQ_Bean;

import java.util.List;

public class DdqTimeAdapter extends BaseListAdapter<DDQ_Bean.DataBean.RoundsListBean> {
    /**
     * Defaults to 0, so the first slot is highlighted until setSelected is called.
     */
    private int selectedIndex;
    public DdqTimeAdapter(Context context, List<DDQ_Bean.DataBean.RoundsListBean> list) {
        this.context = context;
        this.items = list;
    }

    /**
     * Unlike setSelected, this does not notify, so the caller must refresh the list.
     */
    public void setData(List<DDQ_Bean.DataBean.RoundsListBean> data) {
        this.items = data;
    }
    public void setSelected(int pos){
        selectedIndex = pos;
        notifyDataSetChanged();
    }
    @Override
    public void bindView(CachedViewHolder holder, int position) {
        DDQ_Bean.DataBean.RoundsListBean b = items.get(position);
        if (b != null) {
            TextView tx_time = holder.findView(R.id.tx_time, TextView.class);
            TextView tx_status = holder.findView(R.id.tx_status, TextView.class);
            String ddqTime = b.getDdqTime();//时间
            String status = b.getStatus();//状态
            // Only the part after the first space is used, cut to its first five characters: a
            // value whose time part is "10:00:00" shows "10:00". With no space the text is left
            // unchanged.
            if(!TextUtils.isEmpty(ddqTime) && ddqTime.contains(" ")){
                String[] split = ddqTime.split(" ");
                if(split != null && split.length > 1){
                    String time = split[1];
                    if(!TextUtils.isEmpty(time)){
                        tx_time.setText(time.substring(0,5));
                    }
                }
            }
            // "0" means not started and "1" in progress; any other non-empty value shows the
            // finished label, and an empty status leaves the old text.
            if(!TextUtils.isEmpty(status)){
                if(status.equals("0")){//0:尚未开抢
                    tx_status.setText(context.getString(R.string.ddq_1));
                }else if(status.equals("1")){//1:正在抢购中
                    tx_status.setText(context.getString(R.string.ddq_2));
                }else{//2:已经抢购完了
                    tx_status.setText(context.getString(R.string.ddq_3));
                }
            }
            // Both branches set colors and background, so a recycled row never keeps the highlight
            // of a row that used to be selected.
            if(selectedIndex == position){
                tx_time.setTextColor(context.getResources().getColor(R.color.red3));
                tx_status.setTextColor(context.getResources().getColor(R.color.white));
                tx_status.setBackgroundResource(R.drawable.ddq_item_bg);
            }else{
                tx_time.setTextColor(context.getResources().getColor(R.color.gray_del));
                tx_status.setTextColor(context.getResources().getColor(R.color.gray_del));
                tx_status.setBackground(null);
            }
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.ddq_time_item;
    }
}
