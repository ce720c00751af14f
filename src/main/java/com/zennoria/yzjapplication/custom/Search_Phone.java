/*
 * An EditText that filters a contact list as the user types. setContactsLists supplies the
 * contacts and setResultScreen supplies the Attention_activity. After that, each text change runs
 * filterContacts, which hands activity.refreshContacts either the full list for empty text or the
 * matching subset. Both setters must be called before results appear.
 */
package com.zennoria.yzjapplication.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zennoria.yzjapplication.activity.Attention_activity;
import com.zennoria.yzjapplication.tools.Contact;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class Search_Phone extends EditText {
    private Attention_activity activity;
    private List<Contact> contacts;


    public void setResultScreen(Attention_activity activity) {
        this.activity = activity;
    }

    public void setContactsLists(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public Search_Phone(Context context) {
        super(context);
    }

    public Search_Phone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Search_Phone(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onTextChanged(final CharSequence text, int start, int count, int after) {
        // Filtering runs only after setResultScreen has set the activity; onTextChanged can also
        // fire during the EditText constructor, before any field is set.
        if(activity != null) {
            filterContacts(text.toString());
        }
        super.onTextChanged(text, start, count, after);
    }

    // 根据关键字过滤联系人
    public synchronized void filterContacts(final String filterStr) {
        // With no contacts, or an empty list, the activity is not refreshed, so whatever it showed
        // before stays.
        if (contacts == null || contacts.size() < 1) {
            return;
        }
        if (filterStr == null || "".equals(filterStr)) {
            // 如果关键字为空，显示所有联系人
            activity.refreshContacts(contacts);
        } else {
            // 存储过滤后匹配的联系人
            List<Contact> filterList = new ArrayList<>();

            // A contact matches if its name or number contains the text anywhere, or its
            // name_pinyin or name_first_letter starts with it. Matching is case-sensitive. The
            // else-if chain adds each contact at most once, keeping list order. For example, "zh"
            // matches a contact whose pinyin starts with "zh" even when the name itself lacks
            // those letters.
            for (Contact contact : contacts)
            {
                // name and num are read without null checks, so every contact needs both.
                if (contact.name.indexOf(filterStr) > -1)
                {
                    if (contacts.contains(contact)) {
                        filterList.add(contact);
                    }
                }
                else if (contact.num.indexOf(filterStr) > -1) {
                    if (contacts.contains(contact)) {
                        filterList.add(contact);
                    }
                }
                else if (contact.name_pinyin != null
                        && contact.name_pinyin.startsWith(filterStr)) {
                    if (contacts.contains(contact)) {
                        filterList.add(contact);
                    }
                }
                else if (contact.name_first_letter != null
                        && contact.name_first_letter.startsWith(filterStr)) {
                    if (contacts.contains(contact)) {
                        filterList.add(contact);
                    }
                }
            }
            activity.refreshContacts(filterList);
        }
    }
}
