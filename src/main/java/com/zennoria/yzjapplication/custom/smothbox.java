/*
 * A plain AppCompatCheckBox subclass with no added behaviour; its two constructors allow creation
 * in code or from layout XML.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/** The round agreement check box of the login screen. */
public class smothbox extends AppCompatCheckBox {

    public smothbox(Context context) {
        super(context);
    }

    public smothbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
