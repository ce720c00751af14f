package com.zennoria.yzjapplication.custom_phone;

import android.content.Context;

/**
 * The area a phone number belongs to, for the call history rows. No number-to-area table ships
 * with the app, so only the kind of number is told apart.
 */
public class PhoneAreaLookup {
    public PhoneAreaLookup(Context context) {
    }

    public String getPhoneArea(String number) {
        if (number == null) return "";
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.startsWith("86") && digits.length() == 13) digits = digits.substring(2);
        if (digits.length() == 11 && digits.startsWith("1")) return "手机";
        if (digits.startsWith("0")) return "固话";
        return "";
    }
}
