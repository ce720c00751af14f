/*
 * Parses the number with libphonenumber and returns the offline geocoder's area description in
 * simplified Chinese.
 */
package com.zennoria.yzjapplication.custom_phone;

import android.content.Context;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;

/** The area a phone number belongs to, for the call history rows: libphonenumber's offline geocoder. */
public class PhoneAreaLookup {
    public PhoneAreaLookup(Context context) {
    }

    public String getPhoneArea(String number) {
        try {
            // Region CN reads a number without a country code as a Chinese one. Input that cannot
            // be parsed gives an empty string instead of an exception.
            return PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(
                    PhoneNumberUtil.getInstance().parse(number, "CN"), Locale.SIMPLIFIED_CHINESE);
        } catch (NumberParseException e) {
            return "";
        }
    }
}
