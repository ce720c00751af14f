/*
 * Shows a list of user reviews. Each row has an avatar, name, time, comment text, an optional
 * reply, a one-to-five star rating and up to three photo thumbnails. setComments only swaps the
 * list reference without notifying, so redrawing is left to the caller; clearComments empties that
 * same list in place. bindHolder decides each section's visibility from the review. It wires photo
 * taps to an image preview screen that receives every photo URL and the tapped index.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.MyImage_showActivity;
import com.zennoria.yzjapplication.bean.SJ_Commit_Bean;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.util.ArrayList;
import java.util.List;

public class Sj_Sub_RecycleAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Null until setComments is called; getItemCount treats null as an empty list.
     */
    private List<SJ_Commit_Bean.DataBeanX.DataBean> comments;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because holders come only from createHolder, which always builds a
        // Sj_Sub_ViewHolder.
        bindHolder((Sj_Sub_ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Caches one review row's views. The rating is drawn by toggling five separate star images,
     * and photos use three fixed slots inside imagesLayout.
     */
    public class Sj_Sub_ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatarImage;
        public TextView nameText;
        public TextView timeText;
        public ImageView starImage1, starImage2, starImage3, starImage4, starImage5;
        public TextView commentText, replyText;
        public LinearLayout imagesLayout;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;

        public Sj_Sub_ViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.cir_img);
            nameText = itemView.findViewById(R.id.tx_name);
            timeText = itemView.findViewById(R.id.tx_time);
            starImage1 = itemView.findViewById(R.id.img_star_1);
            starImage2 = itemView.findViewById(R.id.img_star_2);
            starImage3 = itemView.findViewById(R.id.img_star_3);
            starImage4 = itemView.findViewById(R.id.img_star_4);
            starImage5 = itemView.findViewById(R.id.img_star_5);
            commentText = itemView.findViewById(R.id.tx_commit);
            replyText = itemView.findViewById(R.id.tx_restore);
            imagesLayout = itemView.findViewById(R.id.lin_img_all);
            image1 = itemView.findViewById(R.id.img_1);
            image2 = itemView.findViewById(R.id.img_2);
            image3 = itemView.findViewById(R.id.img_3);
        }
    }

    public Sj_Sub_RecycleAdapter(Context context) {
        this.context = context;
    }

    public void setComments(List<SJ_Commit_Bean.DataBeanX.DataBean> data) {
        this.comments = data;
    }

    /**
     * Clears the list instance passed to setComments, so the caller's list is emptied too, and no
     * change notification is sent. setComments must have been called first.
     */
    public void clearComments() {
        comments.clear();
    }

    @NonNull
    public Sj_Sub_ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sj_sub_item, parent, false);
        Sj_Sub_ViewHolder holder = new Sj_Sub_ViewHolder(view);
        return holder;
    }

    public void bindHolder(@NonNull Sj_Sub_ViewHolder holder, int position) {
        SJ_Commit_Bean.DataBeanX.DataBean bean = comments.get(position);
        if (bean != null) {
            ImageLoader.loadImageWithError(context, bean.getIcon(), holder.avatarImage);
            holder.nameText.setText(bean.getUsername());
            holder.timeText.setText(bean.getCreate_at());
            holder.commentText.setText(bean.getComment());
            // The reply is hidden when it is null or empty, so a reused row does not keep an
            // earlier review's reply.
            String reply = bean.getReply();
            if (!TextUtils.isEmpty(reply)) {
                holder.replyText.setVisibility(View.VISIBLE);
                holder.replyText.setText(reply);
            } else {
                holder.replyText.setVisibility(View.GONE);
            }
            /**
             * 显示评价星级
             */
            String level = bean.getLevel();
            if (!TextUtils.isEmpty(level)) {
                // Integer.valueOf parses decimal text, so a level of "3" selects three stars. Text
                // that is not an integer throws NumberFormatException here.
                Integer l = Integer.valueOf(level);
                // Only levels 1 to 5 change the stars; for 0 or any other value the stars keep
                // whatever visibility a recycled row last had.
                if (l == 1) {
                    // Each branch sets all five stars, so the visible count equals the level. For
                    // example, level 4 shows stars one to four and hides star five.
                    holder.starImage1.setVisibility(View.VISIBLE);
                    holder.starImage2.setVisibility(View.GONE);
                    holder.starImage3.setVisibility(View.GONE);
                    holder.starImage4.setVisibility(View.GONE);
                    holder.starImage5.setVisibility(View.GONE);
                } else if (l == 2) {
                    holder.starImage1.setVisibility(View.VISIBLE);
                    holder.starImage2.setVisibility(View.VISIBLE);
                    holder.starImage3.setVisibility(View.GONE);
                    holder.starImage4.setVisibility(View.GONE);
                    holder.starImage5.setVisibility(View.GONE);

                } else if (l == 3) {
                    holder.starImage1.setVisibility(View.VISIBLE);
                    holder.starImage2.setVisibility(View.VISIBLE);
                    holder.starImage3.setVisibility(View.VISIBLE);
                    holder.starImage4.setVisibility(View.GONE);
                    holder.starImage5.setVisibility(View.GONE);
                }else if (l==4){
                    holder.starImage1.setVisibility(View.VISIBLE);
                    holder.starImage2.setVisibility(View.VISIBLE);
                    holder.starImage3.setVisibility(View.VISIBLE);
                    holder.starImage4.setVisibility(View.VISIBLE);
                    holder.starImage5.setVisibility(View.GONE);
                }else if (l==5){
                    holder.starImage1.setVisibility(View.VISIBLE);
                    holder.starImage2.setVisibility(View.VISIBLE);
                    holder.starImage3.setVisibility(View.VISIBLE);
                    holder.starImage4.setVisibility(View.VISIBLE);
                    holder.starImage5.setVisibility(View.VISIBLE);
                }
            }
            /**
             * 加载评价里头的图片
             */
            final List<String> pics = RouteUtils.splitByComma(bean.getPic());
            if (pics.size() > 0) {
                holder.imagesLayout.setVisibility(View.VISIBLE);
                ImageLoader.loadRoundedImageCached(context, pics.get(0), holder.image1, 10);
                if (pics.size()>=2){
                    holder.image2.setVisibility(View.VISIBLE);
                    ImageLoader.loadRoundedImageCached(context, pics.get(1), holder.image2, 10);
                }else {
                    // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining
                    // thumbnails stay in their positions in the row.
                    holder.image2.setVisibility(View.INVISIBLE);
                }
                if (pics.size()>=3){
                    holder.image3.setVisibility(View.VISIBLE);
                    ImageLoader.loadRoundedImageCached(context, pics.get(2), holder.image3, 10);
                }else {
                    holder.image3.setVisibility(View.INVISIBLE);
                }
                // Listeners are set again on every bind so a reused row opens its own photos; each
                // one captures this review's final pics list. Invisible views receive no touches,
                // so the listeners on slots without a photo never fire.
                holder.image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * 预览图片
                         */
                        context.startActivity(new Intent(context, MyImage_showActivity.class)
                                .putStringArrayListExtra("imgList", (ArrayList<String>) pics)
                                .putExtra("position",0));
                    }
                });
                holder.image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, MyImage_showActivity.class)
                                .putStringArrayListExtra("imgList", (ArrayList<String>) pics)
                                .putExtra("position",1));
                    }
                });
                holder.image3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "position" extra is the index into imgList of the tapped thumbnail,
                        // 0 to 2 in this adapter.
                        context.startActivity(new Intent(context, MyImage_showActivity.class)
                                .putStringArrayListExtra("imgList", (ArrayList<String>) pics)
                                .putExtra("position",2));
                    }
                });
            } else {
                holder.imagesLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe, since comments stays null until setComments is called.
        return comments == null ? 0 : comments.size();
    }
}
