/*
 * Binds fan rows showing avatar, join time, masked phone number, member level icon and name, and
 * the direct fan count when there is one. setData sets the list, clear empties it and appendData
 * adds more pages to it.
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
import com.zennoria.yzjapplication.bean.FansBean;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class FansAdapter extends BaseListAdapter<FansBean.DataBean.ListBean> {
    public FansAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FansBean.DataBean.ListBean> data) {
        this.items = data;
    }
    /**
     * Empties the list in place, so a list handed in through setData is cleared for its owner as
     * well; it does not notify.
     */
    public void clear(){
        if(items != null){
            items.clear();
        }
    }
    /**
     * Requires a non-null, modifiable list set earlier through setData.
     */
    public void appendData(List<FansBean.DataBean.ListBean> data) {
        items.addAll(data);
    }
    @Override
    public void bindView(CachedViewHolder holder, int position) {
        FansBean.DataBean.ListBean b = items.get(position);
        if (b != null) {
            String icon = b.getIcon();
            CircleImageView cricle_img = holder.findView(R.id.cricle_img, CircleImageView.class);
            // An empty icon URL shows the bundled default avatar instead of loading an image.
            if (TextUtils.isEmpty(icon)) {
                cricle_img.setImageResource(R.mipmap.aa);//头像
            } else {
                ImageLoader.loadImage(context, icon, cricle_img);
            }
            holder.findView(R.id.tx_fans_time, TextView.class).setText(context.getString(R.string.creat_data)+b.getCreated_at());//时间
            String mobile = b.getMobile();
            String mobile2 = mobile;
            // Numbers of 11 or more characters keep the first three and characters 8 to 11 with
            // four stars between, so "12345678901" shows "123****8901"; shorter values are shown
            // unchanged.
            if(!TextUtils.isEmpty(mobile) && mobile.length() >= 11){
                mobile2 = mobile.substring(0,3)+"****"+mobile.substring(7,11);
            }
            holder.findView(R.id.tx_fans_name, TextView.class).setText(mobile2);//用户名
            ImageView img_icon = holder.findView(R.id.img_icon, ImageView.class);
            // Level id 1 gets the primary icon; every other level gets the senior icon.
            if (b.getLevel_id() == 1) {//普通会员:1
                img_icon.setImageResource(R.mipmap.img_primary_left);
            } else {
                img_icon.setImageResource(R.mipmap.img_senior_left);//高级会员
            }
            holder.findView(R.id.tx_vipname, TextView.class).setText(b.getLevel_name());//级别名称
            int dir_fans_num = b.getDir_fans_num();//直接粉丝数
            // The count line is hidden for zero or fewer fans and made visible again otherwise, so
            // a recycled row doesn't keep an old state.
            if(dir_fans_num > 0){
                holder.findView(R.id.tx_invite_num, TextView.class).setVisibility(View.VISIBLE);
                holder.findView(R.id.tx_invite_num, TextView.class).setText(context.getString(R.string.tx_invite)+dir_fans_num+context.getString(R.string.ren));
            }else{
                holder.findView(R.id.tx_invite_num, TextView.class).setVisibility(View.GONE);//粉丝数
            }
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.lay_user_fans;
    }
}
