/*
 * Two static helpers for screens: one asks the input method service to hide the keyboard of
 * whichever view holds focus, the other checks that a string is non-empty and made only of ASCII
 * letters and digits.
 */
package com.zennoria.yzjapplication.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Small helpers of the login and register screens. */
public class CommonUtil {

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to pass, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** True when the text holds only ASCII letters and digits. */
    public static boolean isLettersOrDigits(String text) {
        // The "+" rejects an empty string as well as null: "abc123" passes, "abc_1" does not.
        return text != null && text.matches("[A-Za-z0-9]+");
    }
}
