package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.NewMessageBean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 * Binds message rows and shows an unread marker only for unread entries that carry a link.
 */
public class MessageAdapter extends BaseListAdapter<NewMessageBean.DataBeanX.DataBean> {

    public MessageAdapter(Context context){
        this.context = context;
    }

    public void setData(List<NewMessageBean.DataBeanX.DataBean> list){
        this.items = list;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        NewMessageBean.DataBeanX.DataBean dataBean = items.get(position);
        if(dataBean!=null){
            // The logo is loaded with a crop transform before text fields are filled.
            ImageLoader.loadCircleImage(context,dataBean.getLogo(),holder.findView(R.id.img_icon, ImageView.class));

            holder.findView(R.id.title,TextView.class).setText(dataBean.getTitle());
            holder.findView(R.id.msg,TextView.class).setText(dataBean.getContent());
            holder.findView(R.id.time,TextView.class).setText(dataBean.getCreatetime());
            LinearLayout linearLayout = holder.findView(R.id.lin_root, LinearLayout.class);
            // Referrer "0" shows the source label; other values clear it so recycled rows lose it.
            // A null referrer throws.
            if(dataBean.getReferrer().equals("0")){
                holder.findView(R.id.tx_from,TextView.class).setText(context.getString(R.string.come_from));
            }else {
                holder.findView(R.id.tx_from,TextView.class).setText("");
            }

            String url = dataBean.getUrl();
            TextView numView = holder.findView(R.id.tx_read_num,TextView.class);
            String isRead = dataBean.getIs_read();
            // The marker shows only when is_read is exactly "0" and the url is non-empty; a
            // missing flag counts as read.
            if(TextUtils.isEmpty(isRead) || !isRead.equals("0") || TextUtils.isEmpty(url)){
                numView.setVisibility(View.GONE);
            }else {
                numView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.msg_item;
    }
}
