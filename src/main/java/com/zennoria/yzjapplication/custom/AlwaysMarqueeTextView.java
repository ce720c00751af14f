/*
 * Draws its text itself and scrolls it right to left in an endless loop. initAttributes reads the
 * color and takes the TextView's paint. prepareScroll must run after the text is set, to measure
 * it and fix the start and reset points. startScroll then begins a redraw loop in which each
 * onDraw moves the text 2 px left. The scroll flag and offset go through SavedState when instance
 * state is saved.
 */
package com.zennoria.yzjapplication.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;

@SuppressLint("AppCompatCustomView")
public class AlwaysMarqueeTextView extends TextView implements View.OnClickListener{

    /**
     * Scroll geometry set by prepareScroll: the text is drawn at x = loopStart - scrollOffset, and
     * scrollOffset wraps back to textWidth once it passes loopEnd.
     */
    private float textWidth,viewWidth,scrollOffset,textY,loopStart,loopEnd;
    /**
     * Drives the redraw loop in onDraw; clearing it stops scrolling after the current frame.
     */
    public boolean scrolling;
    private Rect textBounds;
    private Paint paint;

    private Context context;
    private String text;
    private int textColor;


    public AlwaysMarqueeTextView(Context context) {
        super(context);
        this.context = context;
        textWidth = 0;
        viewWidth = 0;
        scrollOffset = 0;
        scrolling = false;
        paint = null;
        loopStart = 0;
        loopEnd = 0;
        text = "";
        textY = 0;
        textColor = Color.GRAY;
        initAttributes(context, null);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        textWidth = 0;
        viewWidth = 0;
        scrollOffset = 0;
        scrolling = false;
        paint = null;
        loopStart = 0;
        loopEnd = 0;
        text = "";
        textY = 0;
        textColor = Color.GRAY;
        // Sets up paint, textBounds and text; the one-argument constructor does the same without
        // attributes.
        initAttributes(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        textWidth = 0;
        viewWidth = 0;
        scrollOffset = 0;
        scrolling = false;
        paint = null;
        loopStart = 0;
        loopEnd = 0;
        text = "";
        textY = 0;
        textColor = Color.GRAY;
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs){
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Run_Txt);
        if (array != null) {
            textColor = array.getColor(R.styleable.Run_Txt_textColor, Color.GRAY);
            array.recycle();
        }
        // This is the TextView's own paint, so later setColor and setTextSize calls here change it
        // for the whole view.
        paint = this.getPaint();
        textBounds = new Rect();
        text =this.getText().toString();
        paint.getTextBounds(text, 0, text.length(), textBounds);


        this.setOnClickListener(this);
    }

    @SuppressLint("ResourceAsColor")
    public void prepareScroll(WindowManager manager) {
        paint.setColor(textColor);
        text = this.getText().toString();
        textWidth = paint.measureText(text);
        // Zero before the first layout, in which case the full display width is used as the
        // scrolling span.
        viewWidth = this.getWidth();

        if (viewWidth == 0 && manager != null) {
                viewWidth = manager.getDefaultDisplay().getWidth();
        }

        // Starting offset equals textWidth so the first frame draws at x = viewWidth, just past
        // the right edge; e.g. viewWidth 300 and textWidth 100 give loopStart 400, loopEnd 500 and
        // a start x of 300.
        scrollOffset = textWidth;
        loopStart = viewWidth + textWidth;
        loopEnd = viewWidth + textWidth * 2;
        textY = getTextSize() + this.getPaddingTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //如果设置的为Match_Parent或指定大小，直接返回即可
        if (widthMode != MeasureSpec.EXACTLY) {
            // Unless the width is exact, it becomes left padding plus the text width at 40 px plus
            // right padding; the size is set on the shared paint, so drawing uses it too.
            paint.setTextSize(40);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            float measureChild = paint.measureText(text);

            widthSize = (int) (getPaddingLeft() + measureChild + getPaddingRight());
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            paint.setTextSize(40);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float measureChild = Math.abs(fm.bottom - fm.top);
            heightSize = (int) (getPaddingTop() + measureChild + getPaddingBottom());
        }
        setMeasuredDimension(widthSize,heightSize);
    }

    public static class SavedState extends BaseSavedState {
        public boolean scrolling;
        public float scrollOffset;
        /**
         * If reading fails, scrolling stays false and scrollOffset stays 0.
         */
        private SavedState(Parcel source) {
            super(source);
            scrolling = false;
            scrollOffset = 0;
            if (source != null) {
                try {
                    source.readBooleanArray(null);
                    scrollOffset = source.readFloat();
                } catch (Exception e) {
                }
            }
        }

        SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Field order in the parcel is a one-element boolean array, then the float offset; the
            // Parcel constructor reads in that order.
            out.writeBooleanArray(new boolean[] {scrolling});
            out.writeFloat(scrollOffset);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator() {

            @Override
            public Object createFromParcel(Parcel source) {
                return fromParcel(source);
            }

            @Override
            public Object[] newArray(int size) {
                return newSavedStateArray(size);
            }

            public SavedState[] newSavedStateArray(int size) {
                return new SavedState[size];
            }

            public SavedState fromParcel(Parcel source) {
                return new SavedState(source);
            }
        };
    }


    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState ss = new SavedState(parcelable);
        ss.scrollOffset = this.scrollOffset;
        ss.scrolling = this.scrolling;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        }else {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            scrollOffset = savedState.scrollOffset;
            scrolling = savedState.scrolling;
        }
    }

    public void startScroll() {
        // invalidate triggers onDraw, which keeps invalidating itself while scrolling stays true.
        scrolling = true;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Any exception ends the frame before the invalidate call, which halts the scroll loop
        // until something else redraws the view.
        try {
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Baseline that centers the line vertically: e.g. height 60, descent 9, top -38,
            // bottom 10 gives 30 - 9 + 24 = 45.
            int offsetHeghit = (getHeight() / 2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2);

            // Drawn before the scrolling check so a stopped marquee still shows the text at its
            // current offset.
            canvas.drawText(text, loopStart - scrollOffset, offsetHeghit, paint);

            if (!scrolling) {
                return;
            }

            scrollOffset += 2;

            // Past loopEnd the text's right end lies left of x = 0, so resetting to textWidth
            // brings it back in from the right edge.
            if (scrollOffset > loopEnd) {
                scrollOffset = textWidth;
            }

            invalidate();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {

    }


}
