/*
 * Shows one TBK_Bean.DataBean goods item: image, title, price, coupon amount, a buy button showing
 * the saving, and an optional earnings line. The constructor fills the views once, and null data
 * leaves the layout untouched. The close icon, the detail text and the buy text have no behaviour
 * here; the owner wires them through the three setters.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.TBK_Bean;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.net.ImageLoader;

public class TbkGoodsDialog extends Dialog {
    private final TextView detailText;
    private TBK_Bean.DataBean goodsData;
    private ImageView cancelButton;
    private final TextView upText;

    public TbkGoodsDialog(Context context, TBK_Bean.DataBean data) {
        super(context, R.style.mdialog);
        this.goodsData = data;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mydialog_tbk, null);
        cancelButton = (ImageView) view.findViewById(R.id.img_cancle);
        setContentView(view);

        ImageView goodsImg = (ImageView) view.findViewById(R.id.img_icon);
        TextView titleText = (TextView) view.findViewById(R.id.tx_title);
        TextView priceText = (TextView) view.findViewById(R.id.tx_price);
        TextView goodsQuan = (TextView) view.findViewById(R.id.tx_quan);
        TextView zhuanText = (TextView) view.findViewById(R.id.zhuan);
        detailText = (TextView) view.findViewById(R.id.tx_detail);
        upText = (TextView) view.findViewById(R.id.tx_up);
        if (goodsData != null) {
            // The image is loaded resized to 200 by 200.
            ImageLoader.loadResizedImage(context, data.getPict_url(), goodsImg, 200, 200);
            titleText.setText(data.getTitle());
            priceText.setText(data.getPrice());
            // The coupon amount appears twice: followed by the much string in tx_quan, and after
            // the sheng_buy string in tx_up.
            String couponPrice = data.getQuan_price();
            goodsQuan.setText(couponPrice + context.getString(R.string.much));
            upText.setText(context.getString(R.string.sheng_buy) + couponPrice);
            String agentShareCom = data.getAgent_share_com();
            String shareCom = data.getShare_com();
            // The agent share wins: a non-empty agent_share_com other than "0.00" is shown with
            // the agent_com label. Otherwise a share_com other than empty, "0" or "0.00" is shown
            // with AppConfig.exchangeCouponLabel. Otherwise the line is hidden. For example, agent
            // "0.00" with share "1.50" shows the share. Agent "0" would still show, because only
            // "0.00" is excluded for it.
            if (!TextUtils.isEmpty(agentShareCom) && !agentShareCom.equals("0.00")) {
                zhuanText.setVisibility(View.VISIBLE);
                zhuanText.setText(context.getString(R.string.zhuan) + agentShareCom + context.getString(R.string.agent_com));
            } else if (!TextUtils.isEmpty(shareCom) && !shareCom.equals("0") && !shareCom.equals("0.00")) {
                zhuanText.setVisibility(View.VISIBLE);
                zhuanText.setText(context.getString(R.string.zhuan) + shareCom + AppConfig.exchangeCouponLabel);
            } else {
                zhuanText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The close icon has no listener until this is called.
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setDetailListener(View.OnClickListener listener) {
        detailText.setOnClickListener(listener);
    }

    public void setUpListener(View.OnClickListener listener) {
        upText.setOnClickListener(listener);
    }
}
