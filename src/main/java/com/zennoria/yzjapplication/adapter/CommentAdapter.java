/*
 * Binds each Comment_Bean in a list to a part_assess_item row: avatar, user name and comment text,
 * up to three attached pictures, a five-icon rating row set from the level string, and a reply
 * line set from is_replay. The constructor stores the context and list in the inherited fields.
 * bindView reads the item at the given position and updates views it finds through the cached
 * holder.
 */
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
import com.zennoria.yzjapplication.bean.Comment_Bean;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class CommentAdapter extends BaseListAdapter<Comment_Bean> {


    /**
     * Only the reference is kept, and bindView reads items.get(position) at each bind, so later
     * changes to this list show on the next bind.
     */
    public CommentAdapter(Context context, List<Comment_Bean> items) {
        this.context = context;
        this.items = items;
    }


    /**
     * Every row uses the same layout, whatever the position.
     */
    @Override
    public int getLayoutId(int position) {
        return R.layout.part_assess_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        // A null entry binds nothing, and the row keeps whatever its views last showed.
        Comment_Bean item = items.get(position);
        if (item != null) {
            ImageLoader.loadImageWithError(context, item.getIcon(), holder.findView(R.id.cir_img_1, CircleImageView.class));

            TextView tx_name = holder.findView(R.id.tx_name_1, TextView.class);
            tx_name.setText(item.getUsername());

            holder.findView(R.id.recomment, TextView.class).setText(item.getComment());

            LinearLayout lin_pic = holder.findView(R.id.lin_pic, LinearLayout.class);
            ImageView pic1 = holder.findView(R.id.pic_1, ImageView.class);
            ImageView pic2 = holder.findView(R.id.pic_2, ImageView.class);
            ImageView pic3 = holder.findView(R.id.pic_3, ImageView.class);

            TextView available = holder.findView(R.id.tx_restore, TextView.class);

            // At most the first three URLs are shown, each with a corner value of 12 passed to the
            // loader. With two URLs, pic1 and pic2 load and pic3 is made invisible. With a null or
            // empty list, the whole picture row is GONE and takes no space.
            List<String> pic = item.getPic();
            if (pic != null && pic.size() > 0) {
                lin_pic.setVisibility(View.VISIBLE);
                ImageLoader.loadRoundedImageCached(context, pic.get(0), pic1, 12);
                if (pic.size() >= 2) {
                    pic2.setVisibility(View.VISIBLE);
                    ImageLoader.loadRoundedImageCached(context, pic.get(1), pic2, 12);
                } else {
                    // INVISIBLE rather than GONE keeps the empty slots' space, so the thumbnails
                    // that are shown stay in their places inside lin_pic.
                    pic2.setVisibility(View.INVISIBLE);
                    pic3.setVisibility(View.INVISIBLE);
                }
                if (pic.size() >= 3) {
                    pic3.setVisibility(View.VISIBLE);
                    ImageLoader.loadRoundedImageCached(context, pic.get(2), pic3, 12);
                } else {
                    pic3.setVisibility(View.INVISIBLE);
                }
            } else {
                lin_pic.setVisibility(View.GONE);
            }

            ImageView img_1 = (ImageView) holder.findView(R.id.img_1);
            ImageView img_2 = (ImageView) holder.findView(R.id.img_2);
            ImageView img_3 = (ImageView) holder.findView(R.id.img_3);
            ImageView img_4 = (ImageView) holder.findView(R.id.img_4);
            ImageView img_5 = (ImageView) holder.findView(R.id.img_5);
            // Only the exact strings "1" to "5" change the rating icons. Level "3", for example,
            // shows img_1 to img_3 and hides img_4 and img_5, while a value such as "3.0" matches
            // no branch.
            String level = item.getLevel();
            if (!TextUtils.isEmpty(level)) {
                if (level.equals("1")) {
                    img_1.setVisibility(View.VISIBLE);
                    img_2.setVisibility(View.GONE);
                    img_3.setVisibility(View.GONE);
                    img_4.setVisibility(View.GONE);
                    img_5.setVisibility(View.GONE);

                } else if (level.equals("2")) {
                    img_1.setVisibility(View.VISIBLE);
                    img_2.setVisibility(View.VISIBLE);
                    img_3.setVisibility(View.GONE);
                    img_4.setVisibility(View.GONE);
                    img_5.setVisibility(View.GONE);

                } else if (level.equals("3")) {
                    img_1.setVisibility(View.VISIBLE);
                    img_2.setVisibility(View.VISIBLE);
                    img_3.setVisibility(View.VISIBLE);
                    img_4.setVisibility(View.GONE);
                    img_5.setVisibility(View.GONE);
                } else if (level.equals("4")) {
                    img_1.setVisibility(View.VISIBLE);
                    img_2.setVisibility(View.VISIBLE);
                    img_3.setVisibility(View.VISIBLE);
                    img_4.setVisibility(View.VISIBLE);
                    img_5.setVisibility(View.GONE);

                } else if (level.equals("5")) {
                    img_1.setVisibility(View.VISIBLE);
                    img_2.setVisibility(View.VISIBLE);
                    img_3.setVisibility(View.VISIBLE);
                    img_4.setVisibility(View.VISIBLE);
                    img_5.setVisibility(View.VISIBLE);

                }

            }

            // The reply line appears only when is_replay is exactly "1", showing getReply, and any
            // other non-empty value hides it.
            String is_replay = item.getIs_replay();
            if (!TextUtils.isEmpty(is_replay)) {
                if (is_replay.equals("1")) {
                    available.setVisibility(View.VISIBLE);
                    available.setText(item.getReply());
                } else {
                    available.setVisibility(View.GONE);
                }
            }


        }
    }
}
