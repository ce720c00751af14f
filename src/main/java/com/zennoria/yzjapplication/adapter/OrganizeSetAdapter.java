/*
 * Builds one editable settings row in organize_set_item for each Organize_Set_Bean entry. Each row
 * shows a logo, a title and the template text, plus an EditText filled with the entry's value. The
 * EditText is tagged with the entry's name, which ties each field back to its setting.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Organize_Set_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class OrganizeSetAdapter extends BaseListAdapter<Organize_Set_Bean.DataBean> {

    public OrganizeSetAdapter(Context context, List<Organize_Set_Bean.DataBean> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getLayoutId(int position) {
        return R.layout.organize_set_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Organize_Set_Bean.DataBean dataBean = items.get(position);
        if (dataBean != null) {
            ImageLoader.loadImage(context, dataBean.getLogo(), holder.findView(R.id.img_level, ImageView.class));
            holder.findView(R.id.tx_title, TextView.class).setText(dataBean.getTitle());
            holder.findView(R.id.tx_dis, TextView.class).setText(dataBean.getTemplate());
            EditText editText = holder.findView(R.id.edit_dis, EditText.class);
            // Each bind resets both the tag and the text, so a recycled field carries the current
            // entry's name and value rather than the previous one's.
            editText.setTag(dataBean.getName());
            editText.setText(dataBean.getValue());
        }
    }
}
