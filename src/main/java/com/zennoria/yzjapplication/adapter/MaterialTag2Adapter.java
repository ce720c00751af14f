/*
 * Binds coupon material posts into rows showing author, time, text, title, avatar, share count and
 * a nested grid of goods images. A grid tap opens a goods detail screen chosen by the post's
 * mtype: "1" sends the goods bean straight to Goods_DetailActivity, and any other value goes
 * through openGoodsDetail, which rebuilds the item as a JDPDD_Bean.DataBean for
 * JDPDD_GoodsDetailActivity. The adapter is the click listener for every row, so getView stores
 * the post text and the post bean in view tags and onClick reads them back. setDataList only swaps
 * the reference; callers must notify the adapter to redraw.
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
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.activity.JDPDD_GoodsDetailActivity;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.bean.CouponMaterialBean;
import com.zennoria.yzjapplication.callback.CouponMaterialDispatcher;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.AppTools;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * List adapter for material posts whose goods appear in a nested grid; taps on the text copy it
 * and taps on the share area are passed to CouponMaterialDispatcher.
 */
public class MaterialTag2Adapter extends BaseAdapter implements View.OnClickListener {
    private Context context;

    /**
     * Null until setDataList is called; until then getCount reports zero rows.
     */
    private List<CouponMaterialBean.DataBeanX.DataBean> dataList;

    public MaterialTag2Adapter(Context context) {

        this.context = context;
    }

    public void setDataList(List<CouponMaterialBean.DataBeanX.DataBean> dataList) {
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
        // A new row inflates the layout and caches every child lookup in a ViewHolder; a recycled
        // row takes the holder back from its tag.
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.matercial_tag2_item, null);
            vh.contentView = view.findViewById(R.id.tx_txt);
            vh.nameView = view.findViewById(R.id.tx_name);
            vh.timeView = view.findViewById(R.id.tx_time);
            vh.iconView = view.findViewById(R.id.img_icon);
            vh.shareLayout = view.findViewById(R.id.lin_fx);
            vh.imageGrid = view.findViewById(R.id.img_gridview);
            vh.shareNumView = view.findViewById(R.id.tx_share_num);
            vh.tipView = view.findViewById(R.id.tx_tip);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // Final because the grid listener below reads its mtype when a goods image is tapped.
        final CouponMaterialBean.DataBeanX.DataBean data = dataList.get(i);
        if (data != null) {
            vh.nameView.setText(data.getAuthor());
            vh.timeView.setText(data.getCreate_time());
            vh.contentView.setText(data.getContent());
            vh.tipView.setText(data.getTitle());
            String icon = data.getIcon();
            if (!TextUtils.isEmpty(icon)) {
                ImageLoader.loadImage(context, icon, vh.iconView);
            }

            // A count of "0" leaves the share-count text as it is.
            String share_num = data.getShare_num();
            if (!share_num.equals("0")) {
                vh.shareNumView.setText(share_num);
            }

            // Final so that the grid listener can pick the tapped item by its grid position.
            final List<CommodyList.DataBean> goods = data.getGoods();
            if (goods != null && goods.size() > 0) {
                vh.imageGrid.setVisibility(View.VISIBLE);
                vh.imageGrid.setAdapter(new CommodityImageGridAdapter(context, goods));
                // Keeps the nested grid from taking focus, so the outer list row can still react
                // to touches.
                vh.imageGrid.setFocusable(false);
                vh.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (data.getMtype().equals("1")) {
                            context.startActivity(new Intent(context, Goods_DetailActivity.class).putExtra("goodsBean", (Serializable) goods.get(i)));
                        } else {
                            openGoodsDetail(goods.get(i));

                        }

                    }
                });
            } else {
                vh.imageGrid.setVisibility(View.GONE);
            }

            // Tags hand each row's own data to the shared onClick, because the same listener
            // object is attached to every row.
            vh.contentView.setTag(data.getContent());
            vh.contentView.setOnClickListener(this);
            vh.shareLayout.setTag(data);
            vh.shareLayout.setOnClickListener(this);
        }

        return view;
    }

    /**
     * Copies a goods item field by field into a JDPDD_Bean.DataBean, turning numbers into strings
     * with String.valueOf; any exception abandons the tap without opening a screen.
     */
    private void openGoodsDetail(CommodyList.DataBean item) {

        try {
            JDPDD_Bean.DataBean data = new JDPDD_Bean.DataBean();
            data.setDiscount(String.valueOf(item.getQuan_price()));

            data.setSales(String.valueOf(item.getSales_num()));

            String title = item.getTitle();
            // Falls back to d_title when title is null or empty.
            if (TextUtils.isEmpty(title)) {
                title = item.getD_title();
            }
            data.setSkuName(title);
            data.setPicUrl(item.getPic());
            data.setWlPrice_after(String.valueOf(item.getPrice()));
            data.setCouponList(item.getQuan_link());

            data.setWlPrice(String.valueOf(item.getOrg_Price()));
            data.setSkuDesc(item.getIntroduce());
            String imgs = item.getImgs();
            // The picture list is set only for a comma-separated string with at least one
            // non-empty part. Example: "a.jpg,b.jpg" gives two URLs; a lone "a.jpg" sets nothing;
            // "," splits into an empty array, so the length check skips it.
            if (!TextUtils.isEmpty(imgs) && imgs.contains(",")) {
                String[] split = imgs.split(",");
                if (split.length > 0)
                    data.setGoodPicUrls(Arrays.asList(split));
            }

            data.setEndTime(item.getQuan_time());
            data.setSkuId(item.getGoodsID());
            data.setCid(item.getCid());

            data.setShopName(item.getSellerName());
            data.setShopId(item.getSellerID());
            data.setAvgDesc(item.getSeller_desc());
            data.setAvgLgst(item.getSeller_Dsr_Score());
            data.setAvgServ(item.getSeller_Service_Score());
            data.setShare_com(item.getShare_com());
            data.setMax_share_com(item.getMax_share_com());
            // A ctype of 3 sends "jd" as the_code; any other ctype sends "pdd".
            String label = "pdd";
            int code = item.getCtype();
            if (code == 3) {
                label = "jd";
            }
            context.startActivity(new Intent(context, JDPDD_GoodsDetailActivity.class).putExtra("goodsBean", data).putExtra("the_code", label));
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_txt:
                // The tag is the post text that getView stored.
                AppTools.copyToClipboard((String) view.getTag(), context);
                break;
            case R.id.lin_fx:
                // The tag is the whole post bean that getView stored, and it is passed unchanged
                // to the dispatcher.
                CouponMaterialBean.DataBeanX.DataBean data = (CouponMaterialBean.DataBeanX.DataBean) view.getTag();
                CouponMaterialDispatcher.notifyShareClicked(data);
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
        public GridView imageGrid;
    }

}
