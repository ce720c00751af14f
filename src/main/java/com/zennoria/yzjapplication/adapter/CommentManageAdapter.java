/*
 * Shows comments in sj_comment_item rows with an avatar, text, reply, star rating and picture
 * thumbnails, plus a reply entry. The reply entry appears only for comments whose Is_replay is
 * "0". It carries its comment bean as a view tag and sends taps through the adapter's own onClick
 * to OnCommentClickListener. Thumbnail taps start MyImage_showActivity with the full picture list
 * and the index of the tapped picture. setList must be called before the adapter is shown or
 * cleared. A listener set later still receives taps, because onClick reads it on each tap.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.MyImage_showActivity;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.SJ_Commit_Bean;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表适配器（带回复功能）
 */
public class CommentManageAdapter extends BaseListAdapter<SJ_Commit_Bean.DataBeanX.DataBean>
        implements View.OnClickListener {

    /**
     * Null until setOnCommentClickListener is called, and reply taps are dropped until then.
     */
    private OnCommentClickListener listener;

    /**
     * Only the context is stored, and items stays unset until setList is called.
     */
    public CommentManageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, so clear empties that same list.
     */
    public void setList(List<SJ_Commit_Bean.DataBeanX.DataBean> items) {
        this.items = items;
    }

    /**
     * Requires setList to have been called first. The caller must notify the view afterwards for
     * the rows to disappear.
     */
    public void clear() {
        items.clear();
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.sj_comment_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        // A null entry skips binding and leaves the recycled row showing its previous comment.
        SJ_Commit_Bean.DataBeanX.DataBean item = items.get(position);
        if (item != null) {
            CircleImageView userImg = holder.findView(R.id.cir_img, CircleImageView.class);
            TextView userTv = holder.findView(R.id.tx_name, TextView.class);
            TextView timeTv = holder.findView(R.id.tx_time, TextView.class);
            TextView commitTv = holder.findView(R.id.tx_commit, TextView.class);
            TextView tx_restore = holder.findView(R.id.tx_restore, TextView.class);

            ImageView img1 = holder.findView(R.id.img_star_1, ImageView.class);
            ImageView img2 = holder.findView(R.id.img_star_2, ImageView.class);
            ImageView img3 = holder.findView(R.id.img_star_3, ImageView.class);
            ImageView img4 = holder.findView(R.id.img_star_4, ImageView.class);
            ImageView img5 = holder.findView(R.id.img_star_5, ImageView.class);

            ImageView imgComment1 = holder.findView(R.id.img_1, ImageView.class);
            ImageView imgComment2 = holder.findView(R.id.img_2, ImageView.class);
            ImageView imgComment3 = holder.findView(R.id.img_3, ImageView.class);

            LinearLayout geContentLayout = holder.findView(R.id.lin_img_all, LinearLayout.class);
            RelativeLayout rel_back = holder.findView(R.id.rel_back, RelativeLayout.class);
            LinearLayout lin_back = holder.findView(R.id.lin_back, LinearLayout.class);
            // The click listener and tag are set on every bind because rows are recycled; the tag
            // always points at the current item.
            lin_back.setOnClickListener(this);

            // getIs_replay must not return null, because equals is called on the result directly.
            String isReplay = item.getIs_replay();
            // The tag holds the bean rather than the position, so onClick can pass the comment
            // itself to the listener.
            lin_back.setTag(item);
            // Is_replay "0" shows the reply entry; any other value hides it.
            if (isReplay.equals("0")) {
                rel_back.setVisibility(View.VISIBLE);
            } else {
                rel_back.setVisibility(View.GONE);
            }

            // The avatar goes through loadImageWithError, while the thumbnails use
            // loadRoundedImageCached with 10 as the last argument.
            ImageLoader.loadImageWithError(context, item.getIcon(), userImg);

            userTv.setText(item.getUsername());
            timeTv.setText(item.getCreate_at());
            commitTv.setText(item.getComment());
            String herPic = item.getReply();
            // The reply line is shown only when reply text exists, and hidden otherwise, so
            // recycled rows do not keep old replies.
            if(!TextUtils.isEmpty(herPic)){
                tx_restore.setVisibility(View.VISIBLE);
                tx_restore.setText(herPic);
            }else{
                tx_restore.setVisibility(View.GONE);
            }

            // Levels 1 to 5 show that many stars. Any other number, or an empty level, leaves the
            // star visibility as the recycled row had it.
            String level = item.getLevel();
            if (!TextUtils.isEmpty(level)) {
                // A non-numeric level throws NumberFormatException here and stops the rest of the
                // bind, including the pictures.
                Integer levelInt = Integer.valueOf(level);
                // levelInt is boxed, but == against an int literal unboxes it, so each comparison
                // is by value.
                if (levelInt == 1) {
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.GONE);
                    img3.setVisibility(View.GONE);
                    img4.setVisibility(View.GONE);
                    img5.setVisibility(View.GONE);
                } else if (levelInt == 2) {
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.GONE);
                    img4.setVisibility(View.GONE);
                    img5.setVisibility(View.GONE);
                } else if (levelInt == 3) {
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.VISIBLE);
                    img4.setVisibility(View.GONE);
                    img5.setVisibility(View.GONE);
                } else if (levelInt == 4) {
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.VISIBLE);
                    img4.setVisibility(View.VISIBLE);
                    img5.setVisibility(View.GONE);
                } else if (levelInt == 5) {
                    // For example, level "5" takes this branch and shows all five stars.
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.VISIBLE);
                    img4.setVisibility(View.VISIBLE);
                    img5.setVisibility(View.VISIBLE);
                }
            }

            // Only the first three images are shown. For example, "a,b" shows two images, and the
            // third slot stays INVISIBLE so the row keeps its spacing.
            final List<String> images = RouteUtils.splitByComma(item.getPic());
            // An empty list hides the strip. Entries after the third are not displayed but are
            // still passed to the viewer.
            if (images.size() > 0) {
                geContentLayout.setVisibility(View.VISIBLE);
                // The first slot gets no visibility call of its own. It shows whenever the strip
                // is VISIBLE.
                ImageLoader.loadRoundedImageCached(context, images.get(0), imgComment1, 10);
                if (images.size() >= 2) {
                    imgComment2.setVisibility(View.VISIBLE);
                    ImageLoader.loadRoundedImageCached(context, images.get(1), imgComment2, 10);
                } else {
                    imgComment2.setVisibility(View.INVISIBLE);
                }

                if (images.size() >= 3) {
                    imgComment3.setVisibility(View.VISIBLE);
                    ImageLoader.loadRoundedImageCached(context, images.get(2), imgComment3, 10);
                } else {
                    imgComment3.setVisibility(View.INVISIBLE);
                }

                // Each thumbnail opens the viewer with the full list and its own index, so the
                // viewer can page through every image.
                imgComment1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cast to ArrayList works only if splitByComma returns an ArrayList.
                        // Otherwise the tap throws ClassCastException.
                        context.startActivity(
                                new Intent(context, MyImage_showActivity.class)
                                        .putStringArrayListExtra("imgList", (ArrayList<String>) images)
                                        .putExtra("position", 0));
                    }
                });
                imgComment2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(
                                new Intent(context, MyImage_showActivity.class)
                                        .putStringArrayListExtra("imgList", (ArrayList<String>) images)
                                        .putExtra("position", 1));
                    }
                });
                imgComment3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(
                                new Intent(context, MyImage_showActivity.class)
                                        .putStringArrayListExtra("imgList", (ArrayList<String>) images)
                                        .putExtra("position", 2));
                    }
                });
            } else {
                // Setting the strip to GONE also makes the old thumbnail listeners unreachable for
                // this row.
                geContentLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only lin_back is registered with this listener, so any other id falls through without
        // effect.
        switch (v.getId()) {
            case R.id.lin_back:
                // bindView set this tag to the row's bean, so the cast matches.
                SJ_Commit_Bean.DataBeanX.DataBean item = (SJ_Commit_Bean.DataBeanX.DataBean) v.getTag();
                if (listener != null) listener.onCommentClick(item);
                break;
        }
    }

    /**
     * May be called before or after binding, because onClick reads the field on each tap.
     */
    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the comment whose reply entry was tapped.
     */
    public interface OnCommentClickListener {
        void onCommentClick(SJ_Commit_Bean.DataBeanX.DataBean item);
    }
}
