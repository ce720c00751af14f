/*
 * Builds a dialog from call_dialog whose visible button and tip depend on the type passed in, and
 * reports the tapped button through an optional OnSelectListener. Type 1 shows go_get_SQ with the
 * first tip, and type 2 shows go_get_wx with the second tip. Any other type changes no visibility,
 * so the layout's own settings apply. Every click first dismisses the dialog, then passes a button
 * code to the listener if one is set, so setListener may be called at any time before the click.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;

public class CallDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView goToGetSQ, goToGetWX,okCall;
    /**
     * Read only inside the constructor to choose which views are shown.
     */
    private int type;

    /**
     * Null until setListener is called; until then a click only dismisses the dialog.
     */
    private OnSelectListener listener;

    public CallDialog(Context context, int type) {
        super(context, R.style.mdialog);
        this.context = context;
        this.type = type;

        View dlg = LayoutInflater.from(getContext()).inflate(R.layout.call_dialog, null);
         goToGetSQ = (TextView) dlg.findViewById(R.id.go_get_SQ);
        goToGetWX = (TextView) dlg.findViewById(R.id.go_get_wx);
        okCall= (TextView) dlg.findViewById(R.id.ok_call);
        goToGetSQ.setOnClickListener(this);
        okCall.setOnClickListener(this);
        goToGetWX.setOnClickListener(this);
        TextView tipOne= (TextView) dlg.findViewById(R.id.tx_tip_1);
        TextView tipTwo= (TextView) dlg.findViewById(R.id.tx_tip_2);
        // ok_call is set GONE in both branches, so it can appear only for other type values, and
        // only if the layout shows it.
        if (type == 1) {
            goToGetSQ.setVisibility(View.VISIBLE);
            goToGetWX.setVisibility(View.GONE);
            okCall.setVisibility(View.GONE);
            tipOne.setVisibility(View.VISIBLE);
            tipTwo.setVisibility(View.GONE);
        }
        else if (type == 2) {
            goToGetSQ.setVisibility(View.GONE);
            goToGetWX.setVisibility(View.VISIBLE);
            okCall.setVisibility(View.GONE);
            tipOne.setVisibility(View.GONE);
            tipTwo.setVisibility(View.VISIBLE);
        }
        setContentView(dlg);
    }

    @Override
    public void onClick(View view) {
        // The code sent depends on which button was tapped, not on the constructor type: go_get_SQ
        // gives 1, go_get_wx gives 2, and ok_call gives 3.
        switch (view.getId()) {
            case R.id.go_get_SQ:
                dismiss();
                if (listener != null) {
                    listener.onSelect(1);
                }
                break;
            case R.id.ok_call:
                dismiss();
                if (listener != null) {
                    listener.onSelect(3);
                }
                break;
            case R.id.go_get_wx:
                dismiss();
                if (listener != null) {
                    listener.onSelect(2);
                }
                break;

        }
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives 1, 2 or 3 from onClick; for types 1 and 2 the code matches the constructor type,
     * because only that type's button is visible.
     */
    public interface OnSelectListener {
        void onSelect(int type);
    }
}
