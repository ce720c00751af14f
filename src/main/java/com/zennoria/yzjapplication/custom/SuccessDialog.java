package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;

public class SuccessDialog extends Dialog implements View.OnClickListener {

    /**
     * Null until setListener is called; while null, both buttons are inert.
     */
    private SuccessListener listener;

    public void setListener(SuccessListener listener) {
        this.listener = listener;
    }

    public SuccessDialog(Context context) {
        super(context, R.style.mdialog);
        View dlg = LayoutInflater.from(getContext()).inflate(R.layout.success_dialog, null);
        TextView cancle = (TextView) dlg.findViewById(R.id.tx_cancle);
        TextView ok = (TextView) dlg.findViewById(R.id.tx_ok);
        cancle.setOnClickListener(this);
        ok.setOnClickListener(this);
        setContentView(dlg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_cancle:
                // Dismissal sits inside the null check, so the dialog closes only when a listener
                // exists; it closes before the callback runs.
                if (listener != null) {
                    dismiss();
                    listener.onViewOrders();
                }
                break;
            case R.id.tx_ok:
                // Same pattern as cancel: close only when a listener is set, then notify it.
                if (listener != null) {
                    dismiss();
                    listener.onGoToShop();
                }
                break;
        }
    }

    /**
     * Cancel maps to onViewOrders and OK maps to onGoToShop.
     */
    public interface SuccessListener {
        void onViewOrders();

        void onGoToShop();
    }
}
