/*
 * Binds experience task rows showing title, experience points, progress such as "(完成2/5)" and an
 * action button. The adapter itself is the button's click listener: bindView stores two tags on
 * the button, a flag that picks claiming or going to finish the task and a value for it, and
 * onClick reads them back and hands them to TaskButtonDispatcher.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.EXP_Bean;
import com.zennoria.yzjapplication.callback.TaskButtonDispatcher;

import java.util.List;

public class ExpTaskAdapter extends BaseListAdapter<EXP_Bean.DataBean.TaskListBean.DayBean> implements View.OnClickListener {
    public ExpTaskAdapter(Context context, List<EXP_Bean.DataBean.TaskListBean.DayBean> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        EXP_Bean.DataBean.TaskListBean.DayBean b = items.get(position);
        if (b != null) {
            holder.findView(R.id.title, TextView.class).setText(b.getTitle());//标题
            holder.findView(R.id.txt_exp, TextView.class).setText("+" + b.getExp());//经验
            TextView tx_finish = holder.findView(R.id.tx_finish, TextView.class);
            String look = b.getLook();
            String invite_reg = b.getInvite_reg();
            String share = b.getShare();
            String order_num = b.getOrder_num();
            // The checks run in order and each later non-"0" field overrides the earlier one, so
            // order_num wins over share, share over invite_reg, and invite_reg over look. For
            // example, look "1" with share "2" gives "3". If all four are "0" the default "1"
            // stays.
            String tag2 = "1";//默认去浏览
            if (!look.equals("0")) {
                tag2 = "1";//浏览
            }
            if (!invite_reg.equals("0")) {
                tag2 = "2";//邀请人数
            }
            if (!share.equals("0")) {
                tag2 = "3";//分享
            }
            if (!order_num.equals("0")) {
                tag2 = "4";//订单
            }
            List<EXP_Bean.DataBean.TaskListBean.DayBean.FinishBean> finish = b.getFinish();
            if (finish != null && finish.size() > 0) {
                EXP_Bean.DataBean.TaskListBean.DayBean.FinishBean b2 = finish.get(0);
                if (b2 != null) {
                    String require = b2.getRequire();
                    // The finish count is cast to int, so a fractional count such as 2.7 shows as
                    // 2.
                    int finishCount = (int) b2.getFinish();
                    holder.findView(R.id.task, TextView.class).setText("(完成" + finishCount + "/" + require + ")");
                }
            }
            int status = b.getStatus();
            if(status == 0){
                tx_finish.setBackgroundResource(R.drawable.exp_get_bg);
            }else{
                tx_finish.setBackgroundResource(R.drawable.exp_get_no_bg);
            }
            // Status 0 tags the button with false plus the task kind from tag2; status 1 tags it
            // with true plus the task id; any other status disables the button and sets no tags,
            // so onClick is only reached from the first two states.
            if (status == 0) {//去完成状态
                tx_finish.setBackgroundResource(R.drawable.exp_get_bg);
                tx_finish.setEnabled(true);
                tx_finish.setText(context.getString(R.string.go_finish));
                tx_finish.setTag(R.id.tag_first,false);//去完成
                tx_finish.setTag(R.id.tag_second,tag2);
            } else if (status == 1) {//1:领取经验
                tx_finish.setBackgroundResource(R.drawable.exp_get_bg);
                tx_finish.setEnabled(true);
                tx_finish.setText(context.getString(R.string.get_task));
                tx_finish.setTag(R.id.tag_first,true);//领取经验
                tx_finish.setTag(R.id.tag_second,b.getId());
            } else {//2:已完成
                tx_finish.setBackgroundResource(R.drawable.exp_get_no_bg);
                tx_finish.setEnabled(false);
                tx_finish.setText(context.getString(R.string.finished));
            }
            // A single listener serves every row, since all it needs sits in the tags of the
            // clicked view.
            tx_finish.setOnClickListener(this);
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.exp_item;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tx_finish) {
            // Unboxes the flag stored under tag_first by bindView; true claims the experience and
            // false goes to finish the task.
            boolean b = (boolean) view.getTag(R.id.tag_first);
            if(b){//领取经验
                TaskButtonDispatcher.receiveTaskExp((String) view.getTag(R.id.tag_second));
            }else{//去完成任务
                TaskButtonDispatcher.goFinishTask((String) view.getTag(R.id.tag_second));
            }
        }
    }

}
