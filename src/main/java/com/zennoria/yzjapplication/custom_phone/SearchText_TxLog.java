/*
 * Each text change filters the contact list set through setContactsLists again and hands the
 * result to the TXL_Fragment set through setResultScreen.
 */
package com.zennoria.yzjapplication.custom_phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zennoria.yzjapplication.bean.ContactBean;
import com.zennoria.yzjapplication.fragment.TXL_Fragment;

import java.util.LinkedList;

/** The call history's search field: filters the history rows by name or number as the user types. */
@SuppressLint("AppCompatCustomView")
public class SearchText_TxLog extends EditText {

	private LinkedList<ContactBean> contacts;
	private TXL_Fragment history;

	public void setResultScreen(TXL_Fragment history){
		this.history = history;
	}

	public void setContactsLists(LinkedList<ContactBean> contacts){
		this.contacts = contacts;
	}

	public SearchText_TxLog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
							final int lengthBefore, final int lengthAfter) {
		// Filtering is skipped until setResultScreen has run.
		if(history!=null)
			filterContacts(text.toString());
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	public synchronized void filterContacts(String keyword) {
		// With no contacts nothing is refreshed at all. An empty keyword shows the full list
		// again.
		if(contacts == null || contacts.size() < 1)
			return;
		if(keyword==null || "".equals(keyword)){
			history.refreshHistory(contacts);
			return;
		}
		LinkedList<ContactBean> found = new LinkedList<ContactBean>();
		for(ContactBean contact:contacts){
			// A case-sensitive substring match on name or number, so "138" finds the number
			// "13800001111". Rows with both fields null never match, and list order is kept.
			if((contact.contactName != null && contact.contactName.contains(keyword))
					|| (contact.contactNumber != null && contact.contactNumber.contains(keyword)))
				found.add(contact);
		}
		history.refreshHistory(found);
	}
}
