package lecho.lib.hellocharts.model;

import android.graphics.Color;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;

import java.util.List;

/**
 * Stand-in for the hellocharts library (not served by a registry): a line through points, under the obfuscated names the callers use: a(int) colour,
 * a(boolean) a smooth (cubic) line, b(boolean) each point's value drawn by it, c(boolean) the
 * points drawn, d(boolean) values only for a selected point, f(boolean) the area under the line
 * filled, b(int) line width (dp), c(int) point radius (dp).
 */
public class Line {
    private final List<PointValue> values;
    private SimpleLineChartValueFormatter formatter = new SimpleLineChartValueFormatter(0);
    private ValueShape shape = ValueShape.CIRCLE;
    public int color = Color.DKGRAY;
    public boolean cubic;
    public boolean hasLabels;
    public boolean hasPoints = true;
    public boolean labelsOnlyForSelected;
    public boolean filled;
    public int strokeWidth = 3;
    public int pointRadius = 6;

    public Line(List<PointValue> values) {
        this.values = values;
    }

    public List<PointValue> getValues() {
        return values;
    }

    public Line setShape(ValueShape shape) {
        this.shape = shape;
        return this;
    }

    public ValueShape getShape() {
        return shape;
    }

    public Line setFormatter(SimpleLineChartValueFormatter formatter) {
        this.formatter = formatter;
        return this;
    }

    public SimpleLineChartValueFormatter getFormatter() {
        return formatter;
    }

    public Line a(int color) {
        this.color = color;
        return this;
    }

    public Line a(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    public Line b(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    public Line c(boolean hasPoints) {
        this.hasPoints = hasPoints;
        return this;
    }

    public Line d(boolean labelsOnlyForSelected) {
        this.labelsOnlyForSelected = labelsOnlyForSelected;
        return this;
    }

    public Line f(boolean filled) {
        this.filled = filled;
        return this;
    }

    public Line b(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public Line c(int pointRadius) {
        this.pointRadius = pointRadius;
        return this;
    }
}
