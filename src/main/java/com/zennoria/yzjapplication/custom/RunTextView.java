/*
 * A TextView that counts up to a number. animateTo runs an ObjectAnimator on the "number"
 * property, which calls setNumber on each frame. setNumber shows the value rounded to a whole
 * number with grouping separators.
 */
package com.zennoria.yzjapplication.custom;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

/**
 * 滚动数字效果的textview
 */
@SuppressLint("AppCompatCustomView")
public class RunTextView extends TextView {

    public RunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float number;
    private int duration=2000;

    public float getNumber() {
        return number;
    }

    public void setNumber(float number) {
        this.number = number;
        // For example, 1234567.6 shows as 1,234,568 where the locale groups with commas.
        setText(String.format("%,.0f", number));
    }

    public void animateTo(float toValue) {
        // The count always starts from 0, not from the current number, and runs for 2000 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "number", 0, toValue);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }
}
