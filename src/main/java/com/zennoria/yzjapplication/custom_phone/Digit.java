/*
 * A dialpad key: a TextView whose first character is appended to a shared AddressText when tapped.
 * Listeners are attached in onTextChanged once the key has text and capture that first character.
 * A key whose text is "0+" also inserts "+" at the cursor on a long press. A key tagged "#" first
 * reads the clipboard: an all-digit clip replaces the whole number, and otherwise the key's
 * character is appended. Taps do nothing until setAddressWidget runs, which Numpad does for each
 * key.
 */
package com.zennoria.yzjapplication.custom_phone;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("AppCompatCustomView")
public class Digit extends TextView implements AddressWidget {
	private AddressText addressWidget;
	private boolean playDtmf;
	
	@Override
	public void setAddressWidget(AddressText addressWidget) {
		this.addressWidget=addressWidget;		
	}

	public void setPlayDtmf(boolean playTone) {
		this.playDtmf=playTone;
	}
	
	@Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		// A key with empty text gets no listener. Each later text change installs a fresh listener
		// holding the new first character.
		if(text==null || text.length()<1)
			return;		
		final KeyPressListener listener = new KeyPressListener();	
		setOnClickListener(listener);
		setOnTouchListener(listener);		
		// Only a key whose text is "0+" gets the long-press handler.
		if("0+".equals(text))
			setOnLongClickListener(listener);		
	}

	public Digit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLongClickable(true);       
    }
    

	public Digit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(true);        
    }
    
    public Digit(Context context) {
        super(context);
        setLongClickable(true);
    }

	/**
	 * Returns the trimmed text of the first clip item, or "" when there is no clip or it is empty.
	 * A non-empty clip is cleared right after being read.
	 */
	private String pasteFromClipboard(Context context) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		String pasteData = "";
		ClipData cd = clipboard.getPrimaryClip();
		if (cd != null) {
			ClipData.Item item = cd.getItemAt(0);
			if (item != null && !TextUtils.isEmpty(item.getText())) {
				pasteData = item.getText().toString().trim();
				if (!TextUtils.isEmpty(pasteData)) {
					clearClipboard(context);
				}
			}
		}
		return pasteData;
	}

	@SuppressWarnings("deprecation")
	public void clearClipboard(Context context) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		try {
			if (clipboard != null) {
				// Sets the primary clip to itself and then blanks the text; any exception is
				// ignored.
				ClipData cd = clipboard.getPrimaryClip();
				clipboard.setPrimaryClip(cd);
				clipboard.setText(null);
			}
		} catch (Exception e) {
		}
	}
    
    private class KeyPressListener implements OnClickListener,OnLongClickListener,OnTouchListener {
		
		final char digitChar;
		
		KeyPressListener(){
			// subSequence(0,1) needs non-empty text, which the length check in onTextChanged
			// guarantees.
			String digitCharSequence = Digit.this.getText().subSequence(0,1).toString();
			digitChar = digitCharSequence.charAt(0);			
		}

		@Override
		public void onClick(View v) {
			if(Digit.this.addressWidget==null)
				return;

			//add the dialed digit to the number				
			int cursor = Digit.this.addressWidget.getSelectionStart();
			// With no selection the cursor falls back to the text length. The cursor only gates
			// the branch: digits are always appended at the end, not inserted at the cursor.
			if (cursor == -1)
				cursor=Digit.this.addressWidget.length();
			if (cursor >= 0) {
				if (Digit.this.getTag() != null && Digit.this.getTag().equals("#")) {
					String pasteData=pasteFromClipboard(Digit.this.getContext());
					if (!TextUtils.isEmpty(pasteData)) {
						// matches needs the whole clip to be digits. "13800" replaces the number,
						// while "138-00" appends the key's character, and the clipboard was
						// already cleared either way.
						Pattern pattern = Pattern.compile("[0-9]*");
						Matcher isNum = pattern.matcher(pasteData);
						if (isNum.matches()) {
							// setText runs AddressText.onTextChanged, which clears its display
							// name.
							Digit.this.addressWidget.setText(pasteData);
						}else {
							Digit.this.addressWidget.setText(Digit.this.addressWidget.getText() + String.valueOf(digitChar));
						}
					}else {
						Digit.this.addressWidget.setText(Digit.this.addressWidget.getText() + String.valueOf(digitChar));
					}
				}else {
					Digit.this.addressWidget.setText(Digit.this.addressWidget.getText() + String.valueOf(digitChar));
				}

			}
		}

		@Override
		public boolean onLongClick(View arg0) {
			if(Digit.this.addressWidget==null)
				return true;
			
			//insert a plus sign at the cursor
			int cursor = Digit.this.addressWidget.getSelectionStart();
			if (cursor == -1)
				cursor=Digit.this.addressWidget.getEditableText().length();
			if (cursor >= 0) {
				// Unlike onClick, this inserts at the cursor rather than appending.
				Digit.this.addressWidget.getEditableText().insert(
						cursor, "+");				
			}
			// Returning true consumes the long press, so no click follows it.
			return true;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			
			// Returning false lets click and long-click handling go on as normal.
			return false;
		}
		
	}

}
