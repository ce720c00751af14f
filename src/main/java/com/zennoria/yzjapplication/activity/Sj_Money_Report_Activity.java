/*
 * Shows a report of orders and sales for one period. It posts the selected period type to the
 * trader report endpoint, shows the order and sales totals, and plots daily order counts as a line
 * chart and daily sales amounts as a column chart. Two rows of three tabs send types "1", "2" and
 * "3", and both rows share one reportType and one set of cached series. A tab for the period
 * already loaded only redraws, while a tab for another period clears the series and reloads.
 * chartMode decides which chart a redraw touches: both on the first load, the line chart after an
 * order tab, and the column chart after a sales tab.
 */
package com.zennoria.yzjapplication.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.SJ_Report_Bean;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.ChartHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Sj_Money_Report_Activity extends BaseActivity {

    private TextView sevenDaysView;
    private TextView lastWeekView;
    private TextView theMonthView;

    private LineChartView lineChart;

    private ColumnChartView columnChart;

    private TextView orderNumView;
    private TextView salesNumView;

    /**
     * The order-chart tabs; highlightOrderTab recolours only the views in this list, so the sales
     * row is unaffected.
     */
    private List<TextView> orderPeriodViews = new ArrayList<>();


    private TextView sevenDaysAmountView;
    private TextView lastWeekAmountView;
    private TextView theMonthAmountView;

    /**
     * The sales-chart tabs, recoloured only by highlightSalesTab.
     */
    private List<TextView> amountPeriodViews = new ArrayList<>();

    /**
     * The period sent as the "type" parameter. It starts at "1", the value the view_sevent_days
     * tabs send, and both tab rows read and overwrite it.
     */
    private String reportType = "1";

    //日期列表
    private List<String> dayLabels = new ArrayList<>();

    private List<Float> orderNums = new ArrayList<>();//订单数量

    private List<Float> salesNums = new ArrayList<>();//销售额度

    //1默认，2.单独订单折线图 3.单独订单销售额柱形图
    private int chartMode = 1;

    /**
     * Set in getLayoutId and used as the dialog context in loadReport.
     */
    private Sj_Money_Report_Activity activity;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.sj_money_report;
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        orderNumView = getView(R.id.tx_order_num);
        salesNumView = getView(R.id.tx_sale_num);

        sevenDaysView = getView(R.id.view_sevent_days);
        lastWeekView = getView(R.id.view_last_week);
        theMonthView = getView(R.id.view_the_month);

        orderPeriodViews.add(sevenDaysView);
        orderPeriodViews.add(lastWeekView);
        orderPeriodViews.add(theMonthView);

        sevenDaysView.setOnClickListener(this);
        lastWeekView.setOnClickListener(this);
        theMonthView.setOnClickListener(this);


        sevenDaysAmountView = getView(R.id.view_sevent_days_1);
        lastWeekAmountView = getView(R.id.view_last_week_1);
        theMonthAmountView = getView(R.id.view_the_month_1);

        amountPeriodViews.add(sevenDaysAmountView);
        amountPeriodViews.add(lastWeekAmountView);
        amountPeriodViews.add(theMonthAmountView);

        sevenDaysAmountView.setOnClickListener(this);
        lastWeekAmountView.setOnClickListener(this);
        theMonthAmountView.setOnClickListener(this);

        lineChart = (LineChartView) findViewById(R.id.line_chart);
        columnChart = (ColumnChartView) findViewById(R.id.chart);
        // The first load runs with reportType "1" and chartMode 1, so both charts are drawn.
        loadReport();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Posts the current reportType, and on code 200 maps the same response with gson. The totals
     * are shown as strings and the daily rows go to parseReportList; any other code leaves the
     * views as they were. The series lists must already be empty, because parseReportList appends
     * to them.
     */
    private void loadReport() {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", reportType);
        ApiClient.postWithParams("trader", "report", hashMap, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.getInt("code") == 200) {
                        SJ_Report_Bean data = gson.fromJson(res, SJ_Report_Bean.class);
                        SJ_Report_Bean.DataBeanX data1 = data.getData();
                        if (data1 != null) {
                            orderNumView.setText(data1.getOrder_total());
                            salesNumView.setText(data1.getSales_total());
                            List<SJ_Report_Bean.DataBeanX.DataBean> dataBeans = data1.getData();
                            // An empty or missing row list empties both charts, so the previous
                            // period is not left on screen.
                            if (dataBeans != null && dataBeans.size() > 0) {
                                parseReportList(dataBeans);
                            } else {
                                lineChart.setLineChartData(new LineChartData());
                                columnChart.setColumnChartData(new ColumnChartData(new ArrayList<Column>()));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on success and on a JSONException; onFailure dismisses the dialog too.
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                e.printStackTrace();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Adds one label per row, but adds a value only where the count string is non-empty. A row
     * with an empty order_num still adds its day, so orderNums can end up shorter than dayLabels.
     */
    private void parseReportList(List<SJ_Report_Bean.DataBeanX.DataBean> reportInfos) {
        for (SJ_Report_Bean.DataBeanX.DataBean time : reportInfos) {
            String key = time.getSale_day();
            dayLabels.add(key);
            String order = time.getOrder_num();
            if (!TextUtils.isEmpty(order)) {
                orderNums.add(Float.valueOf(order));
            }
            String money = time.getSales_num();
            if (!TextUtils.isEmpty(money)) {
                salesNums.add(Float.valueOf(money));
            }
        }
        showChart();
    }

    /**
     * Redraws from the cached series without a request. Mode 2 leaves the column chart showing
     * what it last drew, and mode 3 does the same for the line chart. Any mode other than 1 or 2
     * takes the column-only branch.
     */
    private void showChart() {
        if (chartMode == 1) {
            if (lineChart != null) {
                ChartHelper.setupLineChart(lineChart, orderNums, dayLabels, 1);
            }

            if (columnChart != null) {
                ChartHelper.setupColumnChart(columnChart, salesNums, dayLabels);
            }

        } else if (chartMode == 2) {
            if (lineChart != null) {
                ChartHelper.setupLineChart(lineChart, orderNums, dayLabels, 1);
            }
        } else {
            if (columnChart != null) {
                ChartHelper.setupColumnChart(columnChart, salesNums, dayLabels);
            }
        }
    }

    @Override
    public void viewClick(View v) {
        // Example: after the first load (type "1"), tapping view_last_week_1 sets mode 3, changes
        // the type to "2", clears the series and reloads. Only the column chart then shows type 2,
        // while the line chart keeps the type-1 data. Tapping view_last_week next finds type "2"
        // already loaded and just redraws the line chart from the cached series.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.view_last_week:
                highlightOrderTab(lastWeekView);
                selectOrderPeriod("2");
                break;

            case R.id.view_last_week_1:
                highlightSalesTab(lastWeekAmountView);
                selectSalesPeriod("2");
                break;

            case R.id.view_sevent_days:
                highlightOrderTab(sevenDaysView);
                selectOrderPeriod("1");
                break;

            case R.id.view_sevent_days_1:
                highlightSalesTab(sevenDaysAmountView);
                selectSalesPeriod("1");
                break;

            case R.id.view_the_month:
                highlightOrderTab(theMonthView);
                selectOrderPeriod("3");
                break;

            case R.id.view_the_month_1:
                highlightSalesTab(theMonthAmountView);
                selectSalesPeriod("3");
                break;
        }
    }

    /**
     * Order tabs switch to line-only mode. A new period clears all three lists, because the next
     * load would otherwise append the new rows after the old ones.
     */
    private void selectOrderPeriod(String selectType) {
        chartMode = 2;
        if (selectType.equals(reportType)) {
            showChart();
        } else {
            reportType = selectType;
            orderNums.clear();
            dayLabels.clear();
            salesNums.clear();
            loadReport();
        }
    }

    /**
     * Works like selectOrderPeriod but sets column-only mode. Because both share reportType, a
     * period already fetched through either row is redrawn from memory.
     */
    private void selectSalesPeriod(String selectType) {
        chartMode = 3;
        if (selectType.equals(reportType)) {
            showChart();
        } else {
            reportType = selectType;
            salesNums.clear();
            dayLabels.clear();
            orderNums.clear();
            loadReport();

        }
    }

    /**
     * Colours the chosen order tab red3 and the other two black.
     */
    private void highlightOrderTab(TextView selectedTab) {
        for (TextView tv : orderPeriodViews) {
            if (tv == selectedTab) {
                tv.setTextColor(getResources().getColor(R.color.red3));
            } else {
                tv.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Colours the chosen sales tab red3 and the other two black.
     */
    private void highlightSalesTab(TextView selectedTab) {
        for (TextView tv : amountPeriodViews) {
            if (tv == selectedTab) {
                tv.setTextColor(getResources().getColor(R.color.red3));
            } else {
                tv.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }
}
