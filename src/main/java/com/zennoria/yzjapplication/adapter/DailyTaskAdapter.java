/*
 * Renders a daily task list in a plain BaseAdapter and recycles rows through a ViewHolder stored
 * on each view's tag. Each row shows the reward gold, the title and, for counter tasks, the
 * progress. Its action button is set from the task status: 0 offers to go and finish the task, 1
 * offers to claim the reward, and any other value shows a disabled finished button. The adapter is
 * the click listener for every action button and dispatches to TaskButtonDispatcher using the two
 * tags written in getView. setData only swaps the list reference, so the caller refreshes the view
 * itself.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.SignDataBean;
import com.zennoria.yzjapplication.callback.TaskButtonDispatcher;

import java.util.List;

/**
 * Task list adapter; the finish button carries tag_first (true means claim reward) and tag_second
 * (task id or url/type) for onClick.
 */
public class DailyTaskAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Null until setData is called, and getCount reports 0 in that state.
     */
    private List<SignDataBean.DataBean.TaskListBean.DayBean> dayList;

    public DailyTaskAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SignDataBean.DataBean.TaskListBean.DayBean> dayBeans) {
        this.dayList = dayBeans;
    }

    @Override
    public int getCount() {
        return dayList == null ? 0 : dayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null guard, so it throws if no list was set.
        return dayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the layout params of the item's root are not resolved against
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.work_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.msg = (TextView) convertView.findViewById(R.id.tx_msg);
            holder.add = (TextView) convertView.findViewById(R.id.tx_add);
            holder.request = (TextView) convertView.findViewById(R.id.tx_request);
            holder.finish = (TextView) convertView.findViewById(R.id.tx_finish);
            // The holder is kept on the view's tag, so recycled rows skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SignDataBean.DataBean.TaskListBean.DayBean dayBean = dayList.get(position);
        if (dayBean != null) {
            String gold = dayBean.getGold();
            // A null gold value shows as "+null".
            holder.add.setText("+" + gold);
            String title = dayBean.getTitle();
            holder.msg.setText(title);
            String url = dayBean.getUrl();
            // Cleared first because only the counter branch writes progress, so a recycled row
            // could otherwise show stale progress.
            holder.request.setText("");
            // A non-empty url marks a binding task; only "user/wxbind" gets the WeChat icon, every
            // other url the Taobao icon.
            if (!TextUtils.isEmpty(url)) {
                if (url.equals("user/wxbind")) {
                    holder.icon.setImageResource(R.mipmap.bain_wx);
                    //绑定微信
                } else {
                    holder.icon.setImageResource(R.mipmap.bind_tb);
                    //绑定淘宝

                }
                // Status 0 means not done, 1 means the reward can be claimed, and any other value
                // means finished.
                int status = dayBean.getStatus();
                if (status == 0) {
                    holder.finish.setBackgroundResource(R.drawable.task_bg);
                    holder.finish.setEnabled(true);
                    holder.finish.setText(context.getString(R.string.go_finish));
                    // For unfinished binding tasks the url itself is the click payload handed to
                    // goFinish.
                    holder.finish.setTag(R.id.tag_first, false);
                    holder.finish.setTag(R.id.tag_second, url);
                } else if (status == 1) {
                    holder.finish.setBackgroundResource(R.drawable.task_bg);
                    holder.finish.setEnabled(true);
                    holder.finish.setText(context.getString(R.string.get_task));
                    holder.finish.setTag(R.id.tag_first, true);
                    holder.finish.setTag(R.id.tag_second, dayBean.getId());
                } else {
                    // The tags are not cleared here, so a finished row keeps the tags from the
                    // view's earlier binding. Clicks still cannot use them while the button is
                    // disabled.
                    holder.finish.setBackgroundResource(R.drawable.task_bg_sel);
                    holder.finish.setEnabled(false);
                    holder.finish.setText(context.getString(R.string.finished));
                }
                holder.finish.setOnClickListener(this);

            } else {
                // look, invite_reg, share and order_num must not be null here; each non-"0"
                // counter overrides the earlier ones, so the last match (order) decides the icon
                // and type.
                String look = dayBean.getLook();
                // Stays "1" when every counter is "0", so such a task is treated as a browse task.
                String taskType = "1";//浏览页面
                if (!look.equals("0")) {
                    holder.icon.setImageResource(R.mipmap.ic_browse);
                    taskType = "1";
                }
                String invite_reg = dayBean.getInvite_reg();
                if (!invite_reg.equals("0")) {
                    holder.icon.setImageResource(R.mipmap.ic_invitation);
                    taskType = "2";
                }

                String share = dayBean.getShare();
                if (!share.equals("0")) {
                    holder.icon.setImageResource(R.mipmap.ic_shareapp);
                    taskType = "3";
                }

                String order_num = dayBean.getOrder_num();
                if (!order_num.equals("0")) {
                    holder.icon.setImageResource(R.mipmap.ic_order);
                    taskType = "4";
                }
                List<SignDataBean.DataBean.TaskListBean.DayBean.FinishBean> selList = dayBean.getFinish();
                // With no finish entries, the progress text stays empty from the reset above.
                if (selList != null && selList.size() > 0) {
                    SignDataBean.DataBean.TaskListBean.DayBean.FinishBean finishBean = selList.get(0);
                    if (finishBean != null) {
                        String require = finishBean.getRequire();
                        double finish1 = finishBean.getFinish();
                        // Progress is truncated to an integer, e.g. 2.7 of "5" shows as "2/5".
                        int finish = (int) finish1;
                        // The require value is shown as it is, without any conversion.
                        holder.request.setText(context.getString(R.string.finish_ing) + finish + "/" + require);
                    }
                }
                int status = dayBean.getStatus();
                if (status == 0) {
                    holder.finish.setBackgroundResource(R.drawable.task_bg);
                    holder.finish.setEnabled(true);
                    holder.finish.setText(context.getString(R.string.go_finish));
                    holder.finish.setTag(R.id.tag_first, false);
                    holder.finish.setTag(R.id.tag_second, taskType);
                } else if (status == 1) {
                    holder.finish.setBackgroundResource(R.drawable.task_bg);
                    holder.finish.setEnabled(true);
                    holder.finish.setText(context.getString(R.string.get_task));
                    holder.finish.setTag(R.id.tag_first, true);
                    // onClick casts this tag to String, so the task id must be a String.
                    holder.finish.setTag(R.id.tag_second, dayBean.getId());
                } else {
                    holder.finish.setBackgroundResource(R.drawable.task_bg_sel);
                    holder.finish.setEnabled(false);
                    holder.finish.setText(context.getString(R.string.finished));
                }
                // One listener instance serves every row, and the row's identity travels only in
                // the button's tags.
                holder.finish.setOnClickListener(this);
            }

        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView msg;
        public TextView request;
        public TextView add;
        public TextView finish;
    }

    @Override
    public void onClick(View v) {
        // Other views are ignored, even though this adapter is registered only on the finish
        // buttons.
        if (v.getId() == R.id.tx_finish) {
            // The cast assumes a tag was set; a disabled finished button cannot be clicked, so
            // only status 0 or 1 rows reach here.
            boolean isGet = (boolean) v.getTag(R.id.tag_first);
            if (isGet) {//领取奖励
                // getTask receives the task id. goFinish receives either the bind url or a task
                // type from "1" to "4".
                TaskButtonDispatcher.getTask((String) v.getTag(R.id.tag_second));
            } else {//去完成
                TaskButtonDispatcher.goFinish((String) v.getTag(R.id.tag_second));//去完成
            }
        }

    }
}
