/*
 * Lists learning videos with a title, a type line, duration, play count and a rounded thumbnail.
 * The type line uses the category name if there is one. Without it the line shows a progress text,
 * and with neither it shows a no-progress message.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Video_Learning_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class VideoLearnAdapter extends BaseListAdapter<Video_Learning_Bean.DataBeanX.DataBean> {

    public VideoLearnAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Video_Learning_Bean.DataBeanX.DataBean> list) {
        this.items = list;

    }

    /**
     * Empties the list given to setData in place, so the caller's list is emptied too; setData
     * must have been called first.
     */
    public void clear(){
        items.clear();
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        final Video_Learning_Bean.DataBeanX.DataBean bean = items.get(position);
        if (bean != null) {
            TextView tx_title = holder.findView(R.id.tx_title, TextView.class);
            tx_title.setText(bean.getName());//标题
            String catname = bean.getCatname();
            // With a category name such as "Math", that name is shown as is; otherwise progress
            // "30%" becomes the R.string.pro_seek text followed by "30%"; with neither,
            // R.string.pro_seek_no is shown.
            if (!TextUtils.isEmpty(catname)) {
                TextView tx_type = holder.findView(R.id.tx_type, TextView.class);
                tx_type.setText(catname);//类型
            }else{
                if (!TextUtils.isEmpty(bean.getProgress())) {
                    TextView tx_type = holder.findView(R.id.tx_type, TextView.class);
                    tx_type.setText(context.getString(R.string.pro_seek)+bean.getProgress());//进度
                }else{
                    TextView tx_type = holder.findView(R.id.tx_type, TextView.class);
                    tx_type.setText(context.getString(R.string.pro_seek_no));//进度
                }
            }
            TextView long_time = holder.findView(R.id.tx_long, TextView.class);
            long_time.setText(bean.getLast_tiem());//时长
            TextView tx_time = holder.findView(R.id.tx_time, TextView.class);
            // A count of 12 shows as "12次播放".
            tx_time.setText(bean.getVideoCount()+"次播放");//播放次数
            ImageView image = holder.findView(R.id.img_pic, ImageView.class);
            // Corners are rounded with radius 12 through the cached loader.
            ImageLoader.loadRoundedImageCached(context,bean.getImageUrl(),image,12);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.video_learn_item;
    }
}
