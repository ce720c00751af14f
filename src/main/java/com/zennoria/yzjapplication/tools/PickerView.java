/*
 * Draws a vertical wheel picker whose centre row is always items[selectedIndex]. Scrolling rotates
 * the list itself rather than moving the index, so the wheel wraps endlessly. Touch moves change
 * offset, and each half row of drag rotates the list by one and shifts offset back by a row. On
 * release, a Timer task fires every 10 ms and posts to handler, which moves offset 2 px toward
 * zero on the handler's thread and, once centred, stops the task and reports the centred text.
 * Text size and alpha fall off with distance from the centre through computeScale.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 这是一个竖直方向滑动的单列滑动选择控件
 */
public class PickerView extends View {
    private List<String> items;
    /**
     * Stays fixed while scrolling; setData clamps it to the last index when the list is shorter.
     */
    private int selectedIndex = 1;
    private int viewWidth, viewHeight;//控件宽高
    private float maxTextSize = 80;//最大的字体大小
    private float minTextSize = 40;//最小的字体大小
    private float maxAlpha = 255;
    private float minAlpha = 120;
    private int textColor = 0x333333;
    private Paint paint;
    private Timer timer;//定时器用于执行回弹动画
    private float lastY;
    private float offset = 0;//当前滑动偏移量
    private FlingTask flingTask;
    private OnSelectListener listener;//选择事件接口
    private boolean measured = false;

    public PickerView(Context context) {
        super(context);
        initPaint();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private void notifySelected() {//当前选择调用方法
        if (listener != null)
            listener.onSelect(items.get(selectedIndex));
    }

    /**
     * The list is kept by reference and rotated in place while scrolling, so the caller's list
     * changes order.
     */
    public void setData(List<String> items) {
        this.items = items;
        if (selectedIndex >= items.size())
            selectedIndex = items.size() - 1;
        invalidate();
    }

    /**
     * Changes which element sits in the centre and reports it at once, with no animation.
     */
    public void setSelected(int selected) {
        selectedIndex = selected;
        notifySelected();
    }

    private void moveFirstToLast() {//移到最后一个
        String str = items.get(0);
        items.remove(0);
        items.add(str);
    }

    private void moveLastToFirst() {//移到第一个
        String str = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, str);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Font sizes follow the measured height: a 550 px view gives 100 px at the centre and
        // about 55.6 px at the minimum, so a row (minTextSize * 2.8) is about 155.6 px.
        maxTextSize = viewHeight / 5.5f;
        minTextSize = maxTextSize / 1.8f;
        measured = true;
        invalidate();
    }

    private void initPaint() {
        timer = new Timer();
        items = new ArrayList<String>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
        paint.setStyle(Style.FILL);//设置画笔风格
        paint.setTextAlign(Align.CENTER);//居中
        paint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured)//只有在测量完成后才画界面
            drawItems(canvas);
    }

    private void drawItems(Canvas canvas) {
        // In the 550 px example, offset 0 gives scale 1 (size 100, alpha 255); a 50 px drag gives
        // 1 - 0.5² = 0.75, a size of about 88.9 and an alpha of about 221.
        float scale = computeScale(viewHeight / 5.5f, offset);//计算size缩放的倍数
        float size = (maxTextSize - minTextSize) * scale + minTextSize;//用倍数换算当前字体大小
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));//设置透明度(文字透明和不透明)
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + offset);
        FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));//根据字体度量计算基线 使文字位于中心位置
        canvas.drawText(items.get(selectedIndex), x, baseline, paint);//画出中间文字

        for (int i = 1; (selectedIndex - i) >= 0; i++) {//往上边间距递增画出其它文字
            drawItem(canvas, i, -1);
        }

        for (int i = 1; (selectedIndex + i) < items.size(); i++) {//往下边间距递增画出其它文字
            drawItem(canvas, i, 1);
        }
    }

    private void drawItem(Canvas canvas, int index, int direction) {//指定位置方向画出其它文字
        float itemHeight = minTextSize * 2.8f;//设置item的高度
        // d is the row's distance from the centre, so rows above and below both move with offset.
        // With c = viewHeight/4, a neighbour at rest (155.6 px against c = 137.5 in the example)
        // scales to 0 and is drawn at minimum size with alpha 120.
        float d = itemHeight * index + offset * direction;//计算y
        float scale = computeScale(viewHeight / 4.0f, d);//计算缩放倍数
        float size = (maxTextSize - minTextSize) * scale + minTextSize;//计算size
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));//设置透明度
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + d * direction);
        FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + direction * index), x, baseline, paint);//画出文字
    }

    private float computeScale(float c, float value) {//计算倍数
        // Parabolic falloff 1 - (value/c)², clamped to 0 beyond distance c; the sign of value does
        // not matter.
        float f = (float) (1 - Math.pow(value / c, 2));
        if (f < 0) {
            f = 0;
        }
        return f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {//滑动监听
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;

            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        return true;
    }

    /**
     * The timer's messages are applied on the thread that created this handler. Each tick steps
     * offset 2 px toward zero: 60 px reaches 0 after 30 ticks, about 300 ms, and the next tick
     * cancels the task and notifies.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (Math.abs(offset) < 2) {
                offset = 0;
                if (flingTask != null) {
                    flingTask.cancel();
                    flingTask = null;
                    notifySelected();
                }
            } else {
                offset = offset - (offset / Math.abs(offset)) * 2;
            }
            invalidate();
        }

        ;
    };

    private void onTouchDown(MotionEvent event) {//手指触摸按住事件
        // Touching stops a running snap-back so the drag continues from the current offset; the
        // interrupted animation sends no notification.
        if (flingTask != null) {
            flingTask.cancel();
            flingTask = null;
        }
        lastY = event.getY();
    }

    private void onTouchMove(MotionEvent event) {
        offset += event.getY() - lastY;
        // Past half a row, the list rotates by one so the next item becomes the centre, and offset
        // shifts by a full row to keep the drawn position continuous; with a 155.6 px row, offset
        // 80 becomes -75.6.
        if (offset > ((minTextSize * 2.8f)) / 2.0f) {
            moveLastToFirst();
            offset -= (minTextSize * 2.8f);
        } else if (offset < ((minTextSize * 2.8f) * -1) / 2.0f) {
            moveFirstToLast();
            offset += (minTextSize * 2.8f);
        }
        lastY = event.getY();
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        // A release with no movement schedules nothing and sends no selection.
        if (Math.abs(offset) < 0.0001) {
            offset = 0;
            return;
        }
        if (flingTask != null) {
            flingTask.cancel();
            flingTask = null;
        }
        flingTask = new FlingTask(handler);
        timer.schedule(flingTask, 0, 10);
    }

    class FlingTask extends TimerTask {
        Handler handler;

        public FlingTask(Handler handler) {
            super();
            this.handler = handler;
        }

        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts a message and leaves the view state
            // alone.
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
