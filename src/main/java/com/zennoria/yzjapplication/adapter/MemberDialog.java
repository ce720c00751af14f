/*
 * Shows a full-screen member purchase dialog with a one-row grid of goods, the price of the
 * selected item, pay and close buttons and an agreement link. The first item starts out selected.
 * Grid taps move the adapter's highlight and update the price, and the pay button hands the
 * selected item to the OnGoodsSelectListener before dismissing. The agreement link opens
 * WebActivity on the article URL that AppTools builds.
 */
package com.zennoria.yzjapplication.adapter;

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
import com.zennoria.yzjapplication.bean.Show_Goods_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.tools.AppTools;

import java.util.ArrayList;
import java.util.List;

public class MemberDialog extends Dialog implements View.OnClickListener {

    private final TextView priceView;
    private final GridView gridView;
    private  Context context;
    private OnGoodsSelectListener listener;
    private MemberGoodsAdapter goodsAdapter;
    private List<String>selectedNames=new ArrayList<>();
    private Show_Goods_Bean.DataBean selectedGoods;
    private UserConfig userConfig=UserConfig.instance();
    /**
     * items must hold at least one entry, since the first entry becomes the initial selection and
     * price.
     */
    public MemberDialog(Context context, Display display, float densityScale, List<Show_Goods_Bean.DataBean> items) {

        super(context, R.style.lock_dialog);
        this.context=context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.member_dialog, null);
        ((ImageView) view.findViewById(R.id.img_close)).setOnClickListener(this);
        gridView=view.findViewById(R.id.up_grid);

        // Runs before priceView is assigned; this works because the grid listener reads priceView
        // only when a tap happens.
        setupGrid(densityScale,items);


        priceView=view.findViewById(R.id.tx_price);
        selectedGoods= items.get(0);

        priceView.setText(selectedGoods.getPrice());
        ((ImageView) view.findViewById(R.id.img_go_pay)).setOnClickListener(this);

        TextView agreement = view.findViewById(R.id.member_agreement);
        agreement.setText(String.format(context.getString(R.string.member_agreement), context.getString(R.string.app_name)));
        agreement.setOnClickListener(this);

        int width = display.getWidth();
        int height = display.getHeight();
        // Sizes the content to the full width and height of the display that was passed in.
        setContentView(view, new ViewGroup.LayoutParams(width, height));
    }

    private void setupGrid(float densityScale, final List<Show_Goods_Bean.DataBean> items) {

        int count = items.size();
        // Example: 3 items at densityScale 2 give a 684-pixel wide grid with 220-pixel columns;
        // setting the column count to the item count keeps every item on one row.
        float total_width = 114 * (count) * densityScale;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) total_width, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth((int) (110 * densityScale));
        gridView.setHorizontalSpacing(10);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(count);
        // In the constructor the adapter is still null, so a new MemberGoodsAdapter is created; a
        // later call would reuse it with the new items.
        if (goodsAdapter == null) {
            goodsAdapter = new MemberGoodsAdapter(context, items, true);
            gridView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.setData(items);
            goodsAdapter.notifyDataSetChanged();

        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Any exception is swallowed, so a failing tap stops partway without an error.
                try {
                    goodsAdapter.setSelectedPosition(i);
                    goodsAdapter.notifyDataSetChanged();
                    selectedGoods= items.get(i);
                    priceView.setText(selectedGoods.getPrice());

                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_close:
                MemberDialog.this.dismiss();
                break;
            case R.id.img_go_pay:
                // Without a listener, the pay button neither reports the selection nor dismisses
                // the dialog.
                if(listener!=null){
                    listener.onGoodsSelected(selectedGoods);
                    MemberDialog.this.dismiss();
                }
                break;
            case R.id.member_agreement:

                context.startActivity(new Intent(context, WebActivity.class).putExtra("url", AppTools.getArticleUrl("promoterAgree")));
                break;
        }
    }

    public void setListener(OnGoodsSelectListener listener) {
        this.listener = listener;
    }
    public interface OnGoodsSelectListener{
        void onGoodsSelected(Show_Goods_Bean.DataBean bean);
    }

}
