/*
 * Binds card records into rows of card_page_item showing trader name, creation time, shop money
 * and a round icon loaded through ImageLoader. The class also acts as a click listener that
 * forwards two string tags to an OnTagClickListener. setData replaces the held list and appendData
 * extends it in place. The click path does nothing until setClickListener has supplied a listener.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.CardInfo_Bean;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class CardPageAdapter extends BaseListAdapter<CardInfo_Bean.DataBean> implements View.OnClickListener{
     private OnTagClickListener clickListener;

    public CardPageAdapter(Context context) {

        this.context = context;

    }

    public void setData(List<CardInfo_Bean.DataBean> beans) {
        this.items = beans;
    }

    public void appendData(List<CardInfo_Bean.DataBean> beans) {
        items.addAll(beans);
    }




    @Override
    public void bindView(CachedViewHolder holder, int position) {
        CardInfo_Bean.DataBean dataBean = items.get(position);
        if (dataBean != null) {
            TextView tx_name=holder.findView(R.id.nick_name,TextView.class);
            tx_name.setText(dataBean.getTrader());
            TextView time=holder.findView(R.id.time,TextView.class);
            time.setText(context.getResources().getString(R.string.date_creat)+dataBean.getCreate_time());
            TextView tx_quan=holder.findView(R.id.tx_quan,TextView.class);
            // Labels are prefixed from string resources, so a shop money of 20 shows as the yuan_
            // string followed by 20.
            tx_quan.setText(context.getResources().getString(R.string.yuan_)+dataBean.getShop_money());
            CircleImageView img=holder.findView(R.id.img_circle,CircleImageView.class);
            ImageLoader.loadImage(context,dataBean.getIcon(),img);


        }
    }
    @Override
    public void onClick(View v) {
        // Only the view with id state is handled. Both tags must hold Strings or the casts throw
        // ClassCastException, and a missing tag arrives as null.
        if (v.getId() == R.id.state) {
            // 使用 getTag 方法可以获取设置的多个标签值
            String firstTag = (String) v.getTag(R.id.tag_first);
            String secondTag = (String) v.getTag(R.id.tag_second);

            // 将 tag 的值传递给外部
            if (clickListener != null) {
                clickListener.onTagClick(firstTag, secondTag);
            }
        }

    }

    public void setClickListener(OnTagClickListener tag){
        this.clickListener = tag;
    }
    @Override
    public int getLayoutId(int position) {
        return R.layout.card_page_item;
    }



    /**
     * Receives the two tag values read from the clicked state view.
     */
    public interface OnTagClickListener {
        void onTagClick(String firstTag, String secondTag);
    }
}
