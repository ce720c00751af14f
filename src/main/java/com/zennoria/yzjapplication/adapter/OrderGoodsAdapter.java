package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Tread_OrderBean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the goods lines of a single order. Layout and holder caching come from BaseListAdapter.
 */
public class OrderGoodsAdapter extends BaseListAdapter<Tread_OrderBean.DataBeanX.DataBean.GoodsBean> {
    public OrderGoodsAdapter(Context context, List<Tread_OrderBean.DataBeanX.DataBean.GoodsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.sj_order_de_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Tread_OrderBean.DataBeanX.DataBean.GoodsBean goodsBean = items.get(position);
        if (goodsBean != null) {
            holder.findView(R.id.tx_title, TextView.class).setText(goodsBean.getPro_title());
            holder.findView(R.id.price, TextView.class).setText(context.getString(R.string.yuan_) + goodsBean.getPro_price());
            ImageLoader.loadRoundedImageCached(context, goodsBean.getPro_pic(), holder.findView(R.id.img_pic, ImageView.class), 10);
            holder.findView(R.id.tx_num, TextView.class).setText("×" + goodsBean.getPro_number());
            TextView tx_des = holder.findView(R.id.des, TextView.class);
            tx_des.setVisibility(View.GONE);
            // specs is an untyped Object, so it is turned into a string and parsed again as JSON.
            // Text that is not a JSON object is logged and leaves the view hidden.
            Object spec = goodsBean.getSpecs();
            if (spec != null) {
                try {
                    JSONObject object = new JSONObject(spec.toString());
                    String json = object.toString();
                    if (!TextUtils.isEmpty(json)) {
                        // Only braces are removed. For {"a":"b"} the text shown is "a":"b", with
                        // quotes and commas kept.
                        json = json.replace("{", "");
                        json = json.replace("}", "");
                        // An empty object {} strips down to "" and hides the view. If spec is null
                        // the view stays hidden, so a recycled row shows no stale text.
                        if (!TextUtils.isEmpty(json)) {
                            tx_des.setVisibility(View.VISIBLE);
                            tx_des.setText(json);
                        } else {
                            tx_des.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
