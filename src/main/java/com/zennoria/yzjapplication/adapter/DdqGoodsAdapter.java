/*
 * Binds sale goods rows, each showing a rounded picture, a title and the current price, through
 * the shared list adapter base, which supplies the context and items fields.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.DDQ_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

//斗的牵商品的adapter
public class DdqGoodsAdapter extends BaseListAdapter<DDQ_Bean.DataBean.ListBean> {

    public DdqGoodsAdapter(Context context, List<DDQ_Bean.DataBean.ListBean> data) {
        this.context = context;
        this.items = data;
    }

    /**
     * Only swaps the list reference and does not notify, so the caller must call
     * notifyDataSetChanged for the change to show.
     */
    public void setData(List<DDQ_Bean.DataBean.ListBean> data) {
        this.items = data;
    }

    /**
     * A null entry is skipped, which leaves the recycled row with whatever it showed before.
     */
    @Override
    public void bindView(CachedViewHolder holder, int position) {
        DDQ_Bean.DataBean.ListBean b = items.get(position);
        if (b != null) {
            ImageLoader.loadRoundedImage(context, b.getPic(), holder.findView(R.id.goods_pic, ImageView.class), 10);//图片
            holder.findView(R.id.name, TextView.class).setText(b.getD_title());//标题
            holder.findView(R.id.price, TextView.class).setText(b.getPrice());//现价
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.ddq_goods_item;
    }
}
