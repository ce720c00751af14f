/*
 * TextureView that, once setAspectRatio is given a nonzero width and height, measures itself to
 * the largest size of that ratio fitting inside the offered size; with either value zero it takes
 * the offered size as is.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView extends TextureView{

    private int aspectWidth = 0;
    private int aspectHeight = 0;


    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Negative values throw; zero is allowed and turns ratio fitting off. requestLayout makes
     * onMeasure run again with the new ratio.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        if (aspectWidth != 0 && aspectHeight != 0){
            measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // The width-limited case keeps the full width: offered 1080x1920 with ratio 3:4 gives
            // 1080 < 1440, so 1080x1440; integer division truncates.
            if(measuredWidth < measuredHeight * aspectWidth / aspectHeight)
                setMeasuredDimension(measuredWidth, measuredWidth * aspectHeight / aspectWidth);
            else
                setMeasuredDimension(measuredHeight * aspectWidth / aspectHeight, measuredHeight);
        }else
            setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
