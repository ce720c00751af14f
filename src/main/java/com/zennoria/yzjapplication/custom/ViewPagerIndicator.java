/*
 * Draws a centered row of dots for a ViewPager, with a selected dot that slides between positions
 * as onPageScrolled reports the scroll offset. When autoPlay is on, a posted AutoScrollTask
 * advances the pager every intervalTime ms, wrapping to page 0 after the last page. Before each
 * advance it swaps ViewPager's private mScroller by reflection to get an 800 ms animation. Touches
 * on the pager, visibility changes and detaching stop or restart that task. Dot sizes come from
 * onSizeChanged, and setViewPager needs a pager that already has an adapter.
 */
package com.zennoria.yzjapplication.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.zennoria.yzjapplication.R;

import java.lang.reflect.Field;

public class ViewPagerIndicator extends View implements ViewPager.OnPageChangeListener,View.OnTouchListener {

    //自动播放的时间间隔
    private int intervalTime;


    //圆点的半径
    private int radius;
    //圆点之间的间隔
    private int spacing;
    //一个圆点加间隔的宽度
    private int itemWidth;
    //滑动偏移量
    private float offset;
    //当前位置
    private int currentPosition;
    //页数
    private int pageCount;
    private Paint paint;
    //ViewPager
    private ViewPager viewPager;
    //非选中的颜色
    private int normalColor;
    //选中的颜色
    private int selectedColor;

    //是否自动播放
    private boolean autoPlay;
    /**
     * Created on the first automatic advance, then reused and re-injected into the pager on every
     * tick.
     */
    private DurationScroller scroller;

    //自动播放任务
    private AutoScrollTask autoScrollTask;
    //是否自动播放中
    private boolean autoScrolling;


    private final String tag = getClass().getSimpleName();


    public ViewPagerIndicator(Context context) {
        super(context);
        initAttributes(null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * getAdapter().getCount() is read once here, so the adapter must be set first. Later changes
     * to the count are not reflected in pageCount. Auto-play only starts when there is more than
     * one page.
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager==null){
            return;
        }

        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        pageCount = viewPager.getAdapter().getCount();
        if (pageCount > 1) {//必须大于1页
            invalidate();
            if (this.autoPlay){
                viewPager.setOnTouchListener(this);

                this.autoScrolling = true;
                this.postDelayed(autoScrollTask, intervalTime);
            }
        }
    }
    /**
     * Affects only later posts; a task already scheduled keeps its old delay.
     */
    public void setIntervalTime(int interval){
        this.intervalTime=interval;
    }

    /**
     * 初始化控件属性
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        // Defaults are 4000 ms, white selection and auto play on.
        this.intervalTime=attr.getInt(R.styleable.ViewPagerIndicator_interval,4000);
        this.normalColor = attr.getColor(R.styleable.ViewPagerIndicator_normalColor, Color.parseColor("#90D3C1B3"));
        this.selectedColor = attr.getColor(R.styleable.ViewPagerIndicator_selectedColor, Color.WHITE);
        this.autoPlay=attr.getBoolean(R.styleable.ViewPagerIndicator_autoPlay,true);
        attr.recycle();


        paint = new Paint();
        paint.setAntiAlias(true);
        autoScrollTask=new AutoScrollTask();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 1) {
            return;
        }

        // Example: width 300, radius 5, spacing 7, itemWidth 17 and 3 pages give startX = (300 −
        // 30 − 14) / 2 = 128, with dot centers at 133, 150 and 167.
        int startX = (getWidth() - pageCount * 2 * radius - spacing * (pageCount - 1)) / 2;
        paint.setColor(normalColor);
        int circleX = startX;
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(circleX + radius, getHeight() / 2, radius, paint);
            circleX += itemWidth;
        }
        paint.setColor(selectedColor);
        // The selected dot sits at startX + radius + itemWidth × (position + offset). Halfway from
        // page 0 to page 1 that is 128 + 5 + (int)8.5 = 141.
        canvas.drawCircle(startX + radius + (int) (itemWidth * offset) + (currentPosition * itemWidth), getHeight() / 2, radius, paint);
        Log.d(this.tag,"onDraw");
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the leftmost visible page and positionOffset runs from 0 to 1 toward the
        // next page.
        this.offset = positionOffset;
        this.currentPosition = position;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        Log.d(this.tag,"onPageScrolled "+position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class AutoScrollTask implements Runnable{

        @Override
        public void run() {
            // If any condition fails, the task does not repost itself, and the loop stays stopped
            // until a touch-up or a visibility change posts it again.
            if (ViewPagerIndicator.this.autoScrolling && ViewPagerIndicator.this.getVisibility()== View.VISIBLE
                    && ViewPagerIndicator.this.viewPager!=null && ViewPagerIndicator.this.autoPlay){
                int currentIndex= ViewPagerIndicator.this.viewPager.getCurrentItem();
                int nextIndex=currentIndex;
                // Example: with 4 pages, current index 3 wraps to 0.
                if (currentIndex<ViewPagerIndicator.this.viewPager.getAdapter().getCount()-1){
                    nextIndex=currentIndex+1;
                }
                else {
                    nextIndex=0;
                }
                try {
                    // Any reflection failure is swallowed, and setCurrentItem still runs with
                    // whatever scroller the pager already has.
                    Field scrollerField=ViewPager.class.getDeclaredField("mScroller");
                    scrollerField.setAccessible(true);
                    if (ViewPagerIndicator.this.scroller==null){
                        ViewPagerIndicator.this.scroller=new DurationScroller(ViewPagerIndicator.this.viewPager.getContext(),new AccelerateInterpolator());
                    }
                    scrollerField.set(ViewPagerIndicator.this.viewPager,ViewPagerIndicator.this.scroller);
                    ViewPagerIndicator.this.scroller.setDuration(800);
                } catch (Exception e) {
                }
                ViewPagerIndicator.this.viewPager.setCurrentItem(nextIndex);

                // Removing before posting leaves at most one pending copy of this task.
                ViewPagerIndicator.this.removeCallbacks(autoScrollTask);
                ViewPagerIndicator.this.postDelayed(autoScrollTask,intervalTime);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event clears the pending task. Down stops the loop, and up or cancel
        // restarts it after a full interval. Returning false lets the ViewPager still handle the
        // touch itself.
        removeCallbacks(autoScrollTask);
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                //按下瞬间，停止滚动
                autoScrolling=false;
                break;
            case MotionEvent.ACTION_MOVE:
                //操作过程中，不滚动
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //滑动结束，重新开始滚动
                autoScrolling=true;
                postDelayed(autoScrollTask,intervalTime);
                break;
        }
        return false;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!this.autoPlay){
            return;
        }
        // Acts only when autoPlay is on. Becoming visible restarts the loop after a full interval,
        // and any other visibility stops it.
        if (visibility==View.VISIBLE){
            this.autoScrolling=true;
            this.postDelayed(autoScrollTask, intervalTime);
        }
        else {
            this.autoScrolling=false;
            removeCallbacks(autoScrollTask);
        }
        Log.d(this.tag,"onVisibilityChanged visibility:"+visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no posted task runs against a detached view.
        super.onDetachedFromWindow();
        this.autoScrolling=false;
        removeCallbacks(autoScrollTask);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes derive only from the height. For example, h = 10 gives radius 5, spacing (int)7.5
        // = 7 and itemWidth 17.
        radius = h / 2;
        spacing = (int) (radius * 1.5f);
        itemWidth = radius * 2 + spacing;
    }
}
