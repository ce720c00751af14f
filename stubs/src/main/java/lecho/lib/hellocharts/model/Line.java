package lecho.lib.hellocharts.model;

import android.graphics.Color;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;

import java.util.List;

/**
 * Stand-in for the hellocharts library (not served by a registry): a line through points: its
 * colour, a smooth (cubic) line, each point's value drawn by it, the points drawn, values only
 * for a selected point, the area under the line filled, line width (dp), point radius (dp).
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

    public Line setColor(int color) {
        this.color = color;
        return this;
    }

    public Line setCubic(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    public Line setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    public Line setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
        return this;
    }

    public Line setHasLabelsOnlyForSelected(boolean labelsOnlyForSelected) {
        this.labelsOnlyForSelected = labelsOnlyForSelected;
        return this;
    }

    public Line setFilled(boolean filled) {
        this.filled = filled;
        return this;
    }

    public Line setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public Line setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
        return this;
    }
}
