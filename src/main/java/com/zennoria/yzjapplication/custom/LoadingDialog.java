/*
 * A loading dialog that holds an optional message and applies its layout and text in onCreate,
 * which runs when the dialog is first shown, not in the constructor.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;

public class LoadingDialog extends Dialog {
    private String message;

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.myDialogTheme2);
        this.message = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commom_loading_layout);
        TextView msgText = (TextView) findViewById(R.id.tv_load);
        // An empty or null message leaves tv_load with the text the layout defines.
        if (!TextUtils.isEmpty(message)) {
            msgText.setText(message);
        }
    }
}
