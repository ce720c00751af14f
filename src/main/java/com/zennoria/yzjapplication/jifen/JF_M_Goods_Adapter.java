/*
 * Shows redeemable goods in a RecyclerView, one sj_sel_goods_item card per entry with the first
 * picture, short title, price and monthly sales. setGoods replaces the list and refreshes
 * everything, while onCreateViewHolder and onBindViewHolder only forward to the public typed
 * helpers. Tapping a card opens JIFen_Sel_GoodsActivity with that entry attached as the
 * "goodsBean" extra, which that screen reads back to set the item's score and listing status.
 */
package com.zennoria.yzjapplication.jifen;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class JF_M_Goods_Adapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * Empty until setGoods runs, so the first layout pass shows zero items.
     */
    private List<Exchange_Goods_Bean.DataBeanX.DataBean> goods=new ArrayList<>();


    public JF_M_Goods_Adapter(Context context) {
        this.context = context;
    }

    public void setGoods(List<Exchange_Goods_Bean.DataBeanX.DataBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createGoodsViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createGoodsViewHolder is the only factory here and always returns
        // a Goods_ViewHolder.
        this.bindGoodsViewHolder((Goods_ViewHolder) holder, position);
    }



    @NonNull
    public Goods_ViewHolder createGoodsViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the card the parent's layout
        // params while leaving the attaching to RecyclerView.
        View textView = LayoutInflater.from(context).inflate(R.layout.sj_sel_goods_item, parent, false);
        Goods_ViewHolder holder = new Goods_ViewHolder(textView);

        return holder;
    }

    public void bindGoodsViewHolder(@NonNull final Goods_ViewHolder holder, int position) {
        final Exchange_Goods_Bean.DataBeanX.DataBean item = goods.get(position);
        if (item != null) {
            List<String> goods_pic = item.getGoods_pic();
            // Only the first picture is used, loaded with corner radius 20; with no pictures the
            // image view keeps whatever a recycled card showed before.
            if (goods_pic != null && goods_pic.size() > 0) {
                ImageLoader.loadRoundedImageCached(context, goods_pic.get(0), holder.imageView,
                        20);
            }

            holder.titleView.setText(item.getShort_title());
            holder.oldPriceView.setText(context.getString(R.string.cg_price) + item.getGoodRetail());
            holder.saleNumView.setText(context.getString(R.string.mouth_sale_num) + item.getSales_num());

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item travels as a Serializable extra, matching
                    // getSerializableExtra("goodsBean") on the receiving screen.
                    context.startActivity(new Intent(context, JIFen_Sel_GoodsActivity.class).
                            putExtra("goodsBean",item));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Guards against setGoods having been handed null.
        return goods == null ? 0 : goods.size();
    }

    public class Goods_ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout rootView;

        public ImageView imageView;

        public TextView titleView;

        public TextView oldPriceView;

        public TextView saleNumView;


        public Goods_ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tx_title);
            oldPriceView = itemView.findViewById(R.id.tx_old_price);
            saleNumView = itemView.findViewById(R.id.people);
            imageView = itemView.findViewById(R.id.img);
            rootView = itemView.findViewById(R.id.lin_root);
        }

    }
}
