/*
 * Inflates the confirm layout and exposes only its OK button, whose click behaviour is left
 * entirely to the caller.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;

/**
 * Dialog showing the sign-in rules with one confirm button; the caller attaches what the button
 * does.
 */
public class ConfirmDialog extends Dialog {

    private final TextView confirmView;

    public ConfirmDialog(Context context) {
        super(context, R.style.mdialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.confirm_dialog, null);
        confirmView = (TextView) view.findViewById(R.id.tx_ok);
        setContentView(view);
    }

    /**
     * The button does not dismiss on its own. The supplied listener must call dismiss if the
     * dialog should close.
     */
    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }
}
