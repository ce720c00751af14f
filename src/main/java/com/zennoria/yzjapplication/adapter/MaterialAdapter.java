/*
 * Renders GoodsMaterialBean.DataBeanX.DataBean posts in matercial_tag1_item rows: author, avatar,
 * time, body text, title, share count, an image grid and the title of the first attached good.
 * Each row's data travels in view tags, so the adapter's single onClick can serve every row. Body
 * taps copy the text. The copy, share and buy areas pass their tagged data to
 * GoodsMaterialDispatcher's static notify methods. Image taps open MyImage_showActivity with the
 * full image list and the index of the tapped image.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.MyImage_showActivity;
import com.zennoria.yzjapplication.bean.GoodsMaterialBean;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.callback.GoodsMaterialDispatcher;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.AppTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for material posts. Button taps are forwarded to GoodsMaterialDispatcher with the row's data
 * carried in view tags.
 */
public class MaterialAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Held by reference from the constructor or setItems; getCount treats null as an empty list.
     */
    private List<GoodsMaterialBean.DataBeanX.DataBean> items;

    public MaterialAdapter(Context context, List<GoodsMaterialBean.DataBeanX.DataBean> list) {
        this.context = context;
        this.items = list;
    }

    public void setItems(List<GoodsMaterialBean.DataBeanX.DataBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MaterialViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MaterialViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.matercial_tag1_item, null);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.tx_txt);
            viewHolder.authorView = (TextView) convertView.findViewById(R.id.tx_name);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tx_time);
            viewHolder.copyView = (TextView) convertView.findViewById(R.id.tx_copy);
            viewHolder.msgView = (TextView) convertView.findViewById(R.id.tx_msg);
            viewHolder.iconView = (CircleImageView) convertView.findViewById(R.id.img_icon);
            viewHolder.shareLayout = (LinearLayout) convertView.findViewById(R.id.lin_fx);
            viewHolder.cartLayout = (LinearLayout) convertView.findViewById(R.id.lin_gw);
            viewHolder.imageGrid = (GridView) convertView.findViewById(R.id.img_gridview);
            viewHolder.shareNumView = (TextView) convertView.findViewById(R.id.tx_share_num);
            viewHolder.tipView = (TextView) convertView.findViewById(R.id.tx_tip);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (MaterialViewHolder) convertView.getTag();
        }

        GoodsMaterialBean.DataBeanX.DataBean dataBean = items.get(position);
        if (dataBean != null) {

            viewHolder.authorView.setText(dataBean.getAuthor());
            viewHolder.timeView.setText(dataBean.getCreate_time());
            viewHolder.contentView.setText(dataBean.getContent());
            viewHolder.tipView.setText(dataBean.getTitle());

            String icon = dataBean.getIcon();
            if (!TextUtils.isEmpty(icon)) {
                // Loading happens only for a non-empty icon URL; otherwise the avatar view is left
                // as it is.
                ImageLoader.loadImageWithError(context, icon, viewHolder.iconView);
            }
            String share_num = dataBean.getShare_num();

            // A count of "0" sets no text, so 0 is never written into the share number view.
            if (!share_num.equals("0")) {
                viewHolder.shareNumView.setText(share_num);
            }

            final List<String> imgs = dataBean.getImgs();
            if (imgs != null && imgs.size() > 0) {
                viewHolder.imageGrid.setVisibility(View.VISIBLE);
                // A new NewsImageAdapter is built on each bind for this post's images.
                viewHolder.imageGrid.setAdapter(new NewsImageAdapter(context, imgs));
                // Keeps focus away from the nested grid so it stays with the list.
                viewHolder.imageGrid.setFocusable(false);
                viewHolder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                        // putStringArrayListExtra takes an ArrayList, hence the cast; positions is
                        // the index of the tapped cell.
                        context.startActivity(new Intent(context, MyImage_showActivity.class)
                                .putStringArrayListExtra("imgList", (ArrayList<String>) imgs)
                                .putExtra("position", positions));
                    }
                });

            } else {
                viewHolder.imageGrid.setVisibility(View.GONE);

            }

            String mtype = dataBean.getMtype();
            String title = "";

            // Only the first good is read: it is parsed again with org.json and its D_title goes
            // into msgView. For a good {"D_title":"Tea"} title becomes Tea. A missing D_title
            // throws JSONException, which is logged, and title stays "".
            List<com.google.gson.JsonObject> goods = dataBean.getGoods();
            if (goods != null && goods.size() > 0) {
                try {
                    JSONObject obj = new JSONObject(goods.get(0).toString());
                    title = obj.getString("D_title");
                    viewHolder.msgView.setText(title);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // The body text itself is the tag, so the tx_txt case in onClick can copy it without
            // looking up the row.
            viewHolder.contentView.setTag(dataBean.getContent());
            viewHolder.contentView.setOnClickListener(this);

            // Three keyed tags carry the title, the msgView and the bean for the tx_copy case. The
            // keys are R.id values because setTag(int, Object) requires resource ids.
            viewHolder.copyView.setTag(R.id.tag_first, title);
            viewHolder.copyView.setTag(R.id.tag_second, viewHolder.msgView);
            viewHolder.copyView.setTag(R.id.tag_three, dataBean);
            viewHolder.copyView.setOnClickListener(this);

            // The cart and share areas carry only the bean, in their plain tag.
            viewHolder.cartLayout.setTag(dataBean);
            viewHolder.cartLayout.setOnClickListener(this);

            viewHolder.shareLayout.setTag(dataBean);
            viewHolder.shareLayout.setOnClickListener(this);

        }


        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Each case casts the tags that getView set on the view with that id; an id not listed
        // does nothing.
        switch (v.getId()) {
            case R.id.tx_copy:
                GoodsMaterialDispatcher.notifyCopyClicked((String) v.getTag(R.id.tag_first), (TextView) v.getTag(R.id.tag_second), (GoodsMaterialBean.DataBeanX.DataBean) v.getTag(R.id.tag_three));
                break;
            case R.id.lin_fx:
                GoodsMaterialDispatcher.notifyShareClicked((GoodsMaterialBean.DataBeanX.DataBean) v.getTag());
                break;
            case R.id.lin_gw:
                GoodsMaterialDispatcher.notifyBuyClicked((GoodsMaterialBean.DataBeanX.DataBean) v.getTag());
                break;
            case R.id.tx_txt:
                AppTools.copyToClipboard((String) v.getTag(), context);
                break;
        }
    }

    public class MaterialViewHolder {
        public TextView contentView;
        public TextView authorView;
        public TextView timeView;
        public TextView copyView;
        public TextView msgView;
        public CircleImageView iconView;
        public LinearLayout shareLayout;
        public LinearLayout cartLayout;
        public TextView shareNumView;
        public GridView imageGrid;
        public TextView tipView;


    }
}
