/*
 * Shows CommodyList.DataBean goods in a RecyclerView, inflating item_grid_tb for each row and
 * opening Goods_DetailActivity with the whole item under "goodsBean" when the row is tapped. The
 * style passed to the constructor controls the rank badge: style 3 hides it, and any other value
 * shows a badge based on the row's position. bindItem also formats the price to two decimals and
 * chooses between two commission values. It fills the original price, sales and coupon texts from
 * string resources. setData replaces the list and redraws every row.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Tb_RecycleAdapter extends RecyclerView.Adapter {
    private static final String TAG = GoodsGridAdapter.class.getSimpleName();
    private final UserConfig userConfig;
    private Context context;
    private List<CommodyList.DataBean> goods = new ArrayList<>();
    /**
     * Fixed at construction; bindItem treats only the value 3 specially.
     */
    private   int style;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast is valid since createHolder only produces Re_ViewHolder instances.
        bindItem((Re_ViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public Tb_RecycleAdapter(Context context, int style) {
        this.context = context;
        userConfig = UserConfig.instance();
       this.style=style;
    }

    public void setData(List<CommodyList.DataBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }



    @NonNull
    public Re_ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_tb, parent, false);
        return new Re_ViewHolder(view);
    }

    public void bindItem(@NonNull Re_ViewHolder viewHolder, int position) {
        final CommodyList.DataBean bean = goods.get(position);
        if (bean != null) {
            ImageLoader.loadRoundedImageCached(context, bean.getPic(), viewHolder.image, 20);
                int logoRes;
                // A getIsTmall() value of 1 puts logo_home_tamll before the title, and any other
                // value puts logo_home_taobao there; the two leading spaces give index 0 to that
                // logo span and a gap before the title text.
                if (bean.getIsTmall() == 1) {
                    logoRes = R.mipmap.logo_home_tamll;
                } else {
                    logoRes = R.mipmap.logo_home_taobao;
                }
                SpannableString ss = new SpannableString("  " + bean.getTitle());
                Drawable drawable = context.getResources().getDrawable(logoRes);
                // Bounds must be set before the span is drawn, or the drawable has an empty area
                // and the logo does not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                CenteredImageSpan span = new CenteredImageSpan(drawable);
                ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.title.setText(ss);
            // Visibility is set in both branches because holders are reused across rows and must
            // not keep a previous row's state.
            if (style==3){
                viewHolder.icon.setVisibility(View.GONE);
            }else {
                viewHolder.icon.setVisibility(View.VISIBLE);
                int iconRes;
                // Positions 0 to 2 get their own badge images with no text; later positions use
                // img_top with the one-based rank, so position 4 shows "5".
                switch (position){
                    case 0:
                        iconRes=R.mipmap.img_top1;
                        // Cleared because a reused holder may still show a number from a later
                        // position.
                        viewHolder.icon.setText("");
                        break;
                    case 1:
                        iconRes=R.mipmap.img_top2;
                        viewHolder.icon.setText("");
                        break;
                    case 2:
                        iconRes=R.mipmap.img_top3;
                        viewHolder.icon.setText("");
                        break;
                    default:
                        iconRes=R.mipmap.img_top;
                        viewHolder.icon.setText(String.valueOf(position+1));
                        break;
                }

                viewHolder.icon.setBackgroundResource(iconRes);
            }
            // A numeric price is shown with two decimals, "12.5" becomes "12.50"; unparsable text
            // is shown as is. An empty price clears the price text.
            String price=bean.getPrice();
            if (!TextUtils.isEmpty(price)){
                try {
                    // String.format without a locale uses the device default, so the decimal
                    // separator follows the device settings.
                    viewHolder.price.setText(String.format("%.2f",Double.valueOf(price)));
                }catch (Exception e){
                    viewHolder.price.setText(price);
                }
            } else {
                viewHolder.price.setText("");
            }
            String agentCom=bean.getAgent_share_com();
            String ycom=bean.getShare_com();
            // The agent commission wins when it is present and not "0.00". Otherwise the share
            // commission is used when present and neither "0" nor "0.00", followed by
            // AppConfig.exchangeCouponLabel. Otherwise the view is hidden. For agent "0.00" and
            // share "3.5" the text is the yugyj_ string, then "3.5", then that label.
            if (!TextUtils.isEmpty(agentCom)&&!agentCom.equals("0.00")){
                viewHolder.commission.setVisibility(View.VISIBLE);
                viewHolder.commission.setText(context.getString(R.string.yugyj_)+agentCom+context.getString(R.string.agent_com));
            }else if (!TextUtils.isEmpty(ycom)&&!ycom.equals("0")&&!ycom.equals("0.00")){
                viewHolder.commission.setVisibility(View.VISIBLE);
                viewHolder.commission.setText(context.getString(R.string.yugyj_)+ycom+ AppConfig.exchangeCouponLabel);
            } else {
                viewHolder.commission.setVisibility(View.GONE);
            }
            viewHolder.oldPrice.setText(context.getString(R.string.old_price)+context.getString(R.string.yuan_)+bean.getOrg_Price());
            // setFlags replaces the paint's flags, leaving strike-through and anti-aliasing as the
            // only ones set.
            viewHolder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            viewHolder.salesCount.setText(context.getString(R.string.sale_s)+bean.getSales_num()+context.getString(R.string.jian));
            viewHolder.couponCount.setText(bean.getQuan_price()+context.getString(R.string.much));
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The whole bean travels in the intent under "goodsBean", so the
                            // detail screen gets the full item rather than only an id.
                            context.startActivity(new Intent(context, Goods_DetailActivity.class).putExtra("goodsBean", bean));
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

   public class Re_ViewHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public TextView title;
        public TextView icon;
        public TextView price;
        public TextView oldPrice;
        public TextView salesCount;
        public TextView couponCount;
        public TextView commission;
        public LinearLayout root;
        public Re_ViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.img);
            title = (TextView) itemView.findViewById(R.id.tx_title);
            price = (TextView) itemView.findViewById(R.id.tx_money);
            salesCount = (TextView) itemView.findViewById(R.id.people);
            couponCount = (TextView) itemView.findViewById(R.id.quan_num);
            commission=(TextView)itemView.findViewById(R.id.zhuan);
            oldPrice = (TextView) itemView.findViewById(R.id.tx_old_price);

            root = (LinearLayout) itemView.findViewById(R.id.lin_root);

            icon = (TextView) itemView.findViewById(R.id.img_icon);

        }

   }

}
