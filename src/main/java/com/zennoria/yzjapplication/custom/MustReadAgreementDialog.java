/*
 * Builds the agreement dialog in its constructor and starts the countdown at once, before show is
 * ever called. Two flags gate the continue button. The scroll view's touch listener sets
 * scrolledToEnd, or onFinish sets it for short text, and only onFinish sets timeUp. Whichever
 * place sets the last missing flag repaints the button and makes it clickable. onClick checks both
 * flags again before opening the activity chosen by type, and both exits cancel the timer first.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.SJ_Join_Apply_Activity;
import com.zennoria.yzjapplication.activity.Up_Activity;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DensityUtil;

/**
 * Agreement dialog whose continue button works only once the text has been scrolled to the end and
 * the countdown has finished. The two flags can be set in either order. Type 1 is the merchant
 * agreement before SJ_Join_Apply_Activity, any other type the upgrade agreement before Up_Activity.
 */
public class MustReadAgreementDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Both flags start false and are never reset, so once the button is enabled it stays enabled
     * for the dialog's life.
     */
    private boolean scrolledToEnd, timeUp;

    private ImageView cancelButton;
    private ScrollView scrollView;
    private TextView contentText, nextButton;
    private ContinueCountDown countDown;
    private int type;

    public MustReadAgreementDialog(Context context, int type) {
        super(context, R.style.mdialog);
        this.context = context;
        this.type = type;
        View dlg = LayoutInflater.from(getContext()).inflate(R.layout.up_tip_dialog, null);
        cancelButton = (ImageView) dlg.findViewById(R.id.img_cancle);
        cancelButton.setOnClickListener(this);
        contentText = (TextView) dlg.findViewById(R.id.txt);

        // Type 1 shows the text from AppConfig.traderAgreement, and any other type shows
        // AppConfig.systemAgreement. The same type later picks the activity that opens.
        if (type == 1) {
            contentText.setText(AppConfig.traderAgreement);
        } else {
            contentText.setText(AppConfig.systemAgreement);
        }
        nextButton = (TextView) dlg.findViewById(R.id.tx_next);
        nextButton.setOnClickListener(this);


        scrollView = (ScrollView) dlg.findViewById(R.id.scroll_view);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    // The check runs only while dragging. If the content never needs scrolling,
                    // onFinish sets the flag instead.
                    case MotionEvent.ACTION_MOVE:
                        View child = scrollView.getChildAt(0);
                        // Bottom reached when the child's height fits within scroll offset plus
                        // visible height. For example, child 1200, scrollY 800 and height 400
                        // counts as the end.
                        if (child.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
                            scrolledToEnd = true;
                            // scrolledToEnd is already true here, so this only waits on timeUp. If
                            // the timer is still running, onFinish enables the button later.
                            if (scrolledToEnd && timeUp) {
                                // The red background marks the button as usable. The same two
                                // calls appear in onFinish.
                                nextButton.setBackgroundResource(R.drawable.oval_red_bg);
                                nextButton.setClickable(true);
                            }

                        }

                        break;
                }
                // Returning false leaves the touch to the ScrollView so scrolling still happens.
                return false;
            }
        });

        // Fallback duration, in milliseconds, for the countdown. A non-numeric AppConfig.agreementCountdownMillis
        // is ignored and keeps this value.
        long millis = 20;
        if (!TextUtils.isEmpty(AppConfig.agreementCountdownMillis)) {
            try {
                // Long.valueOf throws for text such as "abc", and the empty catch swallows it, so
                // the fallback value stays.
                millis = Long.valueOf(AppConfig.agreementCountdownMillis);
            } catch (Exception e) {
            }
        }


        // Ticks every 1000 ms, and the value above is the total countdown time in milliseconds.
        countDown = new ContinueCountDown(millis, 1000);
        if (countDown != null) {
            countDown.start();
        }
        setContentView(dlg);
    }

    @Override
    public void onClick(View view) {
        // Only the cancel icon and the continue button register this listener, so only they reach
        // this switch.
        switch (view.getId()) {
            case R.id.img_cancle:
                // The timer is cancelled before dismissing so that no further ticks touch the
                // button.
                if (countDown != null) {
                    countDown.cancel();
                }
                dismiss();
                break;
            case R.id.tx_next:
                // Both conditions are required. Otherwise a toast names the first unmet one, and
                // scrolling is checked before time.
                if (scrolledToEnd && timeUp) {

                    if (countDown != null) {
                        countDown.cancel();
                    }
                    if (type == 1) {
                        // The next screen is started from the dialog's context before the dialog
                        // is dismissed.
                        context.startActivity(new Intent(context, SJ_Join_Apply_Activity.class));
                    } else {
                        context.startActivity(new Intent(context, Up_Activity.class));
                    }
                    dismiss();
                } else if (!scrolledToEnd) {
                    Toast.makeText(context, context.getString(R.string.read_over), Toast.LENGTH_SHORT).show();
                } else if (!timeUp) {
                    // Reached only when scrolling is done but the countdown is still running.
                    Toast.makeText(context, context.getString(R.string.read_time), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * An inner, non-static class, so its callbacks can update nextButton and the two flags of the
     * enclosing dialog directly.
     */
    class ContinueCountDown extends CountDownTimer {
        public ContinueCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Adds one second so the label rounds up. For example, 4500 ms left shows 5s, and the
            // last tick never shows 0s.
            nextButton.setText("同意并继续(" + (millisUntilFinished + 1000) / 1000 + "s)");

        }

        @Override
        public void onFinish() {
            // The final label drops the seconds counter.
            nextButton.setText("同意并继续");
            timeUp = true;
            //判断是否内容超出屏幕
            if (contentText.getMeasuredHeight() < DensityUtil.dip2px(context, 200.0F)) {
                scrolledToEnd = true;
            }

            // Repeats the touch listener's enabling, for the case where scrolling finished first
            // or was not needed.
            if (scrolledToEnd && timeUp) {
                nextButton.setBackgroundResource(R.drawable.oval_red_bg);
                nextButton.setClickable(true);
            }

        }
    }

}
