/*
 * Reads one contact's phone numbers from the contacts provider by matching Phone rows on the
 * contact id, and returns them in cursor order with nulls and exact duplicates dropped.
 */
package com.zennoria.yzjapplication.tools;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/** The phone numbers the address book holds for one contact. */
public class ContactQuery {
    public static List<String> getPhoneNumbers(String id, ContentResolver resolver) {
        List<String> numbers = new ArrayList<>();
        // Only NUMBER is projected, so it is column 0 below; the id is bound as a selection
        // argument.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
        // A null cursor gives an empty list, never null.
        if (cursor == null) return numbers;
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                // contains() compares whole strings, so "123" stored twice appears once, but "123"
                // and "1 23" both stay.
                if (number != null && !numbers.contains(number)) numbers.add(number);
            }
        } finally {
            cursor.close();
        }
        return numbers;
    }
}
