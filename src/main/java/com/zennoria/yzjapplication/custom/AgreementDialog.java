/*
 * Shows a modal agreement prompt whose message text has two tappable, colored ranges, each opening
 * WebActivity with an article URL from AppTools.getArticleUrl. The cancel and ok buttons both
 * dismiss the dialog first, then report onDecline or onAgree to the AgreementListener given
 * through setListener, if one was set. With no listener, the buttons only close the dialog.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.WebActivity;

public class AgreementDialog extends Dialog implements View.OnClickListener{
    private TextView cancelView,okView;
    public AgreementListener listener;
    private Context context;
    public AgreementDialog(Context context) {
        super(context, R.style.mdialog);
        this.context=context;
        View view=LayoutInflater.from(getContext()).inflate(R.layout.agreememnt_dialog,null);
        this.cancelView= (TextView) view.findViewById(R.id.tx_cancle);
        this.cancelView.setOnClickListener(this);
        this.okView= (TextView) view.findViewById(R.id.tx_ok);
        this.okView.setOnClickListener(this);

        TextView messageView= (TextView) view.findViewById(R.id.tx_msg);

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String prefix=context.getString(R.string.agreement_2);
        spannableString.append(prefix);
        // The offsets 47–53 and 54–60 are fixed character positions inside the agreement_2 string.
        // If that text changes length or wording, the tappable ranges drift off their words.
        // SpannableStringBuilder.setSpan throws IndexOutOfBoundsException once an end offset
        // passes the text length.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(new Intent(context, WebActivity.class).putExtra("url", com.zennoria.yzjapplication.tools.AppTools.getArticleUrl("userprotocol")));
            }
        },47,53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//用户协议
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(new Intent(context, WebActivity.class).putExtra("url", com.zennoria.yzjapplication.tools.AppTools.getArticleUrl("privacy")));
            }
        },54,60,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//隐私政策
        // Each range gets its own ForegroundColorSpan instance because setting one span object
        // twice only moves it to the second range.
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#436dca"));
        spannableString.setSpan(foregroundColorSpan1, 47, 53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#436dca"));
        spannableString.setSpan(foregroundColorSpan2, 54, 60, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps to ClickableSpan.onClick; without it the spans
        // would be drawn but not respond.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(spannableString);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // In both branches dismiss() runs before the callback, so the listener always sees the
        // dialog already closed.
        switch (v.getId()){
            case R.id.tx_cancle:
                dismiss();
                if (this.listener!=null){
                    listener.onDecline();
                }
                break;
            case R.id.tx_ok:
                dismiss();
                if (this.listener!=null){
                    listener.onAgree();
                }
                break;
        }

    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    public interface AgreementListener{
        void onDecline();
        void onAgree();
    }
}
