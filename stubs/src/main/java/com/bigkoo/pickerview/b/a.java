package com.bigkoo.pickerview.b;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bigkoo.pickerview.d.d;
import com.bigkoo.pickerview.f.b;

/**
 * Stand-in for bigkoo pickerview's options-picker builder, under the obfuscated names the callers
 * use (not served by a registry): a(String) title, a(int) title-bar colour, e(int) title colour,
 * f(int) colour of the cancel/confirm texts, d(int) title size, b(int) cancel/confirm size, c(int)
 * wheel text size (sp), g(int) first wheel's starting option, a(boolean) whether a touch outside
 * closes it, a(ViewGroup) the view it is shown in, a() builds the picker.
 */
public class a {
    public final Context context;
    public final d listener;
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

    public a(Context context, d listener) {
        this.context = context;
        this.listener = listener;
    }

    public a a(String title) {
        this.title = title;
        return this;
    }

    public a a(int color) {
        titleBarColor = color;
        return this;
    }

    public a e(int color) {
        titleColor = color;
        return this;
    }

    public a f(int color) {
        buttonColor = color;
        return this;
    }

    public a d(int size) {
        titleSize = size;
        return this;
    }

    public a b(int size) {
        buttonSize = size;
        return this;
    }

    public a c(int size) {
        contentSize = size;
        return this;
    }

    public a g(int option) {
        selectedOption = option;
        return this;
    }

    public a a(boolean cancelable) {
        outsideCancelable = cancelable;
        return this;
    }

    public a a(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    public b a() {
        return new b(this);
    }
}
