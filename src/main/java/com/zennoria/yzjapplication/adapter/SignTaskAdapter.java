/*
 * Lists sign-in tasks in work_item rows and acts as the click listener for every row's finish
 * button. getView picks the icon and sets up the button from the task. Tasks with a url are
 * binding tasks; for the rest, the type comes from which counter is non-zero. It stores on the
 * button whether a click claims a reward (tag_first) and the string to send (tag_second). onClick
 * reads those tags back and calls TaskButtonDispatcher, either to receive the reward or to go
 * finish the task.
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

public class SignTaskAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;

    /**
     * Null until setTasks is called; getCount treats null as an empty list.
     */
    private List<SignDataBean.DataBean.TaskListBean.TaskBean> tasks;

    public SignTaskAdapter(Context context){
        this.context = context;
    }

    public void setTasks(List<SignDataBean.DataBean.TaskListBean.TaskBean> tasks){
        // Replaces the list by reference without notifying the view.
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        return tasks==null?0:tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder taskViewHolder;
        if(convertView == null){
            taskViewHolder = new TaskViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.work_item,null);
            taskViewHolder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            taskViewHolder.msg = (TextView) convertView.findViewById(R.id.tx_msg);
            taskViewHolder.gold = (TextView) convertView.findViewById(R.id.tx_add);
            taskViewHolder.request = (TextView) convertView.findViewById(R.id.tx_request);
            taskViewHolder.finish = (TextView) convertView.findViewById(R.id.tx_finish);
            convertView.setTag(taskViewHolder);
        }else{
            taskViewHolder = (TaskViewHolder) convertView.getTag();
        }
        SignDataBean.DataBean.TaskListBean.TaskBean taskBean = tasks.get(position);
        if(taskBean!=null){
            String gold = taskBean.getGold();
            // Gold is shown with a plus prefix, e.g. "10" becomes "+10".
            taskViewHolder.gold.setText("+"+gold);

            String title = taskBean.getTitle();
            taskViewHolder.msg.setText(title);
            String url = taskBean.getUrl();
            if(!TextUtils.isEmpty(url)){
                // Only the url "user/wxbind" gets the bain_wx icon; any other non-empty url gets
                // bind_tb.
                if(url.equals("user/wxbind")){
                    taskViewHolder.icon.setImageResource(R.mipmap.bain_wx);
                }else {
                    taskViewHolder.icon.setImageResource(R.mipmap.bind_tb);
                }
                int status = taskBean.getStatus();
                // Status 0 offers go finish and sends the url; status 1 offers the reward and
                // sends the task id; any other status disables the button as finished.
                if(status==0){
                    taskViewHolder.finish.setBackgroundResource(R.drawable.task_bg);
                    taskViewHolder.finish.setEnabled(true);
                    taskViewHolder.finish.setText(context.getString(R.string.go_finish));
                    taskViewHolder.finish.setTag(R.id.tag_first,false);
                    taskViewHolder.finish.setTag(R.id.tag_second,url);
                }else if(status == 1){
                    taskViewHolder.finish.setBackgroundResource(R.drawable.task_bg);
                    taskViewHolder.finish.setEnabled(true);
                    taskViewHolder.finish.setText(context.getString(R.string.get_task));
                    taskViewHolder.finish.setTag(R.id.tag_first,true);
                    taskViewHolder.finish.setTag(R.id.tag_second,taskBean.getId());
                }else {
                    taskViewHolder.finish.setBackgroundResource(R.drawable.task_bg_sel);
                    taskViewHolder.finish.setEnabled(false);
                    taskViewHolder.finish.setText(context.getString(R.string.finished));
                }
                // Binding tasks show no request text.
                taskViewHolder.request.setText("");
                taskViewHolder.finish.setOnClickListener(this);
            }else {
                String look = taskBean.getLook();
                String invite_reg = taskBean.getInvite_reg();
                String share = taskBean.getShare();
                String order_num = taskBean.getOrder_num();
                // The type defaults to "1", and the checks run in order, so the last non-zero
                // counter wins. For example, share "2" and order_num "1" give type "4" with the
                // order icon. Each counter is compared as a string and must be non-null.
                String type = "1";
                if(!look.equals("0")){
                    taskViewHolder.icon.setImageResource(R.mipmap.ic_browse);
                    type = "1";
                }
                if(!invite_reg.equals("0")){
                    taskViewHolder.icon.setImageResource(R.mipmap.ic_invitation);
                    type = "2";
                }
                if(!share.equals("0")){
                    taskViewHolder.icon.setImageResource(R.mipmap.ic_shareapp);
                    type = "3";
                }
                if(!order_num.equals("0")){
                    taskViewHolder.icon.setImageResource(R.mipmap.ic_order);
                    type = "4";
                }

                List<SignDataBean.DataBean.TaskListBean.TaskBean.FinishBeanX> finishBeanList = taskBean.getFinish();
                // Cleared first so a recycled row shows no stale progress when there is no finish
                // entry.
                taskViewHolder.request.setText("");
                if(finishBeanList!=null && finishBeanList.size()>0){
                    // Only the first finish entry is used. For example, a finish count of 2 with
                    // require "5" shows the finish_ing text followed by "2/5"; the count is cast
                    // to int first.
                    SignDataBean.DataBean.TaskListBean.TaskBean.FinishBeanX finishBeanX = finishBeanList.get(0);
                    if(finishBeanX!=null){
                        String requestStr = finishBeanX.getRequire();
                        int finishNum = (int) finishBeanX.getFinish();
                        taskViewHolder.request.setText(context.getString(R.string.finish_ing)+finishNum+"/"+requestStr);
                    }
                }
                int status = taskBean.getStatus();
                if(status==0){
                    taskViewHolder.finish.setBackgroundResource(R.drawable.task_bg);
                    taskViewHolder.finish.setEnabled(true);
                    taskViewHolder.finish.setText(context.getString(R.string.go_finish));
                    taskViewHolder.finish.setTag(R.id.tag_first,false);
                    // For a counted task, the type string chosen above is what goFinishTask
                    // receives.
                    taskViewHolder.finish.setTag(R.id.tag_second,type);
                }else if(status == 1){
                    taskViewHolder.finish.setBackgroundResource(R.drawable.task_bg);
                    taskViewHolder.finish.setEnabled(true);
                    taskViewHolder.finish.setText(context.getString(R.string.get_task));
                    taskViewHolder.finish.setTag(R.id.tag_first,true);
                    // onClick casts tag_second to String, so the id stored here must be a string.
                    taskViewHolder.finish.setTag(R.id.tag_second,taskBean.getId());
                }else {
                    taskViewHolder.finish.setBackgroundResource(R.drawable.task_bg_sel);
                    taskViewHolder.finish.setEnabled(false);
                    taskViewHolder.finish.setText(context.getString(R.string.finished));
                }
                taskViewHolder.finish.setOnClickListener(this);
            }
        }
        return convertView;
    }

    public class TaskViewHolder{
        public ImageView icon;
        public TextView msg;
        public TextView gold;
        public TextView request;
        public TextView finish;
    }

    @Override
    public void onClick(View v) {
        // Only tx_finish clicks are handled, and this listener is set only on the finish buttons.
        switch (v.getId()){
            case R.id.tx_finish:
                // tag_first is true for status 1, which claims the reward by task id; false is
                // status 0, which sends the url or the type to goFinishTask.
                if((Boolean)v.getTag(R.id.tag_first)){
                    TaskButtonDispatcher.receiveTaskReward((String)v.getTag(R.id.tag_second));
                }else {
                    TaskButtonDispatcher.goFinishTask((String)v.getTag(R.id.tag_second));
                }
                break;
        }
    }
}
