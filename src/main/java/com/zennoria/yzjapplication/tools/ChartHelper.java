/*
 * Fills hellocharts views from parallel lists of values and day labels, building two kinds of
 * column chart (one or two bars per day) and a cubic line chart. Each method makes one value entry
 * and one x-axis label per index, suffixing the label with 号, and then attaches the data. It then
 * copies the chart's maximum viewport, sets its top to the largest value plus 50 (or 100 in line
 * mode 3) and its bottom to 0. Finally the current viewport is narrowed horizontally so only a
 * slice of the days shows, with the rest reached by scrolling.
 */
package com.zennoria.yzjapplication.tools;

import android.graphics.Color;
import android.view.View;

import com.zennoria.yzjapplication.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleColumnChartValueFormatter;
import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

public class ChartHelper {
    /**
     * counts and duration must be non-empty, since Collections.max throws on an empty list. Both
     * must also have at least days.size() entries, since each index of days is read from both.
     */
    public static void setupDoubleColumnChart(ColumnChartView columnChart,List<Float> counts,List<Float> duration,List<String> days) {
        List<Column> columns = new ArrayList<>();
        List<AxisValue> axisValues = new ArrayList<>();
        float max;
        // The top is 50 above the larger of the two maxima; for example a largest count of 12 and
        // a largest duration of 30 give a top of 80.
        if(Collections.max(counts)<Collections.max(duration)){
            max=Collections.max(duration)+50;
        }else{
            max=Collections.max(counts)+50;
        }
        List<Integer> colors = new ArrayList<>();
        colors.add(-1713627869);
        colors.add(-13386960);
        for(int i = 0; i < days.size(); i++){
            axisValues.add(new AxisValue(i).setLabel(days.get(i)+"号"));//X轴交汇处显示的名称
            List<SubcolumnValue> values = new ArrayList<>();
            // Index 0 builds the count bar in the first color and index 1 the duration bar in the
            // second, so each day's column holds two sub-columns in that order.
            for(int a=0;a<2;a++){
                if(a==0){
                    SubcolumnValue value = new SubcolumnValue(counts.get(i),colors.get(a));
                    values.add(value);}else{
                    SubcolumnValue value = new SubcolumnValue(duration.get(i),colors.get(a));
                    values.add(value);
                }
            }
            Column column = new Column(values);
            // The formatter prints one decimal digit, and labels show on every bar rather than
            // only on a selected one.
            column.setFormatter(new SimpleColumnChartValueFormatter(1));//柱子上显示的值
            column.setHasLabels(true);//是否显示表格内标注值
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }
        /*-----------------------视图加载图表-----------------------*/
        ColumnChartData chartData =  new ColumnChartData(columns);
        Axis axisX = new Axis(axisValues);//装填X轴数据
        axisX.setHasLines(false);
        axisX.setTextColor(Color.parseColor("#ff0000"));//坐标轴字体颜色
        axisX.setLineColor(R.color.gray_);//X轴分割颜色
        axisX.setTextSize(10);//字体大小
        axisX.setHasTiltedLabels(false);//设置字体是否倾斜
        axisX.setMaxLabelChars(2);//设置字体距离坐标轴
        axisX.setHasSeparationLine(true);
        chartData.setAxisXBottom(axisX);
        Axis axisY = new Axis();//y轴
        axisY.setHasLines(false);
       axisY.setHasTiltedLabels(false);
        axisY.setLineColor(R.color.gray_);//Y轴分割颜色
        chartData.setAxisYLeft(axisY);
        chartData.setValueLabelTextSize(10); //y轴文字大小
        chartData.setValueLabelsTextColor(-1);
        chartData.setFillRatio(0.7f);//设置柱子宽度
        columnChart.setColumnChartData(chartData);
        columnChart.setZoomEnabled(false);
        columnChart.setInteractive(true);
        columnChart.setZoomType(ZoomType.VERTICAL);
        //设置横向滑动起点
        Viewport v=new Viewport(columnChart.getMaximumViewport());
        // The viewport is copied after the data is attached. Top and bottom are fixed before
        // setMaximumViewport, and left and right are changed only afterwards, so the current
        // viewport spans x from -1 to 7, one unit of margin before the first column at x 0.
        v.top=max;
        v.bottom=0;
        columnChart.setMaximumViewport(v);
        v.left=-1;
        v.right=7;
        columnChart.setCurrentViewport(v);
    }

    /**
     * Single-bar form of setupDoubleColumnChart. counts must be non-empty and at least as long as
     * days, and the top is the largest count plus 50, for example 50 when every count is 0.
     */
    public static void setupColumnChart(ColumnChartView columnChart,List<Float> counts,List<String> days) {
        // 存放页面上的数据
        List<Column> columns = new ArrayList<>();
        List<AxisValue> axisValues = new ArrayList<>();
        float max=Collections.max(counts)+50;
        for(int i = 0; i < days.size(); i++){
            axisValues.add(new AxisValue(i).setLabel(days.get(i)+"号"));//X轴交汇处显示的名称
            List<SubcolumnValue> values = new ArrayList<>();
            SubcolumnValue value = new SubcolumnValue(counts.get(i),-2351837);
            values.add(value);
            Column column = new Column(values);
            column.setFormatter(new SimpleColumnChartValueFormatter(1));//柱子上显示的值
            column.setHasLabels(true);//是否显示表格内标注值
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }
        /*-----------------------视图加载图表-----------------------*/
        ColumnChartData chartData =  new ColumnChartData(columns);
        Axis axisX = new Axis(axisValues);//装填X轴数据
        axisX.setHasLines(false);
        axisX.setTextColor(Color.parseColor("#ff0000"));//坐标轴字体颜色
        axisX.setLineColor(R.color.gray_);//X轴分割颜色
        axisX.setTextSize(10);//字体大小
        axisX.setHasTiltedLabels(false);//设置字体是否倾斜
        axisX.setMaxLabelChars(2);//设置字体距离坐标轴
        axisX.setHasSeparationLine(true);
        chartData.setAxisXBottom(axisX);
        Axis axisY = new Axis();//y轴
        axisY.setHasLines(false);
        axisY.setHasTiltedLabels(false);
        axisY.setLineColor(R.color.gray_);//Y轴分割颜色
        chartData.setAxisYLeft(axisY);
        chartData.setValueLabelTextSize(10); //y轴文字大小
        chartData.setValueLabelsTextColor(-1);
        chartData.setFillRatio(0.7f);//设置柱子宽度
        columnChart.setColumnChartData(chartData);
        columnChart.setZoomEnabled(false);
        columnChart.setInteractive(true);
        columnChart.setZoomType(ZoomType.VERTICAL);
        //设置横向滑动起点
        Viewport v=new Viewport(columnChart.getMaximumViewport());
        v.top=max;
        v.bottom=0;
        columnChart.setMaximumViewport(v);
        v.left=-1;
        v.right=7;
        columnChart.setCurrentViewport(v);
    }

    /**
     * labels and counts are walked separately, so the axis can carry a different number of labels
     * than there are points.
     */
    public static void setupLineChart(LineChartView lineChartView,List<Float> counts,List<String> labels, int mode) {
        int color = Color.parseColor("#DC1D23");//连线颜色
        List<PointValue> dailyValues  = new ArrayList<>();
        List<AxisValue> chartLabels = new ArrayList<>();
        for(int i = 0; i < labels.size(); i++){
            String labelString;
            labelString = labels.get(i)+"号";
            chartLabels.add(new AxisValue(i).setLabel(labelString));
        }

        for(int i = 0; i < counts.size(); i++){
            // Each point sits at x equal to its index, lining up with the axis label of the same
            // index.
            PointValue value = new PointValue(i, counts.get(i));
            dailyValues.add(value);
        }
        Line line = new Line(dailyValues).setColor(color);
        List<Line> lines = new ArrayList<>();

        line.setShape(ValueShape.CIRCLE);//点的形状
        line.setHasLabelsOnlyForSelected(false);
        line.setFilled(true);//背景填充色
        line.setHasPoints(true);//是否显示拐点
        line.setHasLabels(true);//拐点是否显示值
        line.setCubic(true);//是否使用三次贝塞尔曲线
        line.setStrokeWidth(2);
        line.setPointRadius(3);
        line.setFormatter((new SimpleLineChartValueFormatter(1)));
        lines.add(line);
        LineChartData chartData = new LineChartData();
        chartData.setValueLabelTextSize(10);
        chartData.setLines(lines);
        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(false);
        axisX.setLineColor(R.color.gray_);//X轴分割颜色
        axisX.setTextSize(10);
        axisX.setValues(chartLabels);
        chartData.setAxisXBottom(axisX);
        axisX.setHasLines(false);
        Axis axisY = new Axis();
        axisY.setName("");//自定义Y轴显示文字
        axisY.setTextSize(10);
        axisY.setHasLines(true);
        axisY.setLineColor(R.color.gray_);//Y轴分割颜色
        chartData.setAxisYLeft(axisY);
        //设置图表默认的数据
        lineChartView.setInteractive(true);//设置图表是否可以与用户互动
        lineChartView.setZoomType(null);//不设置缩放类型
        lineChartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);//设置是否能横向滚动，HORIZONTAL是横向
        lineChartView.setLineChartData(chartData);//数据加载到视图中来
        lineChartView.setVisibility(View.VISIBLE);
        //设置横向滑动起点
        Viewport v=new Viewport(lineChartView.getMaximumViewport());
        // mode 3 fixes the top at 100 regardless of the data. Any other mode needs a non-empty
        // counts list and uses its largest value plus 50; for example counts 3, 9 and 4 give 59.
        if(mode==3){
            v.top = 100;
        }else{
            v.top = Collections.max(counts)+50;
        }
        v.bottom=0;
        lineChartView.setMaximumViewport(v);
        // Unlike the column charts the window starts at x 0, showing points 0 through 7 before
        // scrolling.
        v.left=0;
        v.right=7;
        lineChartView.setCurrentViewport(v);

    }


}
