/*
 * Inflates two edit fields and two buttons. Cancel just closes. Send reads both fields at tap
 * time, passes them to the listener if one is set, and closes either way.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zennoria.yzjapplication.R;

/**
 * Dialog in which a merchant writes a push (title and content); "send" hands both to the listener.
 */
public class SendMessageDialog extends Dialog {

    private SendListener sendListener;

    public SendMessageDialog(Context context) {
        super(context, R.style.mdialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.send_message_dialog, null);
        // Final so the click listener below can read the fields when send is tapped.
        final EditText titleEdit = (EditText) view.findViewById(R.id.ed_title);
        final EditText contentEdit = (EditText) view.findViewById(R.id.ed_content);
        view.findViewById(R.id.tx_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tx_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendListener != null) {
                    // The texts go out as typed, possibly empty, and any checking is left to the
                    // listener.
                    sendListener.sendMessage(titleEdit.getText().toString(), contentEdit.getText().toString());
                }
                // Closes even without a listener, in which case the message is simply discarded.
                dismiss();
            }
        });
        setContentView(view);
    }

    public void setSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }

    public interface SendListener {
        void sendMessage(String title, String content);
    }
}
