/*
 * Shows the goods lines of one order: first picture, title, price, quantity as "x" plus the count,
 * and a spec line. The spec comes from goods_attr, which is read as a JSON object and flattened
 * into key:value pairs. OrderAdapter nests this adapter inside each order row.
 */
package com.zennoria.yzjapplication.self_show.show_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Shop_Order_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailAdapter extends BaseListAdapter<Shop_Order_Bean.DataBeanX.DataBean.DetailBean>{

    public GoodsDetailAdapter(Context context, List<Shop_Order_Bean.DataBeanX.DataBean.DetailBean> dataList){
        this.context = context;
        this.items = dataList;
    }

    @Override
    public int getLayoutId(int position){
        return R.layout.goods_de_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position){
        Shop_Order_Bean.DataBeanX.DataBean.DetailBean bean = items.get(position);
        if (bean!=null){
            List<String> picList = bean.getGoods_pic();
            // Without pictures, the image view is left unchanged.
            if (picList!=null&&picList.size()>0){
                ImageLoader.loadRoundedImageCached(context,picList.get(0),
                        holder.findView(R.id.pic, ImageView.class),12);
            }
            holder.findView(R.id.name, TextView.class).setText(bean.getGoods_title());
            holder.findView(R.id.price, TextView.class).setText(bean.getPrice());
            holder.findView(R.id.num, TextView.class).setText("x"+bean.getGoods_num());
            Object goods_obj =bean.getGoods_attr();
            // String.valueOf turns a null attribute into the text "null". The next check treats
            // that like an empty value, which leaves the des text unchanged.
            String goods_arr = String.valueOf(goods_obj);
            if (!TextUtils.isEmpty(goods_arr)&&!goods_arr.equals("null")){
                try{
                    JSONObject json = new JSONObject(goods_arr);
                    Iterator<String> iterator = json.keys();
                    String goods_str="";
                    // Each pair is followed by four spaces: {"color":"red","size":"L"} gives
                    // "color:red    size:L    ", with keys in the iterator's order.
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        goods_str += key + ":" + json.getString(key)+"    ";
                    }
                    holder.findView(R.id.des, TextView.class).setText(goods_str);
                }catch(JSONException e){
                    holder.findView(R.id.des, TextView.class).setText(goods_arr);
                    e.printStackTrace();
                }
            }
        }
    }

}
