package lecho.lib.hellocharts.model;

import android.graphics.Color;

/**
 * Stand-in for the hellocharts library (not served by a registry): what column and line data
 * share: the bottom (x) axis, the left (y) axis, size of the value labels (sp), their text colour.
 */
public abstract class AbstractChartData {
    private Axis axisX;
    private Axis axisY;
    public int valueLabelTextSize = 12;
    public int valueLabelTextColor = Color.WHITE;

    public void setAxisXBottom(Axis axisX) {
        this.axisX = axisX;
    }

    public void setAxisYLeft(Axis axisY) {
        this.axisY = axisY;
    }

    public Axis getAxisXBottom() {
        return axisX;
    }

    public Axis getAxisYLeft() {
        return axisY;
    }

    public void setValueLabelTextSize(int size) {
        valueLabelTextSize = size;
    }

    public void setValueLabelsTextColor(int color) {
        valueLabelTextColor = color;
    }
}
