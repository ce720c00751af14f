/*
 * Shows a dialog listing coupons and lets the user claim one. The adapter reports taps through
 * onCouponClick. A coupon already claimed is reported and the dialog closes. Any other coupon has
 * its id posted to the mallcoupon receive endpoint, and a successful reply marks that same
 * Coupon_Bean as claimed and redraws the list. The bean objects in the list passed in are
 * therefore changed in place.
 */
package com.zennoria.yzjapplication.self_show.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Coupon_Bean;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.self_show.show_adapter.CouponQuanAdapter;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券领取弹窗
 */
public class CouponReceiveDialog extends Dialog implements View.OnClickListener, CouponQuanAdapter.CouponClickListener{

    private Context context;
    /**
     * Kept in a field so the network callback can redraw the list after it changes a bean's
     * status.
     */
    private final CouponQuanAdapter adapter;

    public CouponReceiveDialog(@NonNull Context context, List<Coupon_Bean> datas) {
        super(context, R.style.sel_dialog);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.coupon_sel_dialog, null);

        ImageView dismiss = view.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(this);

        ListView listView = view.findViewById(R.id.coupon_listview);

        adapter = new CouponQuanAdapter(context, datas);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        //将布局设置给Dialog
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dismiss:
                dismiss();
                break;
        }
    }


    @Override
    public void onCouponClick(Coupon_Bean coupon) {
        // Status "1" is the claimed state. A null or empty status does nothing. Any other status
        // with a non-empty id starts a request; for example, status "0" with id "12" posts
        // coupon_id=12.
        String status = coupon.getStatus();
        String coupon_id = coupon.getId();
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("1")) {
                Toast.makeText(context, context.getString(R.string.get_yet_c), Toast.LENGTH_SHORT).show();
                dismiss();
            } else {
                if (!TextUtils.isEmpty(coupon_id)) {
                    receiveCoupon(coupon_id, coupon);
                }
            }
        }

    }

    /**
     * 领取优惠券
     */
    private void receiveCoupon(String couponId, Coupon_Bean coupon) {
        HashMap<String, String> params = new HashMap<>();
        params.put("coupon_id", couponId);

        ApiClient.postWithParams("mallcoupon", "receive", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // The server's msg is shown whatever the code. It is read before code, so a
                    // reply without msg throws a JSONException and the status update is skipped.
                    Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    int code = object.getInt("code");
                    if (code == 200) {
                        // Changing the bean means a later tap on it takes the already-claimed
                        // branch in onCouponClick instead of posting again.
                        coupon.setStatus("1");
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }
}
