package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Stand-in for bigkoo pickerview's OptionsPickerBuilder (not served by a registry): setTitleText,
 * setSelectOptions (the first wheel's starting option), setDecorView (the view it is shown in),
 * build; and, under the obfuscated names the callers use, a(int) title-bar colour, e(int) title
 * colour, f(int) colour of the cancel/confirm texts, d(int) title size, b(int) cancel/confirm
 * size, c(int) wheel text size (sp), a(boolean) whether a touch outside closes it.
 */
public class OptionsPickerBuilder {
    public final Context context;
    public final OnOptionsSelectListener listener;
    public String title = "";
    public int titleBarColor = 0xFFF5F5F5;
    public int titleColor = Color.BLACK;
    public int buttonColor = 0xFF057DFF;
    public int titleSize = 18;
    public int buttonSize = 17;
    public int contentSize = 18;
    public int selectedOption;
    public boolean outsideCancelable = true;
    public ViewGroup decorView;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    public OptionsPickerBuilder a(int color) {
        titleBarColor = color;
        return this;
    }

    public OptionsPickerBuilder e(int color) {
        titleColor = color;
        return this;
    }

    public OptionsPickerBuilder f(int color) {
        buttonColor = color;
        return this;
    }

    public OptionsPickerBuilder d(int size) {
        titleSize = size;
        return this;
    }

    public OptionsPickerBuilder b(int size) {
        buttonSize = size;
        return this;
    }

    public OptionsPickerBuilder c(int size) {
        contentSize = size;
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option) {
        selectedOption = option;
        return this;
    }

    public OptionsPickerBuilder a(boolean cancelable) {
        outsideCancelable = cancelable;
        return this;
    }

    public OptionsPickerBuilder setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(this);
    }
}
