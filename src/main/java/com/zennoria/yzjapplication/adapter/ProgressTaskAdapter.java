/*
 * Shows upgrade levels with their task progress in new_up_item rows. For each level, bindView sets
 * the title, fills a grid of info through UpInfoAdapter and a list of tasks through UpAdapter,
 * then makes the finish button active or inactive from the total progress. Clicking an active
 * button hands that level's bean to UpgradeDispatcher. When the adapter is built with a level id,
 * the row for that same level hides its action area and button.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Up_Bean;
import com.zennoria.yzjapplication.callback.UpgradeDispatcher;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.custom.MyList;

import java.util.List;

public class ProgressTaskAdapter extends BaseListAdapter<Up_Bean.DataBean> {

    /**
     * Set only by the three-argument constructor; when it is null, every row shows its action
     * area.
     */
    private String levelId;

    public ProgressTaskAdapter(Context context, List<Up_Bean.DataBean> list){
        this.context = context;
        this.items = list;
    }

    public ProgressTaskAdapter(Context context, List<Up_Bean.DataBean> list,String id){
        this.context = context;
        this.items = list;
        this.levelId = id;
    }

    public void clear(){
        // Clears the list passed in at construction, so the caller's list empties too, then
        // refreshes the view.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        final Up_Bean.DataBean dateBean = items.get(position);
        if(dateBean!=null){
            TextView titleView = holder.findView(R.id.tx_txt,TextView.class);
            TextView finishView = holder.findView(R.id.tx_finish,TextView.class);
            MyGridview upGridView = holder.findView(R.id.gridview,MyGridview.class);
            MyList upMyListView = holder.findView(R.id.listView,MyList.class);
            RelativeLayout relativeLayout = holder.findView(R.id.rel_do,RelativeLayout.class);
            titleView.setText(dateBean.getTitle());

            List<Up_Bean.DataBean.InfoBean> infoBeans = dateBean.getInfo();
            // With no info the grid's adapter is cleared so a recycled row shows nothing.
            if(infoBeans!=null && infoBeans.size()>0){
                UpInfoAdapter upInfoAdapter = new UpInfoAdapter(context,infoBeans);
                upGridView.setAdapter(upInfoAdapter);
            }else {
                upGridView.setAdapter(null);
            }

            final List<Up_Bean.DataBean.ListBean> listBeans = dateBean.getList();
            // This local shadows the field: it is the row's own level and goes to UpAdapter, while
            // the visibility check below uses this.levelId.
            String levelId = dateBean.getLevel_id();
            if(listBeans!=null && listBeans.size()>0){
                UpAdapter upAdapter = new UpAdapter(context,listBeans,levelId);
                upMyListView.setAdapter(upAdapter);
            }else {
                upMyListView.setAdapter(null);
            }

            String totalProgress = dateBean.getTotal_progress();
            // The button turns active once the progress text contains "100", e.g. "100" or "100%";
            // "99" leaves it inactive.
            if(!TextUtils.isEmpty(totalProgress) && (totalProgress.contains("100")|| totalProgress.equals("100"))){
                finishView.setBackgroundResource(R.drawable.oval_red_bg);
                finishView.setEnabled(true);
                // Each bind attaches a new listener that captures this row's bean, so a recycled
                // view dispatches the level it now shows.
                finishView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpgradeDispatcher.dispatchUpgradeClicked(dateBean);
                    }
                });
            }else {
                // setEnabled(false) stops clicks, so a listener left from an earlier bind does not
                // fire.
                finishView.setBackgroundResource(R.drawable.task_gray_bg);
                finishView.setEnabled(false);
            }

            // The action area shows unless this adapter's level id equals the row's level. For
            // example, an adapter built with "3" hides both views only on the level "3" row.
            if(TextUtils.isEmpty(this.levelId) || !this.levelId.equals(dateBean.getLevel_id())){
                relativeLayout.setVisibility(View.VISIBLE);
                finishView.setVisibility(View.VISIBLE);
            }else {
                relativeLayout.setVisibility(View.GONE);
                finishView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.new_up_item;
    }
}
