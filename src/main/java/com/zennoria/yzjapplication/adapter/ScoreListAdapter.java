/*
 * Lists score entries, each row showing an icon loaded through ImageLoader, a name, a score and an
 * update time. Tapping a row's rel_roll area opens JiFen_Goods_Activity and passes the entry's
 * phone and order as the sj_phone and sj_order extras. Nothing is bound for a null entry.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.JiFen_Goods_Activity;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.ScoreListBean;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 * 积分列表
 */
public class ScoreListAdapter extends BaseListAdapter<ScoreListBean.DataBeanX.DataBean> {

    public ScoreListAdapter(Context context, List<ScoreListBean.DataBeanX.DataBean> mList) {
        this.context = context;
        this.items = mList;
    }

    @Override
    public void bindView(CachedViewHolder viewHolder, int position) {
        // Declared final so the click listener below can read this row's entry when it fires
        // later.
        final ScoreListBean.DataBeanX.DataBean item = items.get(position);

        if (item != null) {

            ImageLoader.loadImage(context,item.getIcon(),viewHolder.findView(R.id.icon, CircleImageView.class));

            viewHolder.findView(R.id.name, TextView.class).setText(item.getName());
            viewHolder.findView(R.id.jf_num, TextView.class).setText(item.getScore());
            viewHolder.findView(R.id.time, TextView.class).setText(item.getUpdate_at());

            viewHolder.findView(R.id.rel_roll, RelativeLayout.class)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //积分店铺详情

                            context.startActivity(new Intent(context, JiFen_Goods_Activity.class)
                                    .putExtra("sj_phone",item.getPhone()).putExtra("sj_order",item.getOrder()));
                        }
                    });
        }
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.score_item;
    }
}
