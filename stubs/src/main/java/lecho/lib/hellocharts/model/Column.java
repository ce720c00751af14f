package lecho.lib.hellocharts.model;

import lecho.lib.hellocharts.formatter.SimpleColumnChartValueFormatter;

import java.util.List;

/**
 * Stand-in for the hellocharts library (not served by a registry): the bars drawn side by side at
 * one x place, each bar's value drawn on it, or only for a selected bar.
 */
public class Column {
    private final List<SubcolumnValue> values;
    private SimpleColumnChartValueFormatter formatter = new SimpleColumnChartValueFormatter(0);
    public boolean hasLabels;
    public boolean labelsOnlyForSelected;

    public Column(List<SubcolumnValue> values) {
        this.values = values;
    }

    public List<SubcolumnValue> getValues() {
        return values;
    }

    public Column setFormatter(SimpleColumnChartValueFormatter formatter) {
        this.formatter = formatter;
        return this;
    }

    public SimpleColumnChartValueFormatter getFormatter() {
        return formatter;
    }

    public Column setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    public Column setHasLabelsOnlyForSelected(boolean labelsOnlyForSelected) {
        this.labelsOnlyForSelected = labelsOnlyForSelected;
        return this;
    }
}
