/*
 * Binds VIP discount rows, each showing a level logo, a title and the discount value put into an
 * edit field. The list is given once in the constructor; there is no setter to replace it.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Vip_Discount_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

//vip折扣adapter
public class VipDiscountAdapter extends BaseListAdapter<Vip_Discount_Bean.DataBean> {
    private boolean enabled = false;
    public VipDiscountAdapter(Context context, List<Vip_Discount_Bean.DataBean> list){
        this.context = context;
        this.items = list;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Vip_Discount_Bean.DataBean b = items.get(position);
        if(b != null){
            ImageLoader.loadImage(context,b.getLogo(),holder.findView(R.id.img_level,ImageView.class));
            holder.findView(R.id.tx_title,TextView.class).setText(b.getTitle());
            // The discount goes into an EditText, so it shows as editable text, and what is typed
            // there is not read back into the bean by this adapter.
            holder.findView(R.id.edit_dis,EditText.class).setText(b.getDiscount());
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.discount_item;
    }
}
