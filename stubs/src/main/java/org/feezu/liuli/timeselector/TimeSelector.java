package org.feezu.liuli.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the feezu TimeSelector (not served by a registry): a dialog with Android's
 * DatePicker (and TimePicker in MODE.YMDHM) bounded by the start and end times
 * ("yyyy-MM-dd HH:mm"); 确定 hands the picked time in that form to the handler's handle.
 */
public class TimeSelector {
    public enum MODE { YMD, YMDHM }

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private MODE mode = MODE.YMDHM;
    private Dialog dialog;

    public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        parse(startDate, start);
        parse(endDate, end);
    }

    private static void parse(String text, Calendar into) {
        if (text == null) return;
        String[] forms = {FORMAT, "yyyy-MM-dd"};
        for (String form : forms) {
            try {
                Date date = new SimpleDateFormat(form, Locale.CHINA).parse(text);
                into.setTime(date);
                return;
            } catch (ParseException ignored) {
            }
        }
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    public void show() {
        if (start.after(end)) return;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button("取消");
        TextView title = new TextView(context);
        title.setText("选择时间");
        title.setGravity(Gravity.CENTER);
        TextView submit = button("确定");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        panel.addView(bar);

        final DatePicker datePicker = new DatePicker(context);
        datePicker.setMinDate(start.getTimeInMillis());
        datePicker.setMaxDate(end.getTimeInMillis());
        Calendar now = Calendar.getInstance();
        Calendar initial = now.before(start) ? start : now.after(end) ? end : now;
        datePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        panel.addView(datePicker);

        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(initial.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(initial.get(Calendar.MINUTE));
        if (mode == MODE.YMDHM) panel.addView(timePicker);

        dialog = new Dialog(context);
        dialog.setContentView(panel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            Calendar picked = Calendar.getInstance();
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    mode == MODE.YMDHM ? timePicker.getHour() : initial.get(Calendar.HOUR_OF_DAY),
                    mode == MODE.YMDHM ? timePicker.getMinute() : initial.get(Calendar.MINUTE));
            if (picked.before(start)) picked.setTime(start.getTime());
            if (picked.after(end)) picked.setTime(end.getTime());
            dialog.dismiss();
            handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(picked.getTime()));
        });
        dialog.show();
    }

    private TextView button(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xFF057DFF);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
