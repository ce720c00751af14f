/*
 * Purchase dialog for a shop item, showing its picture, price, a quantity stepper and the item's
 * spec groups through GoodsSpecsGroupAdapter. The displayed price is ceil((base price + sum of
 * chosen spec prices) × rate) followed by the yuan_dh suffix. It is recomputed on every
 * onSpecSelected callback from the adapter. Confirm hands the label text, quantity text and
 * selected-spec map to PayConfirmListener, then dismisses.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.GoodsSpecsGroupAdapter;
import com.zennoria.yzjapplication.bean.Goods_Specs;
import com.zennoria.yzjapplication.bean.Shop_DetailBean;
import com.zennoria.yzjapplication.bean.Specs_Sel_Bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PayOrderDialog extends Dialog implements View.OnClickListener, GoodsSpecsGroupAdapter.OnSpecClickListener {

    private TextView priceText;
    private TextView numberText;
    public PayConfirmListener listener;
    private TextView tagText;
    private Context context;
    /**
     * Both values stay 0 when the bean's strings are empty or unparsable; a rate of 0 makes every
     * displayed price 0.
     */
    private float price, rate;

    public PayOrderDialog(@NonNull Context context, Shop_DetailBean.DataBean bean) {
        super(context, R.style.sel_dialog);
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pay_order_dialog, null);

        priceText = (TextView) view.findViewById(R.id.price);

        ImageView iv_pic = (ImageView) view.findViewById(R.id.img_pic);
        ImageView iv_close_dialog = (ImageView) view.findViewById(R.id.dismiss);
        iv_close_dialog.setOnClickListener(this);
        ImageView cutView = (ImageView) view.findViewById(R.id.img_cut);
        ImageView addView = (ImageView) view.findViewById(R.id.img_add);
        numberText = (TextView) view.findViewById(R.id.tx_num);
        tagText = (TextView) view.findViewById(R.id.tx_msg_tag);
        TextView okView = (TextView) view.findViewById(R.id.tx_ok);
        okView.setOnClickListener(this);
        cutView.setOnClickListener(this);
        addView.setOnClickListener(this);
        String priceStr = bean.getPrice();
        if (!TextUtils.isEmpty(priceStr)) {
            try {
                price = Float.valueOf(priceStr);
            } catch (Exception e) {
                price = 0.0f;
            }
        }
        String shopmoneyRate = bean.getShopmoneyRate();
        if (!TextUtils.isEmpty(shopmoneyRate)) {
            try {
                rate = Float.valueOf(shopmoneyRate);
            } catch (Exception e) {
                rate = 0.0f;
            }
        }
        // Example: price 10 and rate 0.85 give 8.5, which ceil rounds up to 9, so the view shows
        // "9" plus the suffix.
        priceText.setText(((int) Math.ceil(price * rate) + context.getString(R.string.yuan_dh)));
        String picUrl = bean.getPic();
        ImageLoader.loadImage(context, picUrl, iv_pic);

        List<Goods_Specs> specs = bean.getSpecs();

        MyList listView = (MyList) view.findViewById(R.id.listview);
        GoodsSpecsGroupAdapter adapter = new GoodsSpecsGroupAdapter(context, specs);
        adapter.setOnSpecClickListener(this);
        listView.setAdapter(adapter);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cut:
                // The quantity is read back from the TextView. Text that is not an integer makes
                // Integer.valueOf throw NumberFormatException. At 1 the decrement returns early,
                // so the count never drops below 1; increment has no upper bound.
                String value = numberText.getText().toString();
                if (!TextUtils.isEmpty(value)) {
                    int i = Integer.valueOf(value);
                    if (i <= 1) {
                        return;
                    }
                    i--;
                    numberText.setText("" + i);
                }
                break;
            case R.id.img_add:
                String value2 = numberText.getText().toString();
                if (!TextUtils.isEmpty(value2)) {
                    int i = Integer.valueOf(value2);
                    i++;
                    numberText.setText("" + i);
                }
                break;
            // The listener is called before dismiss. tag is whatever tx_msg_tag shows at the
            // moment, including the "已选：" prefix once a spec has been picked.
            case R.id.tx_ok:
                if (this.listener != null) {
                    String tag = tagText.getText().toString();
                    String number = numberText.getText().toString();
                    listener.onConfirm(tag, number, selectedSpecs);
                }
                dismiss();
                break;


            case R.id.dismiss:
                dismiss();
                break;
        }
    }

    /**
     * Field initializers run before the constructor body, so the map exists before any callback.
     * The same map object is passed to onConfirm.
     */
    private HashMap<String, Specs_Sel_Bean> selectedSpecs = new HashMap<>();

    @Override
    public void onSpecSelected(String specid, String specName, String specPrice) {

        // Entries are keyed by specid, so picking the same id again replaces its entry. Different
        // ids accumulate and are never removed. The label order follows HashMap iteration, not the
        // order of picks, and unparsable spec prices add nothing.
        Specs_Sel_Bean sel_item = new Specs_Sel_Bean(specid, specName, specPrice);
        selectedSpecs.put(specid, sel_item);
        Iterator<Map.Entry<String, Specs_Sel_Bean>> it = selectedSpecs.entrySet().iterator();
        String str = "";
        float amount = 0.0f;
        while (it.hasNext()) {

            Map.Entry<String, Specs_Sel_Bean> entry = it.next();
            Specs_Sel_Bean value = entry.getValue();
            str = str + value.getName() + "、";
            String priceStr = value.getPrice();
            if (!TextUtils.isEmpty(priceStr)) {
                try {
                    float t = Float.valueOf(priceStr);
                    amount = amount + t;
                } catch (Exception e) {
                }
            }
        }
        // Drops the trailing separator; for example, names Red and L build "Red、L、", which becomes
        // "Red、L".
        if (!TextUtils.isEmpty(str) && str.endsWith("、")) {
            str = str.substring(0, str.length() - 1);
        }
        tagText.setText("已选：" + str);

        // Example: base 10, spec prices 2 and 3.5, rate 1 give ceil(15.5) = 16.
        priceText.setText(((int) Math.ceil((amount + price) * rate) + context.getString(R.string.yuan_dh)));


    }

    public void setListener(PayConfirmListener listener) {
        this.listener = listener;
    }

    public interface PayConfirmListener {
        void onConfirm(String tag, String num, HashMap<String, Specs_Sel_Bean> selected);
    }
}
