/*
 * Shows a numbered list of exchange conditions, each with an optional icon, a title, a "完成x/y"
 * progress line and a finish button. A task_status of "0" makes the button active. Tapping it
 * routes to the row's url through RouteUtils and, for every url except four named ones, also calls
 * the TaskClickListener set through setListener. Any other non-empty status shows a disabled,
 * finished button.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.util.List;

public class TaskAdapter extends BaseListAdapter<Exchange_Goods_Bean.DataBeanX.DataBean.TaskData> {

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.task_item;
    }

    public TaskAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list without a refresh; the caller must notify the view.
     */
    public void setData(List<Exchange_Goods_Bean.DataBeanX.DataBean.TaskData> list) {
        this.items = list;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        final Exchange_Goods_Bean.DataBeanX.DataBean.TaskData data = items.get(position);
        if (data != null) {
            TextView index = holder.findView(R.id.index, TextView.class);
            TextView title = holder.findView(R.id.title, TextView.class);
            TextView finish = holder.findView(R.id.finish, TextView.class);
            TextView progress = holder.findView(R.id.progress, TextView.class);
            ImageView task_icon = holder.findView(R.id.task_icon, ImageView.class);
            final String finishNum = data.getFinish();
            String needNum = data.getNeed();
            final String task_status = data.getTask_status();
            final String url = data.getUrl();
            final String icon = data.getIcon();
//          0:未完成 ；1:已完成
            if (TextUtils.isEmpty(icon)) {
                task_icon.setVisibility(View.GONE);
            } else {
                task_icon.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(context, icon, task_icon);
            }
            // Numbering is 1-based: the row at position 0 reads "兑换条件 1".
            index.setText("兑换条件 " + (position + 1));
            title.setText(data.getTitle());
            // For example, finish "2" and need "5" give "完成2/5".
            progress.setText("完成" + finishNum + "/" + needNum);
            // When task_status is empty, the button's background, enabled state and listener are
            // all left as they were.
            if (!TextUtils.isEmpty(task_status)) {
                if (task_status.equals("0")) {
                    finish.setBackgroundResource(R.drawable.task_unfinish);
                    finish.setEnabled(true);
                    finish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(url)) {
                                // Routing always comes first; the listener, if any, is told
                                // afterwards.
                                RouteUtils.routeTo(context, url, "");
                                // The urls userexp, SignIn, usershare and postershare only route.
                                // Any other non-empty url also fires onTaskClick.
                                if (!url.equals("userexp") && !url.equals("SignIn") && !url.equals("usershare") && !url.equals("postershare")) {
                                    if (listener != null) {
                                        listener.onTaskClick();
                                    }
                                }
                            }
                        }
                    });
                } else {
                    finish.setBackgroundResource(R.drawable.task_finish);
                    // Disabling the button stops clicks, even if a listener from an earlier bind
                    // is still attached.
                    finish.setEnabled(false);
                }
            }
        }
    }

    /**
     * Null until setListener is called; taps then route only.
     */
    public TaskClickListener listener;

    public void setListener(TaskClickListener listener) {
        this.listener = listener;
    }

    public interface TaskClickListener {
        void onTaskClick();
    }

}
