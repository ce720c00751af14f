/*
 * Full-screen dialog for choosing a membership package and paying for it. The constructor lays the
 * packages out as a single horizontal row of a GridView, preselects the first one and shows its
 * price. Tapping a package updates the selection and the price. The pay button hands the current
 * selection to the caller's PayListener and closes the dialog, and the agreement text opens an
 * article page in WebActivity.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.WebActivity;
import com.zennoria.yzjapplication.adapter.MemberGoodsAdapter;
import com.zennoria.yzjapplication.bean.Show_Goods_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.tools.AppTools;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 升级会员dialog
 */
public class MemberDialog extends Dialog implements View.OnClickListener {


    private final GridView gridView;
    private UserConfig userConfig = UserConfig.instance();


    private MemberGoodsAdapter goodsAdapter;
    /**
     * The package passed to onPay; it starts as the first list item and changes on each grid tap.
     */
    private Show_Goods_Bean.DataBean selectedGoods;
    private final TextView priceText;
    private List<String> selectedItems = new ArrayList<>();
    private Context context;
    /**
     * Optional; without it the pay button does nothing and the dialog stays open.
     */
    private PayListener payListener;

    /**
     * The list must hold at least one package, because the first item supplies the initial price;
     * pxPerDp converts the dp sizes used for the grid into pixels.
     */
    public MemberDialog(Context context, Display display, final float pxPerDp, final List<Show_Goods_Bean.DataBean> bean) {
        super(context, R.style.lock_dialog);
        this.context = context;
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.member_dialog, null);
        ImageView img_colse = (ImageView) contentView.findViewById(R.id.img_close);
        img_colse.setOnClickListener(this);
        gridView = (GridView) contentView.findViewById(R.id.up_grid);
        // Runs before priceText is assigned, which works because bindGoods only reads priceText
        // inside the click handler, and that handler runs later.
        bindGoods(pxPerDp, bean);
        priceText = (TextView) contentView.findViewById(R.id.tx_price);
        selectedGoods = bean.get(0);
        priceText.setText(selectedGoods.getPrice());
        ImageView gopay = (ImageView) contentView.findViewById(R.id.img_go_pay);
        gopay.setOnClickListener(this);
        TextView agree_tip= (TextView) contentView.findViewById(R.id.member_agreement);
        agree_tip.setText(String.format(context.getString(R.string.member_agreement),context.getString(R.string.app_name)));
        agree_tip.setOnClickListener(this);
        int dialogWidth = display.getWidth();
        int dialogHeight = display.getHeight();
        setContentView(contentView, new ViewGroup.LayoutParams(dialogWidth, dialogHeight));//设置dialog的宽高为屏幕的宽高
    }

    private void bindGoods(final float pxPerDp, final List<Show_Goods_Bean.DataBean> bean) {
        int goodsCount = bean.size();

        // Each package gets 114 dp of row width: with 3 packages and pxPerDp 2.0 the grid is 3 ×
        // 114 × 2 = 684 px wide, each column 220 px plus a 10 px gap.
        int pWidth = (int) (goodsCount * 114 * pxPerDp);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(layoutParams); // 设置GirdView布局参数,横向布局的关键
        gridView.setColumnWidth((int) (110 * pxPerDp)); // 设置列表项宽
        gridView.setHorizontalSpacing(10); // 设置列表项水平间距
        gridView.setStretchMode(GridView.NO_STRETCH);
        // One column per package keeps every item in a single row instead of wrapping onto new
        // rows.
        gridView.setNumColumns(goodsCount); // 设置列数量=列表集合数

        // Reuses an existing adapter by replacing its data; otherwise it creates the adapter with
        // this list.
        if (goodsAdapter == null) {
            goodsAdapter = new MemberGoodsAdapter(context, bean, true);
            gridView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.setData(bean);
            goodsAdapter.notifyDataSetChanged();
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Marks the tapped position and redraws so the highlight moves; any exception
                    // here is swallowed.
                    goodsAdapter.setSelectedPosition(position);
                    goodsAdapter.notifyDataSetChanged();
                    selectedGoods = bean.get(position);
                    priceText.setText(selectedGoods.getPrice());
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.img_go_pay:
                // The dismiss call sits inside the check, so the dialog closes only when a
                // listener has received the package.
                if (payListener != null) {
                    payListener.onPay(selectedGoods);
                    dismiss();
                }
                break;
            case R.id.member_agreement:
                // Opens the page for the "promoterAgree" article, passing its address as the "url"
                // extra.
                context.startActivity(new Intent(context, WebActivity.class).putExtra("url", AppTools.getArticleUrl("promoterAgree")));
                break;
        }
    }

    public interface PayListener {
        void onPay(Show_Goods_Bean.DataBean bean);
    }

    public void setPayListener(PayListener listener) {
        this.payListener = listener;
    }


}
