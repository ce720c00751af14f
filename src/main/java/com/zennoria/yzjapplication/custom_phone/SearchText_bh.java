/*
 * The contact search field of the dialer list. Each text change filters the list given to
 * setContactsLists and passes the matches to the TXL_List_Fragment set by setResultScreen.
 * Matching runs on the main thread inside onTextChanged, over the whole list on every keystroke.
 */
package com.zennoria.yzjapplication.custom_phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zennoria.yzjapplication.fragment.TXL_List_Fragment;
import com.zennoria.yzjapplication.tools.Contact;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class SearchText_bh extends EditText {

	/**
	 * The list is searched as given and not copied, so later changes to it show in the next
	 * search.
	 */
	private List<Contact> contacts;
	private TXL_List_Fragment dialer;
	
	public void setResultScreen(TXL_List_Fragment dialer){
		this.dialer = dialer;
	}
	
	public void setContactsLists(List<Contact> contacts){
		this.contacts = contacts;
	}
	
	public SearchText_bh(Context context) {
		super(context);
	}
	
	public SearchText_bh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SearchText_bh(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
	
	@Override
    protected void onTextChanged(final CharSequence text, final int start,
    						final int lengthBefore, final int lengthAfter) {
		
		// Filtering needs setResultScreen to have run; setContactsLists alone filters nothing.
		if(dialer!=null)
			filterContacts(text.toString());

		super.onTextChanged(text, start, lengthBefore, lengthAfter);		
	}

	/**
	 * Empty or missing contacts leaves the dialer unchanged; an empty keyword restores the full
	 * list.
	 */
	public synchronized void filterContacts(String keyword) {
		if(contacts == null || contacts.size() < 1)
			return;				
		if(keyword==null || "".equals(keyword)){		
			// Hands over the original list object itself, not a copy.
			dialer.refreshContacts(contacts);

			
			return;
		}
		
		List<Contact> allRdata = new ArrayList<Contact>();//存放 name 和 name_pinyin 和 name_first_letter和 num 有符合包含 keyword 的

		// Name and number match anywhere, pinyin and first letters only as a prefix; each contact
		// is added at most once, in list order.
		for(Contact contact:contacts){
			// name and num are read without a null check, so both must be set on every contact.
			if(contact.name.indexOf(keyword)>-1){
				if(contacts.contains(contact))
					allRdata.add(contact);
			}else if(contact.num.indexOf(keyword)>-1){
				if(contacts.contains(contact))
					allRdata.add(contact);
			}else if (contact.name_pinyin != null && contact.name_pinyin.startsWith(keyword)) {
				if(contacts.contains(contact))
					allRdata.add(contact);
			}else if (contact.name_first_letter != null && contact.name_first_letter.startsWith(keyword)) {
				if(contacts.contains(contact))
					allRdata.add(contact);
			}
		}
		// With no match, the dialer receives an empty list, not the full one.
		dialer.refreshContacts(allRdata);
	}
	

}
