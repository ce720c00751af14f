package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;

/**
 * Stand-in for the hellocharts library's ColumnChartView (not served by a registry): column i is
 * drawn at x = i on a Canvas, its bars side by side from 0 to their values, with their values on
 * them when the column has labels.
 */
public class ColumnChartView extends AbstractChartView {
    private ColumnChartData data;

    public ColumnChartView(Context context) {
        super(context);
    }

    public ColumnChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumnChartData(ColumnChartData data) {
        this.data = data;
        onDataChanged();
    }

    public ColumnChartData getColumnChartData() {
        return data;
    }

    @Override
    protected AbstractChartData chartData() {
        return data;
    }

    @Override
    protected void computeMaximumViewport(Viewport into) {
        into.left = -0.5f;
        into.right = data.getColumns().size() - 0.5f;
        into.bottom = 0;
        into.top = 0;
        for (Column column : data.getColumns()) {
            for (SubcolumnValue value : column.getValues()) {
                into.top = Math.max(into.top, value.getValue());
                into.bottom = Math.min(into.bottom, value.getValue());
            }
        }
    }

    @Override
    protected void drawData(Canvas canvas) {
        float placeWidth = content.width() / (currentViewport.width() == 0 ? 1 : currentViewport.width());
        float columnWidth = placeWidth * data.fillRatio;
        for (int i = 0; i < data.getColumns().size(); i++) {
            Column column = data.getColumns().get(i);
            int count = column.getValues().size();
            if (count == 0) continue;
            float barWidth = columnWidth / count;
            float start = toX(i) - columnWidth / 2;
            for (int k = 0; k < count; k++) {
                SubcolumnValue value = column.getValues().get(k);
                float barLeft = start + k * barWidth;
                float zero = toY(0);
                float top = toY(value.getValue());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(value.getColor());
                canvas.drawRect(barLeft, Math.min(top, zero), barLeft + barWidth, Math.max(top, zero), paint);
                if (column.hasLabels) {
                    drawValueLabel(canvas, column.getFormatter().format(value.getValue()),
                            barLeft + barWidth / 2, Math.min(top, zero), value.getColor());
                }
            }
        }
    }
}
