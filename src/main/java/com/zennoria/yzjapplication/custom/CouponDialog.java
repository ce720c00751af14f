/*
 * Builds its content in code as a single padded white TextView, not from a layout, and closes
 * itself when that text is tapped.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;

/** Shows the coupon text of a merchant-goods order; a tap closes it. */
public class CouponDialog extends Dialog implements View.OnClickListener {
    public CouponDialog(Context context, String couponText) {
        super(context, R.style.mdialog);
        TextView textView = new TextView(context);
        // Converts twenty dp to pixels. At density 3 the padding is 60 px on each side.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(0xffffffff);
        // Selectable so the coupon text can be copied.
        textView.setTextIsSelectable(true);
        textView.setText(couponText);
        textView.setOnClickListener(this);
        setContentView(textView);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
