/*
 * Binds history entries into rows that show an image, a title and a price, and forwards taps on
 * each row's post-order button to a PostClickListener as the row position.
 */
package com.zennoria.yzjapplication.taoxiaodian;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Txd_History_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class HistoryAdapter extends BaseListAdapter<Txd_History_Bean.DataBean> {
    private PostClickListener listener;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Txd_History_Bean.DataBean> items) {
        // Keeps the caller's list itself, so changes the caller later makes to it appear after
        // notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.txd_his_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, final int position) {
        final Txd_History_Bean.DataBean bean = items.get(position);
        if (bean != null) {
            ImageLoader.loadImage(context, bean.getPic(), holder.findView(R.id.img_icon, ImageView.class));
            holder.findView(R.id.title, TextView.class).setText(bean.getTitle());
            // The price is shown after the yuan_ string resource, with the raw value appended as
            // it comes from the bean.
            holder.findView(R.id.price, TextView.class).setText(context.getString(R.string.yuan_) + bean.getPrice());
            TextView postOrder = holder.findView(R.id.post_order, TextView.class);
            // The position is stored in the button's tag and read back in onClick, so a recycled
            // button always reports the position it was last bound to.
            postOrder.setTag(position);
            postOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps that happen before setListener is called are dropped.
                    if (listener != null) {
                        int position = (int) view.getTag();
                        listener.onPostClick(position);
                    }
                }
            });
        }
    }

    public void setListener(PostClickListener listener) {
        this.listener = listener;
    }

    public interface PostClickListener {
        void onPostClick(int position);
    }
}
