/*
 * Renders comment beans into comment_item rows with an avatar, name, time, text, an optional
 * reply, a one-to-five star rating and a strip of up to three picture thumbnails. The pictures
 * arrive as one string that RouteUtils.splitByComma turns into a list. Tapping a thumbnail starts
 * MyImage_showActivity with that list and the index of the tapped picture. Every bind resets the
 * visibility of the reply, the stars and the thumbnails, so a recycled row does not carry state
 * from an earlier comment. Rows come in through setData, and appendData adds later pages to that
 * same list.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Comments list with avatar, star rating, optional reply and up to three pictures.
 */
public class CommentDialogAdapter extends BaseListAdapter<SJ_Commit_Bean.DataBeanX.DataBean> {

    /**
     * Only the context is stored, and items stays unset until setData is called.
     */
    public CommentDialogAdapter(Context context) {
        this.context = context;

    }

    /**
     * Keeps the caller's list by reference, so later appendData calls also grow the caller's list.
     */
    public void setData(List<SJ_Commit_Bean.DataBeanX.DataBean> beans) {
        this.items = beans;
    }

    /**
     * Must follow setData; items is unset before that.
     */
    public void appendData(List<SJ_Commit_Bean.DataBeanX.DataBean> beans) {
        // Nothing here refreshes the view, so new rows appear only after the caller notifies the
        // list.
        items.addAll(beans);
    }




    @Override
    public void bindView(CachedViewHolder holder, int position) {
        // A null entry skips binding and leaves the recycled row showing its previous comment.
        SJ_Commit_Bean.DataBeanX.DataBean dataBean = items.get(position);
        if (dataBean != null) {
            CircleImageView img=holder.findView(R.id.cir_img,CircleImageView.class);
            TextView tx_name=holder.findView(R.id.tx_name,TextView.class);
            TextView tx_time=holder.findView(R.id.tx_time,TextView.class);
            TextView tx_commit=holder.findView(R.id.tx_commit,TextView.class);

            TextView tx_back_commit=holder.findView(R.id.tx_restore,TextView.class);


            ImageView star1=holder.findView(R.id.img_star_1,ImageView.class);
            ImageView star2=holder.findView(R.id.img_star_2,ImageView.class);
            ImageView star3=holder.findView(R.id.img_star_3,ImageView.class);
            ImageView star4=holder.findView(R.id.img_star_4,ImageView.class);
            ImageView star5=holder.findView(R.id.img_star_5,ImageView.class);


            ImageView img_1=holder.findView(R.id.img_1,ImageView.class);
            ImageView img_2=holder.findView(R.id.img_2,ImageView.class);
            ImageView img_3=holder.findView(R.id.img_3,ImageView.class);

            LinearLayout lin_all_img=holder.findView(R.id.lin_img_all,LinearLayout.class);

            // The avatar goes through loadImageWithError, while the thumbnails below use
            // loadRoundedImageCached.
            ImageLoader.loadImageWithError(context,dataBean.getIcon(),img);



            tx_name.setText(dataBean.getUsername());
            tx_time.setText(dataBean.getCreate_at());
            // Name, time and comment text are written as the bean returns them, with no check for
            // null or empty values.
            tx_commit.setText(dataBean.getComment());

            String backCommitText = dataBean.getReply();
            // The reply line is hidden when empty so a recycled row never shows another comment's
            // reply.
            if (!TextUtils.isEmpty(backCommitText)){
                tx_back_commit.setVisibility(View.VISIBLE);
                tx_back_commit.setText(backCommitText);

            }else {
                tx_back_commit.setVisibility(View.GONE);
            }
            String levelText = dataBean.getLevel();
            // Visibility is reset to one star before parsing, so an empty level shows one star
            // instead of the recycled row's count.
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.GONE);
            star3.setVisibility(View.GONE);
            star4.setVisibility(View.GONE);
            star5.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(levelText)){
                // A non-numeric level throws NumberFormatException and aborts the rest of this
                // bind.
                int levelNum=Integer.valueOf(levelText);

                // For example, level "4" shows stars one to four and hides the fifth.
                switch (levelNum){
                    // Level 1 and values outside 2 to 5 keep the one-star default set above.
                    case 1:
                        break;
                    case 2:
                        star1.setVisibility(View.VISIBLE);
                        star2.setVisibility(View.VISIBLE);

                        star3.setVisibility(View.GONE);
                        star4.setVisibility(View.GONE);
                        star5.setVisibility(View.GONE);

                        break;
                    case 3:
                        star1.setVisibility(View.VISIBLE);
                        star2.setVisibility(View.VISIBLE);
                        star3.setVisibility(View.VISIBLE);

                        star4.setVisibility(View.GONE);
                        star5.setVisibility(View.GONE);
                        break;
                    case 4:
                        star1.setVisibility(View.VISIBLE);
                        star2.setVisibility(View.VISIBLE);
                        star3.setVisibility(View.VISIBLE);
                        star4.setVisibility(View.VISIBLE);

                        star5.setVisibility(View.GONE);

                        break;
                    case 5:
                        star1.setVisibility(View.VISIBLE);
                        star2.setVisibility(View.VISIBLE);
                        star3.setVisibility(View.VISIBLE);
                        star4.setVisibility(View.VISIBLE);

                        star5.setVisibility(View.VISIBLE);
                        break;
                }

            }

            // Only the first three pictures are shown; further entries are still passed to the
            // viewer.
            List<String> pics = RouteUtils.splitByComma(dataBean.getPic());
            // If the pic string splits into two entries, img_1 and img_2 load and img_3 becomes
            // INVISIBLE. An empty list hides the whole strip.
            if (pics.size()>0){
                lin_all_img.setVisibility(View.VISIBLE);
                // img_1 never gets its own visibility call. It relies on the whole strip being
                // VISIBLE whenever there is at least one picture.
                ImageLoader.loadRoundedImageCached(context, pics.get(0), img_1, 10);
                if (pics.size()>=2){
                    img_2.setVisibility(View.VISIBLE);
                    ImageLoader.loadRoundedImageCached(context, pics.get(1), img_2, 10);
                }else {
                    // INVISIBLE rather than GONE keeps the remaining thumbnails at their fixed
                    // positions.
                    img_2.setVisibility(View.INVISIBLE);
                }
                if (pics.size()>=3){
                    img_3.setVisibility(View.VISIBLE);
                    ImageLoader.loadRoundedImageCached(context, pics.get(2), img_3, 10);
                }else {
                    img_3.setVisibility(View.INVISIBLE);
                }

                // All three listeners are set even for hidden thumbnails; only visible ones can be
                // tapped.
                img_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast assumes splitByComma returns an ArrayList, otherwise it throws
                        // ClassCastException.
                        context.startActivity(new Intent(context,MyImage_showActivity.class).putStringArrayListExtra("imgList", (ArrayList<String>) pics).putExtra("position",0));
                    }
                });
                // Each thumbnail listener captures this bind's pics list, so a tap opens the
                // pictures of the comment the row currently shows.
                img_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 1 matches img_2, the second entry of pics.
                        context.startActivity(new Intent(context,MyImage_showActivity.class).putStringArrayListExtra("imgList", (ArrayList<String>) pics).putExtra("position",1));
                    }
                });
                img_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context,MyImage_showActivity.class).putStringArrayListExtra("imgList", (ArrayList<String>) pics).putExtra("position",2));
                    }
                });
            }else {
                // With no pictures the whole strip is GONE, so listeners left over from earlier
                // binds cannot be tapped.
                lin_all_img.setVisibility(View.GONE);

            }

        }
    }

    @Override
    public int getLayoutId(int position) {
        // Every row uses the same layout, whatever its position.
        return R.layout.comment_item;
    }
}
