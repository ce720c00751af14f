package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;

import java.util.List;

/**
 * Stand-in for the hellocharts library's LineChartView (not served by a registry): each line is
 * drawn on a Canvas through its points (straight or smooth), with the area under it filled, its
 * points and their values as the line asks.
 */
public class LineChartView extends AbstractChartView {
    private LineChartData data;

    public LineChartView(Context context) {
        super(context);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineChartData(LineChartData data) {
        this.data = data;
        onDataChanged();
    }

    public LineChartData getLineChartData() {
        return data;
    }

    @Override
    protected AbstractChartData chartData() {
        return data;
    }

    @Override
    protected void computeMaximumViewport(Viewport into) {
        boolean first = true;
        into.left = into.right = into.top = into.bottom = 0;
        for (Line line : data.getLines()) {
            for (PointValue point : line.getValues()) {
                if (first) {
                    into.left = into.right = point.getX();
                    into.top = into.bottom = point.getY();
                    first = false;
                }
                into.left = Math.min(into.left, point.getX());
                into.right = Math.max(into.right, point.getX());
                into.top = Math.max(into.top, point.getY());
                into.bottom = Math.min(into.bottom, point.getY());
            }
        }
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (Line line : data.getLines()) {
            List<PointValue> points = line.getValues();
            if (points.isEmpty()) continue;
            Path path = new Path();
            float previousX = 0, previousY = 0;
            for (int i = 0; i < points.size(); i++) {
                float x = toX(points.get(i).getX());
                float y = toY(points.get(i).getY());
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (line.cubic) {
                    float middle = (previousX + x) / 2;
                    path.cubicTo(middle, previousY, middle, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                previousX = x;
                previousY = y;
            }
            if (line.filled) {
                Path area = new Path(path);
                area.lineTo(toX(points.get(points.size() - 1).getX()), content.bottom);
                area.lineTo(toX(points.get(0).getX()), content.bottom);
                area.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(0x40, Color.red(line.color), Color.green(line.color), Color.blue(line.color)));
                canvas.drawPath(area, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(line.strokeWidth));
            paint.setColor(line.color);
            canvas.drawPath(path, paint);
            for (PointValue point : points) {
                float x = toX(point.getX());
                float y = toY(point.getY());
                float radius = dp(line.pointRadius);
                if (line.hasPoints) {
                    paint.setStyle(Paint.Style.FILL);
                    if (line.getShape() == ValueShape.SQUARE) {
                        canvas.drawRect(x - radius, y - radius, x + radius, y + radius, paint);
                    } else if (line.getShape() == ValueShape.DIAMOND) {
                        Path diamond = new Path();
                        diamond.moveTo(x, y - radius);
                        diamond.lineTo(x + radius, y);
                        diamond.lineTo(x, y + radius);
                        diamond.lineTo(x - radius, y);
                        diamond.close();
                        canvas.drawPath(diamond, paint);
                    } else {
                        canvas.drawCircle(x, y, radius, paint);
                    }
                }
                if (line.hasLabels) {
                    drawValueLabel(canvas, line.getFormatter().format(point.getY()), x, y - radius, line.color);
                }
            }
        }
    }
}
