/*
 * A NestedScrollView with the three standard view constructors. Its onMeasure passes both measure
 * specs straight to NestedScrollView, so measuring and scrolling behave exactly as in the base
 * class.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class NewNestedScrollView extends NestedScrollView {

    public NewNestedScrollView(Context context) {
        super(context);
    }

    public NewNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
