/*
 * Edit field for a dialled number that also carries a display name for it. Every text change
 * clears that name and sends the new text to an optional listener. Once the view has a width its
 * text size is set to 25, and its measured height is four times the height the superclass
 * measured.
 */
package com.zennoria.yzjapplication.custom_phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class AddressText extends EditText {

    /**
     * Null until set. clearDisplayedName sets it to "" rather than null.
     */
    private String displayedName;
    public interface TextListener {
        void onText(String text);
    }
    private TextListener listener;
    private Paint paint = new Paint();

    public void setListener(TextListener l) {
        listener = l;
    }

    public AddressText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.set(getPaint());
    }


    public void clearDisplayedName() {
        displayedName="";
    }

    public String getDisplayedName(){
        return displayedName;
    }

    public void setContactAddress(String num  , String displayedName){
        // setText runs onTextChanged, which clears the name, so the name must be assigned after
        // this line to survive.
        setText(num);
        this.displayedName = displayedName;
    }
    public void setDisplayedName(String displayedName) {
        this.displayedName = displayedName;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int lengthBefore, final int lengthAfter) {

        // Every edit clears the name, including the one made by setContactAddress.
        clearDisplayedName();

        // Before layout getWidth is 0, so this call changes nothing.
        adjustTextSize(getWidth() , getHeight());

        if(listener!=null)
            listener.onText(text.toString());

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    protected void onSizeChanged(final int w, final int h,
                                 final int oldw, final int oldh) {

        // Only a change of width re-applies the text size.
        if (w != oldw)
            adjustTextSize(getWidth(), getHeight());
    }

    private void adjustTextSize(int viewWidth , int viewHeight) {

        // Returns without change when the width is 0 or less. Otherwise the size is always 25, in
        // sp units under setTextSize.
        if (viewWidth <= 0)
            return;
        int size = 25;

        //set the edit text's text size to our size
        setTextSize(size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //backgroundWidth/backgroundHeight = background size
        int backgroundWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The width comes from the spec size and the height from the superclass measurement. For
        // example, a measured height of 40 px is reported as 160 px.
        int backgroundHeight = getMeasuredHeight();

        //resize to fit in the background..
        adjustTextSize(backgroundWidth , backgroundHeight);

        //set to 4 x bg height
        setMeasuredDimension(backgroundWidth, backgroundHeight*4);
    }



}
