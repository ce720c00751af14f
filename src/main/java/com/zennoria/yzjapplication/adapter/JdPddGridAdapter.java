/*
 * Grid adapter for JD or PDD goods. item_grid cells are inflated once and reused through a
 * GoodsGridViewHolder tag, then filled from the bean at each position. Data arrives through
 * setItems after construction, which stores the list reference as given and does not itself ask
 * the grid to redraw. The type string fixes the title logo for all cells, and each cell chooses
 * its zhuan line from two commission fields.
 */
package com.zennoria.yzjapplication.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.JDPDD_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.CenteredImageSpan;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class JdPddGridAdapter extends BaseAdapter {

    private Context context;
    private String type;
    private final UserConfig userConfig;
    private List<JDPDD_Bean.DataBean> items;

    /**
     * items starts as null, so getCount reports zero until setItems is called.
     */
    public JdPddGridAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
        userConfig = UserConfig.instance();
    }

    public void setItems(List<JDPDD_Bean.DataBean> items) {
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

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GoodsGridViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GoodsGridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid, null);
            viewHolder.picView = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tx_title);
            viewHolder.moneyView = (TextView) convertView.findViewById(R.id.tx_money);
            viewHolder.peopleView = (TextView) convertView.findViewById(R.id.people);
            viewHolder.quanNumView = (TextView) convertView.findViewById(R.id.quan_num);
            viewHolder.oldPriceView = (TextView) convertView.findViewById(R.id.tx_old_price);

            viewHolder.zhuanView = (TextView) convertView.findViewById(R.id.zhuan);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GoodsGridViewHolder) convertView.getTag();
        }


        final JDPDD_Bean.DataBean bean = items.get(position);
        if (bean != null) {
            ImageLoader.loadRoundedImage(context, bean.getPicUrl(), viewHolder.picView, 10);


            // JD is the default logo: a null or empty type keeps it, "jd" keeps it, and any other
            // value switches to pindd.
            int drawable = R.mipmap.logo_home_jd;
            if(!TextUtils.isEmpty(type)){
                if(type.equals("jd")){
                    drawable = R.mipmap.logo_home_jd;
                }else {
                    drawable = R.mipmap.logo_home_pindd;
                }

            }

            // The span replaces the first leading space with the logo, and the second space leaves
            // a gap before the SKU name.
            SpannableString spannable = new SpannableString("  " + bean.getSkuName());
            Drawable cancel = context.getResources().getDrawable(drawable);
            // Without explicit bounds a resource drawable has zero size, and the span would draw
            // nothing.
            cancel.setBounds(0, 0, cancel.getMinimumWidth(), cancel.getMinimumHeight());
            spannable.setSpan(new CenteredImageSpan(cancel), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.titleView.setText(spannable);

            // agent_share_com takes priority; share_com is only consulted when the agent value is
            // empty or "0.00".
            String agent_share_com = bean.getAgent_share_com();
            String share_com = bean.getShare_com();
            // Traced choices: agent "1.20" shows zhuan, "1.20" and agent_com. Agent "0.00" with
            // share "3.50" shows zhuan, "3.50" and AppConfig.exchangeCouponLabel. Agent empty with
            // share "0" hides the line. All zero tests are exact string matches.
            if (!TextUtils.isEmpty(agent_share_com)&&!agent_share_com.equals("0.00")) {
                // Visibility is set in every branch because a recycled cell may have been hidden
                // by an earlier item.
                viewHolder.zhuanView.setVisibility(View.VISIBLE);
                viewHolder.zhuanView.setText(context.getString(R.string.zhuan) + agent_share_com + context.getString(R.string.agent_com));
            }else{
                if (!TextUtils.isEmpty(share_com)&&!share_com.equals("0")&&!share_com.equals("0.00")) {
                    viewHolder.zhuanView.setVisibility(View.VISIBLE);
                    viewHolder.zhuanView.setText(context.getString(R.string.zhuan) + share_com + AppConfig.exchangeCouponLabel);
                } else {
                    viewHolder.zhuanView.setVisibility(View.GONE);
                }
            }



            viewHolder.moneyView.setText(context.getString(R.string.yuan_) + bean.getWlPrice_after());
            // The original price is preceded by both the old_price and the yuan_ labels, while the
            // current price above gets only yuan_.
            viewHolder.oldPriceView.setText(context.getString(R.string.old_price) + context.getString(R.string.yuan_) + bean.getWlPrice());
            // setFlags overwrites the paint's flags, which is why anti-alias is passed again next
            // to strike-through.
            viewHolder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.peopleView.setText(context.getString(R.string.mouth_sale) + bean.getSales());
            // quan_num shows the discount field followed by the much label.
            viewHolder.quanNumView.setText(bean.getDiscount() + context.getString(R.string.much));


        }


        return convertView;
    }

    public class GoodsGridViewHolder {
        public ImageView picView;
        public TextView titleView;
        public TextView moneyView;
        public TextView peopleView;
        public TextView quanNumView;
        public TextView zhuanView;
        public TextView oldPriceView;
    }

}
