/*
 * Holds one process-wide contact list behind an eagerly created singleton. The list lives in a
 * static field, so every caller shares the same instance, and getContacts replaces a null passed
 * to setContacts with a new empty list.
 */
package com.zennoria.yzjapplication.tools;

import com.zennoria.yzjapplication.bean.ContactBean;

import java.util.LinkedList;

public class ContactCache {

    static ContactCache instance = new ContactCache();
    private static LinkedList<ContactBean> contacts = new LinkedList<>();

    private ContactCache() {
    }
    public static synchronized ContactCache getInstance() {
        return instance;
    }

    public void setContacts(LinkedList<ContactBean> contacts) {
        ContactCache.contacts = contacts;
    }

    public LinkedList<ContactBean> getContacts() {
        if (contacts == null) {
            contacts = new LinkedList<>();
        }
        return contacts;
    }
}
