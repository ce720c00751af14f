package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Viewport;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the hellocharts library's chart view (not served by a registry): draws the bottom
 * and left axes of its data on a Canvas and, inside them, the part of the chart within the current
 * viewport; an interactive chart scrolls sideways by dragging, within the maximum viewport.
 */
public abstract class AbstractChartView extends View {
    protected final Viewport maximumViewport = new Viewport();
    protected final Viewport currentViewport = new Viewport();
    protected final RectF content = new RectF();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean interactive = true;
    private boolean zoomEnabled = true;
    private ZoomType zoomType;
    private ContainerScrollType containerScrollType;
    private float lastTouchX;

    public AbstractChartView(Context context) {
        this(context, null);
    }

    public AbstractChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract AbstractChartData chartData();

    /** The smallest viewport that holds all of the data. */
    protected abstract void computeMaximumViewport(Viewport into);

    protected abstract void drawData(Canvas canvas);

    protected void onDataChanged() {
        computeMaximumViewport(maximumViewport);
        currentViewport.set(maximumViewport);
        invalidate();
    }

    public Viewport getMaximumViewport() {
        return maximumViewport;
    }

    public void setMaximumViewport(Viewport viewport) {
        maximumViewport.set(viewport);
        invalidate();
    }

    public Viewport getCurrentViewport() {
        return currentViewport;
    }

    public void setCurrentViewport(Viewport viewport) {
        currentViewport.set(viewport);
        invalidate();
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setZoomType(ZoomType zoomType) {
        this.zoomType = zoomType;
    }

    public void setContainerScrollEnabled(boolean enabled, ContainerScrollType type) {
        containerScrollType = enabled ? type : null;
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    protected float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    protected float toX(float x) {
        float width = currentViewport.width() == 0 ? 1 : currentViewport.width();
        return content.left + (x - currentViewport.left) / width * content.width();
    }

    protected float toY(float y) {
        float height = currentViewport.height() == 0 ? 1 : currentViewport.height();
        return content.bottom - (y - currentViewport.bottom) / height * content.height();
    }

    private static String number(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.format("%.1f", value);
    }

    /** The y axis's labels: its own values, or five steps from the viewport's bottom to top. */
    private List<AxisValue> yValues(Axis axis) {
        if (!axis.getValues().isEmpty()) return axis.getValues();
        List<AxisValue> values = new ArrayList<>();
        for (int i = 0; i <= 4; i++) {
            float value = currentViewport.bottom + currentViewport.height() * i / 4;
            values.add(new AxisValue(value).setLabel(number(value)));
        }
        return values;
    }

    private static String label(AxisValue value) {
        return value.getLabel() != null ? value.getLabel() : number(value.getValue());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AbstractChartData data = chartData();
        if (data == null) return;
        Axis axisX = data.getAxisXBottom();
        Axis axisY = data.getAxisYLeft();
        float left = getPaddingLeft() + dp(4);
        float bottom = getHeight() - getPaddingBottom() - dp(4);
        if (axisY != null) {
            textPaint.setTextSize(sp(axisY.textSize));
            float widest = 0;
            for (AxisValue value : yValues(axisY)) widest = Math.max(widest, textPaint.measureText(label(value)));
            left += widest + dp(axisY.labelMargin);
        }
        if (axisX != null) {
            textPaint.setTextSize(sp(axisX.textSize));
            bottom -= textPaint.getTextSize() + dp(axisX.labelMargin);
        }
        textPaint.setTextSize(sp(data.valueLabelTextSize));
        float top = getPaddingTop() + textPaint.getTextSize() + dp(8);
        content.set(left, top, getWidth() - getPaddingRight() - dp(4), bottom);
        if (content.width() <= 0 || content.height() <= 0) return;

        if (axisY != null) {
            textPaint.setTextSize(sp(axisY.textSize));
            textPaint.setColor(axisY.textColor);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            for (AxisValue value : yValues(axisY)) {
                float y = toY(value.getValue());
                if (y < content.top - 1 || y > content.bottom + 1) continue;
                if (axisY.hasLines) {
                    paint.setColor(axisY.lineColor);
                    canvas.drawLine(content.left, y, content.right, y, paint);
                }
                canvas.drawText(label(value), content.left - dp(axisY.labelMargin), y + textPaint.getTextSize() / 3, textPaint);
            }
            if (axisY.hasSeparationLine) {
                paint.setColor(axisY.lineColor);
                canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
            }
        }
        if (axisX != null) {
            textPaint.setTextSize(sp(axisX.textSize));
            textPaint.setColor(axisX.textColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            for (AxisValue value : axisX.getValues()) {
                float x = toX(value.getValue());
                if (x < content.left - 1 || x > content.right + 1) continue;
                if (axisX.hasLines) {
                    paint.setColor(axisX.lineColor);
                    canvas.drawLine(x, content.top, x, content.bottom, paint);
                }
                float y = content.bottom + dp(axisX.labelMargin) + textPaint.getTextSize();
                if (axisX.tiltedLabels) {
                    canvas.save();
                    canvas.rotate(-45, x, y);
                    canvas.drawText(label(value), x, y, textPaint);
                    canvas.restore();
                } else {
                    canvas.drawText(label(value), x, y, textPaint);
                }
            }
            if (axisX.hasSeparationLine) {
                paint.setColor(axisX.lineColor);
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
            }
        }
        canvas.save();
        canvas.clipRect(content.left, getPaddingTop(), content.right, content.bottom);
        drawData(canvas);
        canvas.restore();
    }

    /** Draws a value label centred above (x, y) on a box of the given colour, darkened. */
    protected void drawValueLabel(Canvas canvas, String text, float x, float y, int color) {
        AbstractChartData data = chartData();
        textPaint.setTextSize(sp(data.valueLabelTextSize));
        textPaint.setTextAlign(Paint.Align.CENTER);
        float half = textPaint.measureText(text) / 2 + dp(3);
        float height = textPaint.getTextSize() + dp(4);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5));
        canvas.drawRect(x - half, y - height - dp(2), x + half, y - dp(2), paint);
        textPaint.setColor(data.valueLabelTextColor);
        canvas.drawText(text, x, y - dp(4), textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!interactive || maximumViewport.width() <= currentViewport.width()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                if (containerScrollType == ContainerScrollType.HORIZONTAL && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float shift = (lastTouchX - event.getX()) / content.width() * currentViewport.width();
                lastTouchX = event.getX();
                float width = currentViewport.width();
                float newLeft = Math.max(maximumViewport.left, Math.min(maximumViewport.right - width, currentViewport.left + shift));
                currentViewport.left = newLeft;
                currentViewport.right = newLeft + width;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }
}
