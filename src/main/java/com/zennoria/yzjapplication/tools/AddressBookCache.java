/*
 * Loads every phone-number row of the address book once, groups the rows by contact id and builds
 * a letter index over the sorted contacts. getIndex loads under the instance lock on first use and
 * keeps the result. A null result is not kept, so each later call tries again until the contacts
 * permission is granted. After a successful load the data is never refreshed, and all callers
 * share the same lists.
 */
package com.zennoria.yzjapplication.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The phone's address book, read once for the whole app and sorted by index letter: getIndex()
 * gives {the index letters in order, each letter's first position ("#" for "@"), the contacts},
 * or null while the app may not read the contacts. searchContacts finds contacts as the dialer's search does.
 */
public class AddressBookCache {
    private static final AddressBookCache instance = new AddressBookCache();
    private Object[] index;

    private AddressBookCache() {
    }

    public static synchronized AddressBookCache getInstance() {
        return instance;
    }

    public synchronized Object[] getIndex() {
        if (index == null) index = load();
        return index;
    }

    /**
     * The contacts whose name or number contains the keyword, or whose pinyin or pinyin initials
     * start with it.
     */
    @SuppressWarnings("unchecked")
    public List<Contact> searchContacts(String keyword) {
        List<Contact> found = new ArrayList<>();
        Object[] data = getIndex();
        // An empty or null keyword gives an empty list here, unlike the dialer's search box, which
        // shows every contact for it.
        if (data == null || TextUtils.isEmpty(keyword)) return found;
        for (Contact contact : (List<Contact>) data[2]) {
            if ((contact.name != null && contact.name.contains(keyword))
                    || (contact.num != null && contact.num.contains(keyword))
                    || (contact.name_pinyin != null && contact.name_pinyin.startsWith(keyword))
                    || (contact.name_first_letter != null && contact.name_first_letter.startsWith(keyword))) {
                found.add(contact);
            }
        }
        return found;
    }

    private static Object[] load() {
        Context context;
        try {
            // Gets the application context from ActivityThread.currentApplication by reflection,
            // so no Context has to be passed in. Any reflection failure makes the load return
            // null.
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Map<String, Contact> byId = new HashMap<>();
        List<Contact> contacts = new LinkedList<>();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            // There is one row per phone number, so a contact with two numbers gives two rows with
            // the same CONTACT_ID.
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(0);
                String name = cursor.getString(1);
                String number = cursor.getString(2);
                // Rows with no name or no number are skipped, so contacts without a number never
                // appear.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number)) continue;
                Contact contact = byId.get(id);
                if (contact == null) {
                    // The contact is made from its first row's number, and every distinct number
                    // also goes into numerosOrAddresses.
                    contact = new Contact(id, name, number);
                    contact.numerosOrAddresses = new ArrayList<>();
                    byId.put(id, contact);
                    contacts.add(contact);
                }
                if (!contact.numerosOrAddresses.contains(number)) contact.numerosOrAddresses.add(number);
            }
        } catch (RuntimeException e) {
            return null;
        }
        // "@" (names starting with a digit or sign) sorts before the letters, under the "#" entry.
        Collections.sort(contacts, new Comparator<Contact>() {
            @Override
            public int compare(Contact a, Contact b) {
                int byKey = a.sort_key.compareTo(b.sort_key);
                return byKey != 0 ? byKey : a.name_pinyin.compareTo(b.name_pinyin);
            }
        });
        List<String> letters = new LinkedList<>();
        Map<String, Integer> positions = new HashMap<>();
        for (int i = 0; i < contacts.size(); i++) {
            String letter = contacts.get(i).sort_key;
            // The contacts are already sorted, so a key's first appearance is its first position.
            // For example, keys @, @, A, B, B give letters [@, A, B] and positions {#: 0, A: 2, B:
            // 3}.
            if (!letters.contains(letter)) {
                letters.add(letter);
                positions.put("@".equals(letter) ? "#" : letter, i);
            }
        }
        return new Object[]{letters, positions, contacts};
    }
}
