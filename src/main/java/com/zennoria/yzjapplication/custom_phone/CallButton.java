/*
 * On tap, reads the trimmed number from the linked AddressText and finds the hosting Activity.
 * CallManager then dials the number under the displayed name, or under the number itself when no
 * name is shown.
 */
package com.zennoria.yzjapplication.custom_phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.tools.CallManager;

/** The keypad's call key: places a bridged call to the number typed in the AddressText. */
@SuppressLint("AppCompatCustomView")
public class CallButton extends ImageView implements AddressWidget, View.OnClickListener {
    private AddressText addressWidget;

    public CallButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void setAddressWidget(AddressText addressWidget) {
        this.addressWidget = addressWidget;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens before setAddressWidget has run or when the number is blank; "  " trims
        // to empty.
        if (addressWidget == null) return;
        String number = addressWidget.getText().toString().trim();
        if (TextUtils.isEmpty(number)) return;
        Context context = getContext();
        // A view's context may be a ContextWrapper such as a theme wrapper. Unwrapping base
        // contexts reaches the Activity that CallManager needs.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        String name = addressWidget.getDisplayedName();
        new CallManager((Activity) context).callOut(TextUtils.isEmpty(name) ? number : name, number, false);
    }
}
