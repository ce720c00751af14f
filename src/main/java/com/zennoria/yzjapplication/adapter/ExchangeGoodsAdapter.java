/*
 * Binds exchangeable goods rows showing the first picture and the number exchanged. Tapping a row
 * opens the exchange detail screen, passing the whole goods bean as an intent extra, so the bean
 * type has to be Serializable or Parcelable.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.exchange.ExChange_GoodsDetailActivity;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

//兑换商品的adapter
public class ExchangeGoodsAdapter extends BaseListAdapter<Exchange_Goods_Bean.DataBeanX.DataBean> {

    public ExchangeGoodsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Exchange_Goods_Bean.DataBeanX.DataBean> data) {
        this.items = data;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        final Exchange_Goods_Bean.DataBeanX.DataBean b = items.get(position);
        if (b != null) {
            // Only the first picture is loaded, with a corner radius of 20; if there is none, the
            // image view keeps its old content.
            List<String> goods_pic = b.getGoods_pic();
            if(goods_pic != null && goods_pic.size() > 0){
                ImageLoader.loadRoundedImage(context, goods_pic.get(0), holder.findView(R.id.img_pic, ImageView.class),20);
            }
            holder.findView(R.id.dh_num, TextView.class).setText(context.getString(R.string.dh_um)+b.getSales_num()+context.getString(R.string.jian));
            // The listener closes over this row's final bean, so a recycled row gets a new
            // listener that points at its new item.
            holder.findView(R.id.rel_roll, RelativeLayout.class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, ExChange_GoodsDetailActivity.class).putExtra("goodsBean",b));
                }
            });
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.dh_item;
    }
}
