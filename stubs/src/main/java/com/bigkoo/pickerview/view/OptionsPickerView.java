package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for bigkoo pickerview's OptionsPickerView (not served by a registry): setPicker(list)
 * or setPicker(list, sublists) fills one or two linked wheels (NumberPickers), show() shows the
 * picker at the bottom of the screen (or of the builder's view); 确定 hands the picked indexes to
 * the listener and closes it, 取消 closes it.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder options;
    private final FrameLayout root;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private List<T> items1 = new ArrayList<>();
    private List<List<T>> items2;
    private Dialog dialog;

    public OptionsPickerView(OptionsPickerBuilder options) {
        this.options = options;
        Context context = options.context;
        root = new FrameLayout(context);
        root.setBackgroundColor(0x60000000);
        root.setClickable(true);
        root.setOnClickListener(v -> {
            if (options.outsideCancelable) dismiss();
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(options.titleBarColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(context, "取消", options.buttonColor, options.buttonSize);
        TextView title = text(context, options.title, options.titleColor, options.titleSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = text(context, "确定", options.buttonColor, options.buttonSize);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        panel.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheel1 = wheel(context);
        wheel2 = wheel(context);
        wheel2.setVisibility(View.GONE);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(wheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(wheels);

        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            int option2 = wheel2.getVisibility() == View.VISIBLE ? wheel2.getValue() : 0;
            dismiss();
            // The third index is always 0 because this stub has at most two wheels, unlike bigkoo
            // pickerview, which can fill three linked wheels and passes the third wheel's index.
            if (options.listener != null) options.listener.onOptionsSelect(wheel1.getValue(), option2, 0, v);
        });
        wheel1.setOnValueChangedListener((picker, oldValue, newValue) -> fillSecond(newValue));
    }

    private TextView text(Context context, String text, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private NumberPicker wheel(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentSize,
                context.getResources().getDisplayMetrics()));
        return picker;
    }

    private static void fill(NumberPicker picker, List<?> items) {
        String[] labels = new String[Math.max(1, items == null ? 0 : items.size())];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items == null || i >= items.size() ? "" : String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(0);
    }

    private void fillSecond(int option1) {
        if (items2 == null) return;
        fill(wheel2, option1 < items2.size() ? items2.get(option1) : null);
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        items1 = options1;
        items2 = options2;
        fill(wheel1, options1);
        int first = options.selectedOption;
        if (options1 != null && first > 0 && first < options1.size()) wheel1.setValue(first);
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        fillSecond(wheel1.getValue());
    }

    /** Shows the picker. */
    public void show() {
        if (root.getParent() != null) return;
        ViewGroup host = options.decorView;
        if (host == null) {
            Activity activity = activityOf(options.context);
            if (activity != null) host = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        if (host != null) {
            host.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            dialog = new Dialog(options.context);
            dialog.setContentView(root);
            dialog.show();
        }
    }

    /**
     * This is private in this stub, so callers cannot close the picker from code, unlike the
     * library, where dismiss() is public.
     */
    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        } else if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
