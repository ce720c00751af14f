/*
 * Backs a list of SJ_Sub entries in sj_meua_item rows. Each row has a circular image, a name and a
 * lin_roll layout whose selected state marks the chosen row. select and clearSelection change the
 * selection and refresh the list. getView applies the selection while recycling row views through
 * a SubMenuViewHolder tag.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.SJ_Sub;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class SubMenuAdapter extends BaseAdapter {

    private Context context;

    private List<SJ_Sub> subs;

    /**
     * selectedIndex only counts while this is true, so clearSelection does not need to reset the
     * index.
     */
    private boolean selected;

    private int selectedIndex;

    public SubMenuAdapter(Context context, List<SJ_Sub> subs) {
        this.context = context;
        this.subs = subs;
    }

    /**
     * Marks one position as selected and rebinds all visible rows. The position is not
     * range-checked.
     */
    public void select(int position) {
        selected = true;
        selectedIndex = position;
        notifyDataSetChanged();
    }

    /**
     * Keeps selectedIndex but ignores it until select is called again.
     */
    public void clearSelection() {
        selected = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return subs == null ? 0 : subs.size();
    }

    @Override
    public Object getItem(int position) {
        return subs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        SubMenuViewHolder holder = null;

        view = convertView;
        if (view == null) {
            holder = new SubMenuViewHolder();
            //加载布局资源
            view = LayoutInflater.from(context).inflate(R.layout.sj_meua_item, null);
            //加载控件
            holder.avatarView = (CircleImageView) view.findViewById(R.id.img);
            holder.titleView = (TextView) view.findViewById(R.id.tx_title);
            holder.rollLayout = (LinearLayout) view.findViewById(R.id.lin_roll);
            //设置标记
            view.setTag(holder);
        } else {
            holder = (SubMenuViewHolder) view.getTag();

        }

        final SJ_Sub sub = subs.get(position);
        if (sub != null) {
            holder.titleView.setText(sub.getName());
            ImageLoader.loadImageWithError(context, sub.getImage(), holder.avatarView);
            // Each branch sets the state explicitly, so a reused view never keeps a highlight from
            // an earlier position. For example, after select(2) only row 2 is selected, and after
            // clearSelection none is.
            if (selected) {
                if (selectedIndex == position) {
                    holder.rollLayout.setSelected(true);
                } else {
                    holder.rollLayout.setSelected(false);
                }
            } else {
                holder.rollLayout.setSelected(false);
            }
        }
        //返回布局
        return view;
    }


    //用于保存与缓存控件的容器
    public class SubMenuViewHolder {
        public LinearLayout rollLayout;
        public CircleImageView avatarView;

        public TextView titleView;

    }

}
