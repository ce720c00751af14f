/*
 * Lets the user pick one coupon from a list, or pick none, and passes the choice to a
 * CouponSelectCallback as an id string. The adapter is given the current couponID and reports taps
 * back here. A pick closes the dialog only when a listener is set to receive it.
 */
package com.zennoria.yzjapplication.self_show.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Coupon_Bean;
import com.zennoria.yzjapplication.self_show.show_adapter.CouponAdapter;

import java.util.List;

/**
 * 优惠券选择弹窗
 */
public class CouponSelectDialog extends Dialog implements View.OnClickListener, CouponAdapter.CouponClickListener{

    /**
     * Stays null until setListener is called. While it is null, taps on a coupon or on the none
     * button neither report anything nor close the dialog.
     */
    private CouponSelectCallback listener;
    private Context context;
    private final CouponAdapter adapter;

    public CouponSelectDialog(@NonNull Context context, List<Coupon_Bean> data, String couponID) {
        super(context, R.style.sel_dialog);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.my_coupon_sel_dialog, null);

        TextView tx_tradition = view.findViewById(R.id.dis_sel);

        tx_tradition.setOnClickListener(this);

        ListView listView = view.findViewById(R.id.coupon_listview);

        adapter = new CouponAdapter(context, data, couponID);
        adapter.setOnCouponClickListener(this);

        listView.setAdapter(adapter);

        //将布局设置给Dialog
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dis_sel:
                if (listener != null) {
                    // An empty string means "no coupon". It cannot be confused with a real pick,
                    // because onCouponClick never forwards an empty id.
                    listener.onSelected("");
                    dismiss();
                }
                break;
        }
    }


    @Override
    public void onCouponClick(Coupon_Bean coupon) {
        String coupon_id = coupon.getId();
        // A coupon with a null or empty id is ignored and the dialog stays open.
        if (!TextUtils.isEmpty(coupon_id)) {
            if (listener != null) {
                listener.onSelected(coupon_id);
                dismiss();
            }
        }
    }

    public void setListener(CouponSelectCallback listener) {
        this.listener = listener;
    }

    /**
     * onSelected receives either a non-empty coupon id or an empty string for no coupon.
     */
    public interface CouponSelectCallback{
        void onSelected(String coupon_id);
    }
}
