package lecho.lib.hellocharts.model;

import android.graphics.Color;

/**
 * Stand-in for the hellocharts library (not served by a registry): what column and line data share, under the obfuscated names the callers use: a(Axis) the
 * bottom (x) axis, b(Axis) the left (y) axis, b(int) size of the value labels (sp), a(int) their
 * text colour.
 */
public abstract class AbstractChartData {
    private Axis axisX;
    private Axis axisY;
    public int valueLabelTextSize = 12;
    public int valueLabelTextColor = Color.WHITE;

    public void a(Axis axisX) {
        this.axisX = axisX;
    }

    public void b(Axis axisY) {
        this.axisY = axisY;
    }

    public Axis getAxisXBottom() {
        return axisX;
    }

    public Axis getAxisYLeft() {
        return axisY;
    }

    public void b(int size) {
        valueLabelTextSize = size;
    }

    public void a(int color) {
        valueLabelTextColor = color;
    }
}
