/*
 * Lists videos with duration, creation time and a rounded thumbnail, plus a delete icon shown only
 * for videos whose status is "1". Tapping that icon passes the video object to the DeleteListener.
 * The caller can then give the same object to remove to drop it from the list.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Video_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class VideoAdapter extends BaseListAdapter<Video_Bean.DataBean> {
    private DeleteListener listener;

    public VideoAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Video_Bean.DataBean> list) {
        this.items = list;
    }

    /**
     * Removes the first element equal to dataBean from the shared list; this method itself
     * triggers no redraw.
     */
    public void remove(Video_Bean.DataBean dataBean) {
        items.remove(dataBean);
    }

    @Override
    public void bindView(CachedViewHolder holder, final int position) {
        final Video_Bean.DataBean item = items.get(position);
        if (item != null) {
            TextView tx_long = holder.findView(R.id.tx_long, TextView.class);
            tx_long.setText(item.getLast_tiem());

            TextView tx_time = holder.findView(R.id.tx_time, TextView.class);
            tx_time.setText(item.getCreate_at());

            ImageView img_pic = holder.findView(R.id.img_pic, ImageView.class);
            // Thumbnail corners are rounded with radius 14 through the cached loader.
            ImageLoader.loadRoundedImageCached(context, item.getImageUrl(),
                    img_pic, 14);
            ImageView img_del = holder.findView(R.id.img_del, ImageView.class);
            String status = item.getStatus();
            // Any other status, including null or empty, hides the icon; the click handler is
            // still attached, but a hidden view gets no taps.
            if (!TextUtils.isEmpty(status) && status.equals("1")) {
                img_del.setVisibility(View.VISIBLE);
            } else {
                img_del.setVisibility(View.GONE);
            }
            // The handler captures this bind's item, so the object reported is the one the row
            // showed rather than an index that removals could shift.
            img_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(item);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.video_item;
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    public interface DeleteListener {
        public void onDelete(Video_Bean.DataBean item);
    }
}
