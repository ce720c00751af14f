package lecho.lib.hellocharts.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the hellocharts library (not served by a registry): an axis, under the obfuscated names the callers use: a(boolean) grid lines across the
 * chart at its labels, a(int) colour of those lines, b(int) label colour, c(int) label size (sp),
 * c(boolean) tilted labels, d(int) gap between labels and the axis (dp), b(boolean) the line
 * along the axis. With no values set, the labels are made from the viewport.
 */
public class Axis {
    private List<AxisValue> values = new ArrayList<>();
    private String name;
    public boolean hasLines;
    public int lineColor = Color.LTGRAY;
    public int textColor = Color.DKGRAY;
    public int textSize = 12;
    public boolean tiltedLabels;
    public int labelMargin = 2;
    public boolean hasSeparationLine = true;

    public Axis() {
    }

    public Axis(List<AxisValue> values) {
        setValues(values);
    }

    public Axis setValues(List<AxisValue> values) {
        this.values = values == null ? new ArrayList<>() : values;
        return this;
    }

    public List<AxisValue> getValues() {
        return values;
    }

    public Axis setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public Axis a(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public Axis a(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public Axis b(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public Axis c(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public Axis c(boolean tiltedLabels) {
        this.tiltedLabels = tiltedLabels;
        return this;
    }

    public Axis d(int labelMargin) {
        this.labelMargin = labelMargin;
        return this;
    }

    public Axis b(boolean hasSeparationLine) {
        this.hasSeparationLine = hasSeparationLine;
        return this;
    }
}
