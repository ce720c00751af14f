/*
 * Shrinks ViewPager pages as they move away from the center position and nudges side pages
 * slightly toward it.
 */
package com.zennoria.yzjapplication.custom;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CardTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if(position <= 1) {
            // Scale runs from 1.0 at position 0 to 0.90 at ±1, e.g. 0.5 gives 0.95.
            float scaleFactor = 0.90f + (1 - 0.90f) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            if (position > 0) {
                page.setTranslationX(-scaleFactor * 2);
            } else if (position < 0) {
                page.setTranslationX(scaleFactor * 2);
            }
            page.setScaleY(scaleFactor);
        }else{
            page.setScaleX(0.90f);
            page.setScaleY(0.90f);
        }
    }
}
