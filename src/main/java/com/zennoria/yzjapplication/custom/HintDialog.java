/*
 * Shows a dialog in the mdialog style with the sm_dialog layout, and lets the caller attach click
 * handlers to its close image and its two text views. The constructor inflates the layout and
 * keeps the three views, so each setter works any time after construction. No setter dismisses the
 * dialog, so a listener that should close it must call dismiss itself.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;

/**
 * dialog对话框
 */
public class HintDialog extends Dialog {

    private ImageView cancelView;

    private final TextView text1View;

    private final TextView text2View;

    public HintDialog(Context context) {
        super(context, R.style.mdialog);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.sm_dialog, null);
        cancelView = (ImageView) view.findViewById(R.id.img_cancle);
        text1View = (TextView) view.findViewById(R.id.tx_sm_1);
        text2View = (TextView) view.findViewById(R.id.tx_sm_2);
        setContentView(view);
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        cancelView.setOnClickListener(cancelListener);
    }

    public void setText1Listener(View.OnClickListener listener) {
        text1View.setOnClickListener(listener);
    }

    public void setText2Listener(View.OnClickListener listener) {
        text2View.setOnClickListener(listener);
    }
}
