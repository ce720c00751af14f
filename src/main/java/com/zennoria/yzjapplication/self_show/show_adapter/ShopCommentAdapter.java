/*
 * Lets the user review each goods line of an order with a star rating, a comment text, the product
 * picture, title and spec line, and a grid of review pictures with an add cell. Ratings and
 * comment text are written straight back into each DetailBean as they change, so the caller
 * collects the review from the beans themselves. Tapping the add cell asks the listener set with
 * setOnDetailClickListener to add a picture for that bean.
 */
package com.zennoria.yzjapplication.self_show.show_adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Shop_Order_Bean;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCommentAdapter extends BaseListAdapter<Shop_Order_Bean.DataBeanX.DataBean.DetailBean>{
    private DetailClickListener clickListener;
    public ShopCommentAdapter(Context context, List<Shop_Order_Bean.DataBeanX.DataBean.DetailBean> dataList){
        this.context = context;
        this.items = dataList;
    }
    @Override
    public int getLayoutId(int position){
        return R.layout.shop_comment;
    }

    @Override
    public void bindView(final CachedViewHolder holder, int position){
        final Shop_Order_Bean.DataBeanX.DataBean.DetailBean bean = items.get(position);
        if (bean!=null){
            bean.getGoods_id();

            // The old listener is removed before setRating. Otherwise, loading this bean's rating
            // into a reused row would fire the previous row's listener and overwrite the previous
            // bean.
            holder.findView(R.id.ratingbar, RatingBar.class).setOnRatingBarChangeListener(null);
            holder.findView(R.id.ratingbar, RatingBar.class).setRating(bean.getSatr());
            holder.findView(R.id.ratingbar, RatingBar.class).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b){
                    // The float is cut to int, so 3.5 stars are stored as 3.
                    bean.setSatr((int)v);
                }
            });

            // The typed comment is kept on the bean, so a reused row shows the comment of the item
            // now bound and an item scrolled out of view keeps its own.
            EditText msgEdit = holder.findView(R.id.edit_msg, EditText.class);
            // The watcher from the previous bind must be removed before setText; otherwise this
            // text would be written into the previous bean as its comment.
            if (msgEdit.getTag() instanceof TextWatcher) {
                msgEdit.removeTextChangedListener((TextWatcher) msgEdit.getTag());
            }
            msgEdit.setText(bean.getComment());
            TextWatcher msgWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    bean.setComment(s.toString());
                }
            };
            msgEdit.addTextChangedListener(msgWatcher);
            // Kept in the tag so the next bind of this view can find and remove it.
            msgEdit.setTag(msgWatcher);

            final List<String> picList = bean.getGoods_pic();
            if (picList!=null&&picList.size()>0){
                ImageLoader.loadRoundedImageCached(context,picList.get(0),
                        holder.findView(R.id.img_pic, ImageView.class),12);
            }else{
                // Cleared so a reused row does not keep the previous item's picture.
                holder.findView(R.id.img_pic, ImageView.class).setImageDrawable(null);
            }
            holder.findView(R.id.name, TextView.class).setText(bean.getGoods_title());
            //拼接规格属性
            Object goods_obj =bean.getGoods_attr();
            String goods_arr = String.valueOf(goods_obj);
            if (!TextUtils.isEmpty(goods_arr)&&!goods_arr.equals("null")){
                try{
                    JSONObject json = new JSONObject(goods_arr);
                    Iterator<String> iterator = json.keys();
                    String goods_str ="";
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        goods_str += key + ":" + json.getString(key)+"    ";

                    }
                    // Stores the flattened spec, for example "color:red    size:L    ", on the
                    // bean for code that reads it later. A parse failure leaves goods_attr_new
                    // untouched.
                    bean.setGoods_attr_new(goods_str);
                    holder.findView(R.id.des, TextView.class).setText(goods_str);
                }catch(JSONException e){
                    holder.findView(R.id.des, TextView.class).setText(goods_arr);
                    e.printStackTrace();
                }
            }else{
                // A null attribute arrives as the text "null" and is cleared here, like an empty
                // one.
                holder.findView(R.id.des, TextView.class).setText("");
            }

            final List commentPics = bean.getPic_list();
            MyGridview gridview = holder.findView(R.id.img_gridview,MyGridview.class);
            // ImageGridAdapter keeps this list by reference, and a null list gives a grid with
            // only the add cell.
            gridview.setAdapter(new ImageGridAdapter(context,commentPics));
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){
                    // With 2 pictures, the cells are 0 and 1 plus the add cell 2. Only i == 2
                    // calls the listener; picture cells do nothing, and a full grid of 6 calls
                    // nothing.
                    if (commentPics!=null){

                        if (commentPics.size()<6){
                            if (i==commentPics.size()){
                                //点击添加图片
                                if (clickListener!=null){
                                    clickListener.onDetailClick(bean);
                                }
                            }
                        }

                    }else{
                        // With a null list the only cell is the add cell, so any tap is an add
                        // request.
                        if (clickListener!=null){
                            clickListener.onDetailClick(bean);
                        }
                    }
                }
            });

        }
    }

    /**
     * Called with the goods line whose review-picture grid was tapped.
     */
    public interface DetailClickListener{
        void onDetailClick(Shop_Order_Bean.DataBeanX.DataBean.DetailBean bean);
    }

    public void setOnDetailClickListener(DetailClickListener listener){
        this.clickListener = listener;
    }



}
