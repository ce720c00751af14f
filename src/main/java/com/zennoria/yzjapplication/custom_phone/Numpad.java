/*
 * Inflates the numpad layout into this LinearLayout and passes one AddressText to every key that
 * implements AddressWidget. Those keys are found by walking the child tree recursively. Keys only
 * act after setAddressWidget runs, so call it once the pad has been built.
 */
package com.zennoria.yzjapplication.custom_phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zennoria.yzjapplication.R;

import java.util.ArrayList;
import java.util.Collection;

public class Numpad extends LinearLayout implements AddressWidget {

	public Numpad(Context context,  boolean skipCallButton) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.numpad, this);
		setLongClickable(true);
		onFinishInflate();
	}	
	public Numpad(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.numpad, this);		
		setLongClickable(true);		
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected final void onFinishInflate() {		
		super.onFinishInflate();		
	}


	@Override
	public void setAddressWidget(AddressText addressWidget) {
		//pass the address widget on to every key
		for(AddressWidget keyWidget : findChildrenOfType(this,AddressWidget.class)) { 
			keyWidget.setAddressWidget(addressWidget);			
		}		
	}
		
	/**
	 * A ViewGroup child is searched but never tested against clz itself, so only leaf views are
	 * returned, in depth-first layout order.
	 */
	private final <T> Collection<T> findChildrenOfType(ViewGroup parentView,Class<T> clz) {
	    Collection<T> result = new ArrayList<T>();
	    for (int i = 0; i < parentView.getChildCount(); i++) {
	        View childView = parentView.getChildAt(i);
	        if (childView instanceof ViewGroup) {
	            result.addAll(findChildrenOfType((ViewGroup) childView, clz));
	        } else if(clz.isInstance(childView)) {
	            result.add(clz.cast(childView));
	        }	        
	    }	    
	    
	    return result;
	}

	public void setPlayDtmf(boolean playTone) {
	}

}
