/*
 * Lists organizations in organize_item rows with logo, name and an address line, and makes each
 * row open one of two screens depending on the is_join flag. The list arrives through setData
 * after construction, and bindView and clear both work on that list.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Join_SMMT_Activity;
import com.zennoria.yzjapplication.activity.Organize_detail_Activity;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Organize_Bean;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class OrganizeAdapter extends BaseListAdapter<Organize_Bean.DataBean> {


    /**
     * Only the context is stored here, and the list comes later from setData.
     */
    public OrganizeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference that bindView and clear read from.
     */
    public void setData(List<Organize_Bean.DataBean> items) {
        this.items = items;
    }

    /**
     * Empties the very list passed to setData, so the caller's list is emptied as well.
     */
    public void clear() {
        items.clear();
    }


    @Override
    public int getLayoutId(int position) {
        return R.layout.organize_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Organize_Bean.DataBean dataBean = items.get(position);
        if (dataBean != null) {
            ImageLoader.loadImage(context, dataBean.getLogo(), holder.findView(R.id.cir_img, CircleImageView.class));

            TextView organize_name = holder.findView(R.id.name, TextView.class);
            TextView organize_status = holder.findView(R.id.status, TextView.class);
            TextView organize_msg = holder.findView(R.id.msg, TextView.class);
            RelativeLayout rel_root = holder.findView(R.id.rel_root, RelativeLayout.class);

            organize_name.setText(dataBean.getOrg_name());
            organize_msg.setText(context.getString(R.string.organize_address) + dataBean.getAddress());

            // orgSn is final so the anonymous click listeners below can capture it.
            final String orgSn = dataBean.getOrg_sn();
            String is_join = dataBean.getIs_join();
            // is_join "1" shows the status label and opens Organize_detail_Activity. Any other
            // value, including null, hides the label and opens Join_SMMT_Activity. Both pass the
            // org_sn extra, and each bind sets a new listener, replacing the one from the row's
            // previous item.
            if (!TextUtils.isEmpty(is_join) && is_join.equals("1")) {
                organize_status.setVisibility(View.VISIBLE);
                rel_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, Organize_detail_Activity.class).putExtra("org_sn", orgSn));
                    }
                });
            } else {
                organize_status.setVisibility(View.GONE);
                rel_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, Join_SMMT_Activity.class).putExtra("org_sn", orgSn));
                    }
                });
            }

        }
    }
}
