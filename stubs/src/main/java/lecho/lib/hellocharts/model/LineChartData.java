package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the hellocharts library (not served by a registry): the lines of a line chart. */
public class LineChartData extends AbstractChartData {
    private List<Line> lines = new ArrayList<>();

    public LineChartData() {
    }

    public LineChartData setLines(List<Line> lines) {
        this.lines = lines == null ? new ArrayList<>() : lines;
        return this;
    }

    public List<Line> getLines() {
        return lines;
    }
}
