/*
 * Builds one row per category (DataBean) with its name, a single-row GridView of its items and a
 * "more" area. The grid cells come from a ShopSchoolItemAdapter. Tapping a cell opens
 * Shop_School_Play_Activity for type "1" items and WebActivity with the item's url for any other
 * type. Tapping lin_more opens Shop_School_Meua_Activity with the category id and name. The scale
 * given to the constructor sizes the grid in setupGrid.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Shop_School_Meua_Activity;
import com.zennoria.yzjapplication.activity.Shop_School_Play_Activity;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Shop_School_Bean;

import java.io.Serializable;
import java.util.List;

public class ShopSchoolAdapter extends BaseListAdapter<Shop_School_Bean.DataBean> {

    /**
     * Multiplier applied to the fixed cell sizes in setupGrid.
     */
    private float scale;

    public ShopSchoolAdapter(Context context, List<Shop_School_Bean.DataBean> items, float scale) {
        this.context = context;
        this.items = items;
        this.scale = scale;
    }


    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Shop_School_Bean.DataBean item = items.get(position);
        if (item != null) {
            holder.findView(R.id.tx_title, TextView.class).setText(item.getName());
            GridView gridView = holder.findView(R.id.vip_grid, GridView.class);
            LinearLayout lin_more = holder.findView(R.id.lin_more, LinearLayout.class);
            final List<Shop_School_Bean.DataBean.ListBean> list = item.getList();
            // A null or empty list hides the grid. On a recycled row, the grid's earlier adapter
            // stays attached but hidden.
            if (list != null && list.size() > 0) {
                gridView.setVisibility(View.VISIBLE);
                setupGrid(gridView, list, item);
            } else {
                gridView.setVisibility(View.GONE);
            }
            // A new listener is set on every bind, so a recycled row always opens its current
            // category.
            lin_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, Shop_School_Meua_Activity.class).putExtra("meua_id", item.getId())
                            .putExtra("meua_name", item.getName()));
                }
            });
        }
    }

    /**
     * Lays out all items in one row: the column count equals the item count, the grid width is
     * size × 174 × scale pixels, and each column is 170 × scale pixels, which leaves room for the
     * 10-pixel spacing. For example, 3 items at scale 2.0 give a width of 1044 and columns 340
     * wide.
     */
    private void setupGrid(GridView gridView, final List<Shop_School_Bean.DataBean.ListBean> list, final Shop_School_Bean.DataBean dataBean) {
        int size = list.size();
        int length = (int) (size * (174) * scale);
        int home_width = (int) (170 * scale);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(length, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params); //将布局控制
        gridView.setColumnWidth(home_width); //设置列表项宽
        gridView.setHorizontalSpacing(10); //设置列表项水平间距
        // NO_STRETCH keeps columns at the set width instead of spreading them across the computed
        // grid width.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size); //设置列数
        gridView.setFocusable(true);
        ShopSchoolItemAdapter imgAdapter = new ShopSchoolItemAdapter(context, list);
        gridView.setAdapter(imgAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Any exception thrown while reading the item or starting an activity is caught
                // and ignored, so a failed tap does nothing.
                try {
                    Shop_School_Bean.DataBean.ListBean listBean = list.get(i);
                    if (listBean != null) {
                        String type = listBean.getType();
                        if (!TextUtils.isEmpty(type) && type.equals("1")) {
                            // The tapped item goes under "video_data" and the whole category under
                            // "video_data_all".
                            context.startActivity(new Intent(context, Shop_School_Play_Activity.class).putExtra("video_data", (Serializable) list.get(i))
                                    .putExtra("video_data_all", dataBean));
                        } else {
                            context.startActivity(new Intent(context, WebActivity.class).putExtra("url", list.get(i).getUrl()));
                        }
                    }

                } catch (Exception e) {

                }
            }
        });

    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.shop_school_item;
    }
}
