package lecho.lib.hellocharts.model;

import java.util.List;

/** Stand-in for the hellocharts library (not served by a registry): the columns of a column chart and the share of each place a column fills. */
public class ColumnChartData extends AbstractChartData {
    private final List<Column> columns;
    public float fillRatio = 0.75f;

    public ColumnChartData(List<Column> columns) {
        this.columns = columns;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public void setFillRatio(float fillRatio) {
        this.fillRatio = fillRatio;
    }
}
