/*
 * Draws an index column of '#' and then A to Z, top to bottom. Each letter is centred horizontally
 * in an equal slot of the view's height and drawn at text size 38. setData stores a map keyed by
 * single letters and triggers a redraw, and onDraw checks each letter against that map.
 */
package com.zennoria.yzjapplication.custom_phone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.zennoria.yzjapplication.R;

import java.util.HashMap;
import java.util.Map;

public class ContactView extends View {
	public String letters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private Paint paint = new Paint();
	private Map<String, Integer> highlights = new HashMap<String, Integer>();

	public ContactView(Context context) {
		super(context);
	}

	public ContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContactView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();			// 获取对应高度
		int width = getWidth(); 			// 获取对应宽度
		// There are 27 characters, and integer division leaves leftover pixels at the bottom. For
		// example, a height of 550 gives slots of 20 px, leaving 10 px unused.
		int size = height / letters.length();		// 获得将要分配的区域高度

		for (int i = 0; i < letters.length(); i++) {
			paint.setTypeface(Typeface.DEFAULT);		// 设置字体
			paint.setAntiAlias(true);
			paint.setTextSize(38);   //字号
			if (highlights.containsKey(letters.substring(i, i + 1))) {
				paint.setColor(getResources().getColor(R.color.gray_del));	//高亮显示
			} else {
				paint.setColor(getResources().getColor(R.color.gray_del));
			}
            //定义字的位置
            float xPos = width / 2 - paint.measureText(letters.substring(i, i + 1)) / 2;
            // The baseline sits at the bottom of slot i. With 20 px slots the first letter is
            // drawn at y 20 and the second at y 40.
            float yPos = size * i + size;
			canvas.drawText(letters.substring(i, i + 1), xPos, yPos, paint);
			// Reset clears every setting, which is why typeface, anti-alias, size and color are
			// set again at the top of each iteration.
			paint.reset();			// 重置画笔
		}
	}

	public void setData(Map<String, Integer> highlights){
	    // Null or empty input becomes a new empty map, so containsKey in onDraw never runs on
	    // null.
	    if(highlights == null || highlights.isEmpty()){
	        highlights = new HashMap<String, Integer>();
        }
        this.highlights = highlights;
		invalidate();
    }
}
