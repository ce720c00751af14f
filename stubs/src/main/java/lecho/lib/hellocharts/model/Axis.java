package lecho.lib.hellocharts.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the hellocharts library (not served by a registry): an axis: grid lines across the
 * chart at its labels, the colour of those lines, label colour, label size (sp), tilted labels,
 * the line along the axis, and, under the obfuscated name the callers use, d(int) gap between
 * labels and the axis (dp). With no values set, the labels are made from the viewport.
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

    public Axis setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public Axis setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public Axis setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public Axis setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public Axis setHasTiltedLabels(boolean tiltedLabels) {
        this.tiltedLabels = tiltedLabels;
        return this;
    }

    public Axis d(int labelMargin) {
        this.labelMargin = labelMargin;
        return this;
    }

    public Axis setHasSeparationLine(boolean hasSeparationLine) {
        this.hasSeparationLine = hasSeparationLine;
        return this;
    }
}
