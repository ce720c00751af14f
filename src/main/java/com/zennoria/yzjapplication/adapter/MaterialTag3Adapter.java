/*
 * Binds poster material posts into rows with author, time, text, title, avatar, share count and
 * one preview picture. The preview shows only the first image, while tapping it opens
 * MyImage_showActivity with the whole image list, starting at position 0. The adapter is the click
 * listener for every row: getView stores the post text and the post bean in view tags, and onClick
 * either copies the text or hands the bean to PosterMaterialDispatcher.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.MyImage_showActivity;
import com.zennoria.yzjapplication.bean.PosterMaterialBean;
import com.zennoria.yzjapplication.callback.PosterMaterialDispatcher;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.AppTools;

import java.util.ArrayList;
import java.util.List;

public class MaterialTag3Adapter extends BaseAdapter implements View.OnClickListener {
    private Context context;

    /**
     * Null until setDataList is called, so getCount reports zero rows until then; the setter does
     * not refresh the list by itself.
     */
    private List<PosterMaterialBean.DataBeanX.DataBean> dataList;

    public MaterialTag3Adapter(Context context) {

        this.context = context;
    }

    public void setDataList(List<PosterMaterialBean.DataBeanX.DataBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // Only a new row inflates the layout and looks up its children; a recycled row reuses the
        // ViewHolder from its tag.
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.matercial_tag3_item, null);
            vh.contentView = view.findViewById(R.id.tx_txt);
            vh.nameView = view.findViewById(R.id.tx_name);
            vh.timeView = view.findViewById(R.id.tx_time);
            vh.iconView = view.findViewById(R.id.img_icon);
            vh.shareLayout = view.findViewById(R.id.lin_fx);
            vh.picView = view.findViewById(R.id.img_pic);
            vh.shareNumView = view.findViewById(R.id.tx_share_num);
            vh.tipView = view.findViewById(R.id.tx_tip);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // Recycled rows keep old values for any field that is skipped.
        PosterMaterialBean.DataBeanX.DataBean data = dataList.get(i);
        if (data != null) {
            vh.nameView.setText(data.getAuthor());
            vh.timeView.setText(data.getCreate_time());
            vh.contentView.setText(data.getContent());
            vh.tipView.setText(data.getTitle());
            String icon = data.getIcon();
            if (!TextUtils.isEmpty(icon)) {
                ImageLoader.loadImage(context, icon, vh.iconView);
            }

            String share_num = data.getShare_num();
            if (!share_num.equals("0")) {
                vh.shareNumView.setText(share_num);
            }

            // Final so the picture listener can pass the full list; the cast is there because the
            // string-list extra takes an ArrayList.
            final List<String> imgs = data.getImgs();
            if (imgs != null && imgs.size() > 0) {
                ImageLoader.loadImage(context, imgs.get(0), vh.picView);
                vh.picView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, MyImage_showActivity.class).putStringArrayListExtra("imgList", (ArrayList<String>) imgs).putExtra("position", 0));
                    }
                });
            } else {
                // Clearing both the picture and the listener keeps a recycled row from showing, or
                // opening, the previous post's images.
                vh.picView.setImageDrawable(null);
                vh.picView.setOnClickListener(null);
            }

            // Per-row data goes into tags because the shared onClick has no other way to tell
            // which post was tapped.
            vh.contentView.setTag(data.getContent());
            vh.contentView.setOnClickListener(this);
            vh.shareLayout.setTag(data);
            vh.shareLayout.setOnClickListener(this);
        }

        return view;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_txt:
                // Copies the post text that was saved as this view's tag.
                AppTools.copyToClipboard((String) view.getTag(), context);
                break;
            case R.id.lin_fx:
                // The post bean saved as the tag is passed unchanged to the dispatcher.
                PosterMaterialBean.DataBeanX.DataBean data = (PosterMaterialBean.DataBeanX.DataBean) view.getTag();
                PosterMaterialDispatcher.notifyShareClicked(data);
                break;
        }
    }

    public class ViewHolder {
        //作者
        public TextView nameView;
        //内容
        public TextView contentView;
        //时间
        public TextView timeView;
        //头像
        public CircleImageView iconView;
        //分享
        public LinearLayout shareLayout;
        //提示
        public TextView tipView;
        //分享数量
        public TextView shareNumView;
        //商品图片
        public ImageView picView;
    }

}
