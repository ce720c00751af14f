/*
 * Lists group members from Persent_Bean entries in persent_item rows. Each row has an avatar, a
 * masked phone number, a tag marking the signed-in user and an optional delete button. The
 * signed-in phone comes from the UserConfig singleton, read once at construction. Deletion is not
 * done here; it is reported to an OnMemberDeleteListener with the member's phone.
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
import com.zennoria.yzjapplication.bean.Persent_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

/**
 * 成员列表适配器
 */
public class MemberListAdapter extends BaseListAdapter<Persent_Bean> {

    private UserConfig userConfig;
    private OnMemberDeleteListener listener;
    /**
     * Set through setDeletable. When false, every row hides its delete button.
     */
    private boolean deletable;

    public MemberListAdapter(Context context) {
        this.context = context;
        userConfig = UserConfig.instance();
    }

    public void setData(List<Persent_Bean> list) {
        this.items = list;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        final Persent_Bean persent_bean = items.get(position);

        if (persent_bean != null) {
            CircleImageView imageView = holder.findView(R.id.img, CircleImageView.class);
            final ImageView delete = holder.findView(R.id.img_del, ImageView.class);
            String imagePath = persent_bean.getIcon();
            // An empty or null icon path falls back to the bundled R.mipmap.aa image.
            if (!TextUtils.isEmpty(imagePath)) {
                ImageLoader.loadImageCenterCrop(context, imagePath, imageView);
            } else {
                ImageLoader.loadResourceImage(context, R.mipmap.aa, imageView);
            }

            final String phone = persent_bean.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                TextView tag = holder.findView(R.id.tag, TextView.class);
                // The tag is shown only on the row whose phone equals the current user's phone
                // from UserConfig.
                if (phone.equals(userConfig.phone)) {
                    tag.setVisibility(View.VISIBLE);
                } else {
                    tag.setVisibility(View.GONE);
                }
                // Masks the middle four of eleven consecutive digits, e.g. "12345678901" becomes
                // "123****8901". A value with no run of eleven consecutive digits is shown
                // unchanged.
                String tmp = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                TextView textView = holder.findView(R.id.name, TextView.class);

                textView.setText(tmp);
            }

            if (deletable) {
                // TextUtils.equals tolerates a null phone. The delete button is never shown on the
                // signed-in user's own row.
                if (TextUtils.equals(phone, userConfig.phone)) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If the listener is unset, the click is ignored. The phone is
                            // captured at bind time, so the callback reports the member this row
                            // showed when it was bound.
                            if (listener != null) {
                                listener.onDelete(phone);
                            }
                        }
                    });
                }
            } else {
                delete.setVisibility(View.GONE);
            }
        }
    }

    public void setListener(OnMemberDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnMemberDeleteListener {
        void onDelete(String phone);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.persent_item;
    }
}
