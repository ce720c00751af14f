/*
 * Binds material goods into RecyclerView cards showing the first picture, title, cash price,
 * struck-through original price, monthly sales and a tag line, and opens the goods detail screen
 * on tap. setData keeps the caller's list object, so a caller that adds to that same list must
 * notify the adapter itself.
 */
package com.zennoria.yzjapplication.material;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.GoodsGridAdapter;
import com.zennoria.yzjapplication.bean.Material_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description :材料商城-recyclerview
 */
public class Material_RecycleAdapter extends RecyclerView.Adapter {


    // 日志tag
    private static final String TAG = GoodsGridAdapter.class.getSimpleName();
    // dataBean数据
    private List<Material_Bean.DataBean> data = new ArrayList<>();
    // 上下文
    private Context context;

    /**
     * 列表构造参数
     *
     * @param context Context 上下文对象
     */
    public Material_RecycleAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(List<Material_Bean.DataBean> data) {

        // The list is held by reference, not copied.
        this.data = data;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Re_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_material, parent, false);
        Re_ViewHolder holder = new Re_ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Re_ViewHolder re_viewHolder = (Re_ViewHolder) holder;
        final Material_Bean.DataBean item = data.get(position);
        // A null entry skips binding entirely, so a recycled holder keeps the views it showed
        // last.
        if (item != null) {
            List<String> icon = item.getGoods_pic();
            // Only the first picture is shown, with rounded corners of 14. Without pictures the
            // image view is cleared.
            if (icon != null && icon.size() > 0) {
                String url = icon.get(0);
                ImageLoader.loadRoundedImage(context, url, re_viewHolder.image, 14);
            } else {
                re_viewHolder.image.setImageDrawable(null);
            }
            re_viewHolder.title.setText(item.getGoods_title());
            re_viewHolder.money.setText(item.getCash_price());
            // The label is the old_price_ string, then the yuan_ string, then the original price
            // value.
            re_viewHolder.oldPrice.setText(context.getString(R.string.old_price_)+context.getString(R.string.yuan_)+item.getYuan_price());
            // setFlags replaces the paint's flags with strike-through plus anti-alias, rather than
            // adding to the existing ones.
            re_viewHolder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            re_viewHolder.people.setText(context.getString(R.string.mouth_sale)+item.getSales_num());
            List<String> tag = item.getTag();
            if (tag != null && tag.size() > 0) {
                // Tags are joined with " | ", so ["A", "B"] shows "A | B". With no tags, the short
                // title is shown instead.
                String s = RouteUtils.joinList(tag, " | ");
                re_viewHolder.titleMsg.setText(s);
            } else {
                re_viewHolder.titleMsg.setText(item.getShort_title());
            }
            re_viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the item's goods_id as the "goods_id" extra.
                    context.startActivity(new Intent(context, Material_GoodsDetailActivity.class).putExtra("goods_id",item.getGoods_id()));

                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Holds the views of one item_material card, looked up once when the holder is created.
     */
    public class Re_ViewHolder extends RecyclerView.ViewHolder {

        // 商品图片 标题 金额 购买人数 原价 标题描述  根布局
        public ImageView image;
        public TextView title;
        public TextView money;
        public TextView people;
        public TextView oldPrice;
        public TextView titleMsg;
        public LinearLayout root;

        // 通过item布局中的控件id获取并初始化各控件
        public Re_ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.tx_title);
            money = itemView.findViewById(R.id.tx_money);
            people = itemView.findViewById(R.id.people);
            oldPrice = itemView.findViewById(R.id.tx_old_price);
            titleMsg = itemView.findViewById(R.id.tx_title_msg);
            root = itemView.findViewById(R.id.lin_root);
        }

    }
}
