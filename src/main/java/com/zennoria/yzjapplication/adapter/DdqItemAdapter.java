/*
 * Binds sale item rows showing picture, title, current price, struck-through original price,
 * coupon value and progress text. The goodsType passed to setData chooses between an ended row,
 * which is grayed out and whose click only shows a toast, and an in-progress row, which shows a
 * progress bar and opens the goods detail screen with the id, price and commission.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.DDQ_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

//斗得牵的adapter
public class DdqItemAdapter extends BaseListAdapter<DDQ_Bean.DataBean.ListBean> {
    /**
     * A goodsType of "2" marks the ended state, any other non-empty value the in-progress state;
     * null or empty matches neither branch in bindView.
     */
    private String goodsType;//判断斗得牵类型
    public DdqItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sets both the rows and the state used to draw and click them; it does not notify the list,
     * so the caller must refresh it.
     */
    public void setData(List<DDQ_Bean.DataBean.ListBean> data, String goodsType) {
        this.items = data;
        this.goodsType = goodsType;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        DDQ_Bean.DataBean.ListBean b = items.get(position);
        if (b != null) {
            ImageLoader.loadRoundedImage(context, b.getPic(), holder.findView(R.id.img, ImageView.class), 12);
            holder.findView(R.id.title, TextView.class).setText(b.getD_title());
            holder.findView(R.id.price, TextView.class).setText(b.getPrice());//现价
            holder.findView(R.id.old_price, TextView.class).setText(context.getString(R.string.yuan_) + b.getOrg_Price());//原价
            // setFlags replaces every paint flag with just these two, so anti-aliasing has to be
            // listed here again next to strike-through.
            holder.findView(R.id.old_price, TextView.class).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中间加横线
            holder.findView(R.id.quan_price, TextView.class).setText(b.getQuan_price() + context.getString(R.string.much));
            holder.findView(R.id.per_num, TextView.class).setText(String.format(context.getString(R.string.pay_num_pro), b.getQuan_progress()) + context.getString(R.string.per));
            // These are copied into locals so the click listener below keeps this row's values
            // even after the row is recycled for another item.
            String goodsID = b.getGoodsID();
            String price = b.getPrice();
            String commission = b.getCommission();
            RelativeLayout rel_pro = holder.findView(R.id.rel_pro, RelativeLayout.class);
            LinearLayout lin_roll = holder.findView(R.id.lin_roll, LinearLayout.class);
            TextView tx_go = holder.findView(R.id.tx_go, TextView.class);
            // If goodsType is empty neither branch runs, so the button text, its background and
            // the progress area keep what the layout or a previous row left there.
            if (!TextUtils.isEmpty(goodsType)){
                if(goodsType.equals("2")){
                    rel_pro.setVisibility(View.INVISIBLE);
                    tx_go.setText(context.getString(R.string.ddq_3));
                    tx_go.setBackgroundResource(R.drawable.task_gray_bg);
                }else{//抢购中:
                    tx_go.setText(context.getString(R.string.ddq_qg_now));
                    tx_go.setBackgroundResource(R.drawable.oval_red_bg);
                    rel_pro.setVisibility(View.VISIBLE);
                    ProgressBar prigress_bar = holder.findView(R.id.prigress_bar, ProgressBar.class);
                    String quan_progress = b.getQuan_progress();
                    if (!TextUtils.isEmpty(quan_progress)) {
                        try {
                            // The progress text is parsed as a float and cut to an int, so "45.6"
                            // sets the bar to 45; if parsing fails the bar keeps its old value.
                            float progress = Float.valueOf(quan_progress);
                            prigress_bar.setProgress((int) progress);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            lin_roll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // goodsType is read when the click happens, not when the row was bound, so a
                    // later setData changes what an already bound row does when tapped.
                    if(!TextUtils.isEmpty(goodsType) && goodsType.equals("2")){
                        Toast.makeText(context,context.getString(R.string.act_no),Toast.LENGTH_SHORT).show();
                    }else{
                        context.startActivity(new Intent(context, Goods_DetailActivity.class).putExtra("GoodsId", goodsID).putExtra("Goods_price", price).putExtra("commission", commission));
                    }
                }
            });

        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.ddq_item;
    }
}
