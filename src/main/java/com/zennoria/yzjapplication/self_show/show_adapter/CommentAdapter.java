/*
 * Renders product reviews as list rows. Each row has an avatar, name, text, time, like count,
 * chosen goods attributes, a grid of review photos, a one-to-five star row, a liked icon and an
 * optional reply. bindView reads one Comment_Bean per row and wires two taps: a photo opens
 * MyImage_showActivity at that photo, and the like area hands the bean to the
 * CommentClickListener. setComments holds the caller's list, addComments appends to it and clear
 * empties it; none of them redraws.
 */
package com.zennoria.yzjapplication.self_show.show_adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.MyImage_showActivity;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Comment_Bean;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseListAdapter<Comment_Bean> {

    private CommentClickListener listener;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public void setComments(List<Comment_Bean> comments) {
        this.items = comments;
    }

    /**
     * Appends to the same list given to setComments, so the caller's list grows too.
     */
    public void addComments(List<Comment_Bean> list) {
        this.items.addAll(list);
    }

    public void clear() {
        this.items.clear();
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {

        // Declared final so the click listeners below can capture this row's bean.
        final Comment_Bean comment = items.get(position);
        if (comment != null) {

            ImageLoader.loadImageWithError(context,comment.getIcon(),holder.findView(R.id.cir_img_1,CircleImageView.class));
            String username = comment.getUsername();
            holder.findView(R.id.tx_name_1,TextView.class).setText(username);
            holder.findView(R.id.recomment,TextView.class).setText(comment.getComment());
            holder.findView(R.id.tx_time,TextView.class).setText(comment.getCreate_at());
            holder.findView(R.id.tx_like, TextView.class).setText(comment.getLike());
            final TextView reTx = holder.findView(R.id.tx_restore, TextView.class);
            final ImageView likeImg = holder.findView(R.id.img_like, ImageView.class);
            holder.findView(R.id.tx_attr, TextView.class).setText(comment.getGoods_attr());
            LinearLayout addLayout = holder.findView(R.id.lin_like_add, LinearLayout.class);
            MyGridview gridView = holder.findView(R.id.gridView, MyGridview.class);
            final List<String> pics = comment.getPic();

            if (pics != null && pics.size() > 0) {
                gridView.setVisibility(View.VISIBLE);

                // A new ImageAdapter is set on every bind, because the grid view may be recycled
                // from another comment.
                ImageAdapter adapter = new ImageAdapter(context, pics);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            context.startActivity(new Intent(context, MyImage_showActivity.class).putStringArrayListExtra("imgList", (ArrayList<String>) pics).putExtra("position", position));
                        } catch (Exception e) {
                        }
                    }
                });
            }else {
                // Hidden when there are no photos, so the grid of a recycled row disappears.
                gridView.setVisibility(View.GONE);
            }

            ImageView img1 = (ImageView)holder.findView(R.id.img_1);
            ImageView img2 = (ImageView)holder.findView(R.id.img_2);
            ImageView img3 = (ImageView)holder.findView(R.id.img_3);
            ImageView img4 = (ImageView)holder.findView(R.id.img_4);
            ImageView img5 = (ImageView)holder.findView(R.id.img_5);
            String level = comment.getLevel();
            // Level "n" shows the first n star images and hides the rest; for example "3" shows
            // img_1 to img_3 and hides img_4 and img_5. Any other value, or an empty one, leaves
            // all five as they were.
            if (!TextUtils.isEmpty(level)) {
                if (level.equals("1")) {
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.GONE);
                    img3.setVisibility(View.GONE);
                    img4.setVisibility(View.GONE);
                    img5.setVisibility(View.GONE);
                } else if (level.equals("2")) {
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.GONE);
                    img4.setVisibility(View.GONE);
                    img5.setVisibility(View.GONE);
                } else if (level.equals("3")) {
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.VISIBLE);
                    img4.setVisibility(View.GONE);
                    img5.setVisibility(View.GONE);
                } else if (level.equals("4")) {
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.VISIBLE);
                    img4.setVisibility(View.VISIBLE);
                    img5.setVisibility(View.GONE);
                } else if (level.equals("5")) {
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.VISIBLE);
                    img4.setVisibility(View.VISIBLE);
                    img5.setVisibility(View.VISIBLE);
                }
            }

            String status = comment.getStatus();
            if (!TextUtils.isEmpty(status)) {
                // Only "1" counts as liked, and any other non-empty status shows the normal icon;
                // an empty status leaves the icon unchanged.
                if (status.equals("1")) {
                    likeImg.setImageResource(R.mipmap.ic_liked);
                } else {
                    likeImg.setImageResource(R.mipmap.ic_liked_normal);
                }
            }

            String is_replay = comment.getIs_replay();
            if (!TextUtils.isEmpty(is_replay)) {
                // The reply text is set only when is_replay is "1"; other non-empty values hide
                // the view, and an empty one leaves it as it was.
                if (is_replay.equals("1")) {
                    reTx.setVisibility(View.VISIBLE);
                    reTx.setText(comment.getReply());
                }else {
                    reTx.setVisibility(View.GONE);
                }
            }

            // The listener field is read at tap time, so a listener set after binding still
            // receives taps.
            addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentClick(comment);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.assess_item;
    }

    /**
     * Receives the bean of the row whose like area was tapped.
     */
    public interface CommentClickListener{
        void onCommentClick(Comment_Bean bean);
    }

    public void setListener(CommentClickListener listener) {
        this.listener = listener;
    }
}
