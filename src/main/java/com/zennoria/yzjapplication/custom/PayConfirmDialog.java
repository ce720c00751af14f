/*
 * Shows a confirmation with a title, a message and two text buttons. It attaches no behaviour of
 * its own. The owner must register both actions, including any dismiss, through setOkListener and
 * setCancelListener, or the buttons do nothing.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;

public class PayConfirmDialog extends Dialog {
    private TextView cancelText;
    private TextView okText;

    public PayConfirmDialog(Context context, String title, String content) {
        super(context, R.style.mdialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mydialog_pay, null);
        // The content view is set before the lookups, which all go through the inflated view
        // directly.
        setContentView(view);
        TextView titleText = view.findViewById(R.id.tx_tip);
        titleText.setText(title);
        TextView contentText = view.findViewById(R.id.tx_msg);
        contentText.setText(content);
        cancelText = (TextView) view.findViewById(R.id.tx_cancle);
        okText = (TextView) view.findViewById(R.id.tx_ok);
    }

    public void setOkListener(View.OnClickListener listener) {
        okText.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelText.setOnClickListener(listener);
    }
}
