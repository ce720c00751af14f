/*
 * Backspace key for the AddressText. A tap removes the character before the cursor, or the last
 * character when the cursor is at 0. A long press clears all text. Both handlers use addressWidget
 * directly, so setAddressWidget must run before the user can press the key.
 */
package com.zennoria.yzjapplication.custom_phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class EraseButton extends ImageView implements View.OnClickListener, View.OnLongClickListener , AddressWidget{

	private AddressText addressWidget;

	public EraseButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (this.addressWidget.getText().length() > 0) {
			int cursor = this.addressWidget.getSelectionStart();

			if (cursor == -1)
				this.addressWidget.getEditableText().length();
			else if (cursor > 0) {
				// For example, "1234" with the cursor at 2 becomes "134".
				this.addressWidget.getEditableText().delete(cursor - 1, cursor);
			} else {

				// With the cursor at 0 the last character goes instead, so "1234" becomes "123".
				String str = this.addressWidget.getText().toString();
				str = str.substring(0, str.length() - 1);
				this.addressWidget.setText(str);

			}
		}
	}

	@Override
	public boolean onLongClick(View view) {
		this.addressWidget.getEditableText().clear();
		// Returning true consumes the long press so the tap handler does not run as well.
		return true;
	}

	@Override
	public void setAddressWidget(AddressText addressText) {
		this.addressWidget = addressText;
	}

}
