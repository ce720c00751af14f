/*
 * Binds upgrade info rows showing description, icon, an optional reward tag and a background
 * chosen by the profit flag. Tapping a row with non-empty content opens a dialog with that content
 * and one OK button, whose color is set once the dialog is shown.
 */
package com.zennoria.yzjapplication.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Up_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class UpInfoAdapter extends BaseListAdapter<Up_Bean.DataBean.InfoBean> {
    public UpInfoAdapter(Context context, List<Up_Bean.DataBean.InfoBean> data) {
        this.context = context;
        this.items = data;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Up_Bean.DataBean.InfoBean b = items.get(position);
        if (b != null) {
            TextView up_tag = holder.findView(R.id.up_tag, TextView.class);
            RelativeLayout rel_root = holder.findView(R.id.rel_root, RelativeLayout.class);
            TextView tx_title = holder.findView(R.id.tx_title, TextView.class);
            tx_title.setText(b.getDesc());
            ImageLoader.loadImage(context, b.getIcon(), holder.findView(R.id.img, ImageView.class));
            String tag = b.getTag();
            // The tag is hidden when empty, so a recycled row does not show an earlier row's tag.
            if (!TextUtils.isEmpty(tag)) {//奖励语
                up_tag.setVisibility(View.VISIBLE);
                up_tag.setText(tag);
            } else {
                up_tag.setVisibility(View.GONE);
            }
            String isProfit = b.getIsProfit();
            // Only the exact value "0" picks the no-profit background with white text; any other
            // value, null or empty included, picks the normal background with yellow text.
            if (!TextUtils.isEmpty(isProfit) && isProfit.equals("0")) {//是否盈利: 0:无盈利
                rel_root.setBackgroundResource(R.drawable.up_msg_no_bg);
                tx_title.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                rel_root.setBackgroundResource(R.drawable.up_msg_bg);
                tx_title.setTextColor(context.getResources().getColor(R.color.yellow_del));
            }
            String content = b.getContent();
            rel_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(content)) {
                        showContentDialog(context, content);
                    } else {
                        return;
                    }
                }
            });

        }
    }

    /**
     * Builds a titled message dialog whose OK button just dismisses it.
     */
    private void showContentDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.shop_sy_num));
        builder.setMessage(msg);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        // The button exists only once the dialog has been created and shown, so its color is set
        // in the show listener rather than right after create.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setTextColor(Color.parseColor("#216bcf"));
            }
        });
        dialog.show();
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.up_adapter_item;
    }
}
