/*
 * Binds coupon rows that show a title and an expiry line, and hands a row's bean to an edit
 * listener when that row's edit icon is tapped. setData only swaps the list reference held by the
 * base adapter and does not refresh the list. The listener field is read when the click happens,
 * so a listener set after the rows were bound still receives taps.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Sj_Sction_Bean;

import java.util.List;

/**
 * Coupon list with an edit button on each row. The row's bean rides on the button's tag.
 */
public class CouponEditAdapter extends BaseListAdapter<Sj_Sction_Bean.DataBeanX.DataBean> {
    private OnEditClickListener listener;

    public CouponEditAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference as is; nothing here calls notifyDataSetChanged, so the
     * caller refreshes the list after changing it.
     */
    public void setData(List<Sj_Sction_Bean.DataBeanX.DataBean> items) {
        this.items = items;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.sj_quan_item;
    }
    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Sj_Sction_Bean.DataBeanX.DataBean bean=items.get(position);
        if (bean!=null){
            // end is concatenated as-is, so a null end date shows the literal text "null".
            String end=bean.getEnd();
            bean.getDiscount();//折扣
            bean.getPrice();//优惠券价格
            holder.findView(R.id.tx_title,TextView.class).setText(bean.getTitle());
            holder.findView(R.id.tx_time,TextView.class).setText("有限期"+end);
            // The edit icon is looked up on every bind, because the holder may belong to a view
            // recycled from another row.
            ImageView img_edit=holder.findView(R.id.img_edit, ImageView.class);
            img_edit.setTag(bean);
            // A new click listener is attached on each bind and replaces the one left from the
            // view's previous row.
            img_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        // The bean is read from the tag at click time, so a recycled view reports
                        // its current row.
                        Sj_Sction_Bean.DataBeanX.DataBean bean=(Sj_Sction_Bean.DataBeanX.DataBean)v.getTag();
                        listener.onEditClick(bean);

                    }
                }
            });

        }


    }

    /**
     * May be set at any time, because the click handler checks for null and reads the field only
     * when a tap happens.
     */
    public void setListener(OnEditClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the bean stored on the tapped icon's tag.
     */
    public interface OnEditClickListener{
        void onEditClick(Sj_Sction_Bean.DataBeanX.DataBean bean);
    }
}
