/*
 * Builds and runs a purchase dialog for one good. The constructor fills the name, picture, base
 * price, the payment-type layout and the spec list, then computes an initial selection. Each
 * change reported through onSelectionUpdated re-runs refreshSpecs, which stores the selected
 * option names and passes their prices to updateTotal to rewrite the money and quantity fields.
 * Pressing tx_add reads the state that refreshSpecs left in selectedText and selectedAttrs. It
 * either blocks with a toast or hands the good, the shown texts and the spec list to the listener,
 * then dismisses the dialog.
 */
package com.zennoria.yzjapplication.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.bean.Specs_Bean;
import com.zennoria.yzjapplication.callback.SpecSelectionCallback;
import com.zennoria.yzjapplication.callback.SpecSelectionDispatcher;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase dialog for a good. It shows the price and, when a rate is set, a quantity field derived
 * from the price, and it lets the user pick one option per spec. It registers itself through
 * SpecSelectionDispatcher.setCallback so that option changes trigger onSelectionUpdated.
 */
public class NormsDialog extends Dialog implements View.OnClickListener, SpecSelectionCallback {

    /**
     * The same list object is given to SpecsGroupAdapter. refreshSpecs reads each option's
     * attr_sel flag directly from it.
     */
    private List<Specs_Bean> specsList;
    /**
     * Rebuilt on every refresh with at most one entry per spec. Its size therefore counts the
     * specs that have a selected option.
     */
    private List<String> selectedAttrs;
    public OnNormsConfirmListener listener;
    /**
     * Null until some option is selected. A later refresh with no selections keeps the previous
     * value.
     */
    private String selectedText;
    private ImageView closeImg;
    private final LinearLayout specsLayout;
    private final LinearLayout dhqLayout;
    private final LinearLayout priceLayout;
    private final TextView qNumText;
    private final TextView msgText;
    private final TextView moneyText;
    private final String gPrice;
    /**
     * Multiplier that turns the money total into the q_num quantity. Empty or "0" leaves q_num
     * unchanged.
     */
    private final String shopmoneyRate;
    private final String payType;
    private Context context;
    private SJ_List_Bean.DataBean.GoodBean goodBean;

    public interface OnNormsConfirmListener {
        void onConfirm(SJ_List_Bean.DataBean.GoodBean goodBean, String money, String qNum, int count);

        void onConfirmWithSpecs(SJ_List_Bean.DataBean.GoodBean goodBean, String selectedNorms, String money, String qNum, List<Specs_Bean> specsBeans, int count);
    }

    public NormsDialog(Context context, SJ_List_Bean.DataBean.GoodBean goodBean) {
        super(context, R.style.mdialog);
        SpecSelectionDispatcher.setCallback(this);
        this.context = context;
        this.goodBean = goodBean;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.norms_dialog, null);
        closeImg = view.findViewById(R.id.img_cancle);
        closeImg.setOnClickListener(this);
        specsLayout = view.findViewById(R.id.lin_specs);
        dhqLayout = view.findViewById(R.id.lin_dhq);
        priceLayout = view.findViewById(R.id.lin_pri);
        qNumText = view.findViewById(R.id.q_num);
        ImageView goodImg = view.findViewById(R.id.goods_pic);
        TextView nameText = view.findViewById(R.id.name);
        msgText = view.findViewById(R.id.msg);
        moneyText = view.findViewById(R.id.money);
        gPrice = this.goodBean.getGprice();
        moneyText.setText(gPrice);
        shopmoneyRate = this.goodBean.getShopmoneyRate();
        if (!TextUtils.isEmpty(shopmoneyRate) && !shopmoneyRate.equals("0")) {
            try {
                // The product is truncated here, so price "12.5" with rate "1.5" gives 18.
                // updateTotal rounds up instead. A non-numeric value throws, is caught, and leaves
                // q_num blank.
                int qNum = (int) (Float.valueOf(gPrice) * Float.valueOf(shopmoneyRate));
                qNumText.setText(String.valueOf(qNum));
            } catch (Exception e) {

            }
        }
        payType = this.goodBean.getPayType();
        // "1" shows only the price row and "2" only the dhq row. Any other non-empty value shows
        // both, and an empty value leaves the layout's defaults.
        if (!TextUtils.isEmpty(payType)) {
            if (payType.equals("1")) {
                dhqLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.VISIBLE);
            } else if (payType.equals("2")) {
                dhqLayout.setVisibility(View.VISIBLE);
                priceLayout.setVisibility(View.GONE);
            } else {
                dhqLayout.setVisibility(View.VISIBLE);
                priceLayout.setVisibility(View.VISIBLE);
            }
        }
        TextView tx_add = view.findViewById(R.id.tx_add);
        tx_add.setOnClickListener(this);
        ListView listView = view.findViewById(R.id.listview);
        ImageLoader.loadRoundedImage(context, this.goodBean.getGpic(), goodImg, 12);
        nameText.setText(this.goodBean.getGtitle());
        specsList = this.goodBean.getSpecs();
        // With specs, refreshSpecs runs once at construction so that options already flagged are
        // shown and priced. Without specs, money keeps the raw gprice string.
        if (specsList != null && specsList.size() > 0) {
            SpecsGroupAdapter adapter = new SpecsGroupAdapter(context, specsList);
            listView.setAdapter(adapter);
            refreshSpecs();
        }
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_cancle) {
            dismiss();
        } else if (id == R.id.tx_add) {
            if (specsList != null && specsList.size() > 0) {
                // Empty means refreshSpecs has never found a selected option.
                if (TextUtils.isEmpty(selectedText)) {
                    Toast.makeText(context, "请先选择商品类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: with 3 specs and only 2 options selected, the size is 2 and the confirm
                // is refused.
                if (selectedAttrs == null || selectedAttrs.size() < specsList.size()) {
                    Toast.makeText(context, "您还有商品类型未选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    // The count is always 1. selectedNorms is the joined option names shown in
                    // msgText.
                    listener.onConfirmWithSpecs(goodBean, msgText.getText().toString(), moneyText.getText().toString(), qNumText.getText().toString(), specsList, 1);
                }
                dismiss();
            } else {
                if (listener != null) {
                    listener.onConfirm(goodBean, moneyText.getText().toString(), qNumText.getText().toString(), 1);
                }
                dismiss();
            }
        }
    }

    public void setListener(OnNormsConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelectionUpdated() {
        refreshSpecs();
    }

    private void refreshSpecs() {
        if (specsList != null && specsList.size() > 0) {
            selectedAttrs = new ArrayList<>();
            //当前选中的属性对应的价格
            List<String> selectedPrices = new ArrayList<>();
            // Within each spec only the first option whose attr_sel is set counts, because of the
            // break. Specs with no options or no selection add nothing.
            for (Specs_Bean specs_bean : specsList) {
                List<Specs_Bean.OptionBean> option = specs_bean.getOption();
                if (option != null && option.size() > 0) {
                    for (Specs_Bean.OptionBean optionBean : option) {
                        if (optionBean.getAttr_sel()) {
                            selectedAttrs.add(optionBean.getAttr());
                            selectedPrices.add(optionBean.getPrice());
                            break;
                        }
                    }
                }
            }
            // With no selections, specsLayout and msgText keep their previous state. updateTotal
            // still runs, so money falls back to the base price.
            if (selectedAttrs.size() > 0) {
                // 拼接当前选中属性名称
                selectedText = RouteUtils.joinList(selectedAttrs, "、");
                if (!TextUtils.isEmpty(selectedText)) {
                    specsLayout.setVisibility(View.VISIBLE);
                    msgText.setText(selectedText);
                } else {
                    specsLayout.setVisibility(View.GONE);
                }
            }
            updateTotal(selectedPrices);
        }
    }

    /**
     * Sums the option prices onto the base price. Example: gprice "10" with option prices "2.5"
     * and "1" shows 13.50. With rate "2", q_num is ceil(27) = 27; with rate "0.15", 13.5 × 0.15 ≈
     * 2.025 rounds up to 3.
     */
    private void updateTotal(List<String> selectedPrices) {
        float specsSumPrice = 0f;
        for (String sprice : selectedPrices) {
            try {
                // An option price that does not parse is skipped, which counts it as 0.
                float num = Float.valueOf(sprice);
                specsSumPrice += num;
            } catch (Exception e) {

            }
        }
        // If gprice itself does not parse, neither money nor q_num is changed.
        try {
            float gFloat = Float.valueOf(gPrice);
            float sum = specsSumPrice + gFloat;
            moneyText.setText(String.format("%.2f", sum));
            if (TextUtils.isEmpty(shopmoneyRate) || shopmoneyRate.equals("0")) {
                return;
            }
            float rate = Float.valueOf(shopmoneyRate);
            int qnum = (int) Math.ceil(sum * rate);
            qNumText.setText(String.valueOf(qnum));
        } catch (Exception e) {

        }
    }
}
