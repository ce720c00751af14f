/*
 * Shows a prompt with a cancel icon and a face-recognition entry. Tapping the entry starts
 * Face_Recognition_Actitity with the constructor's type and an isbind extra of false, then closes
 * the dialog. The cancel icon only closes it.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Face_Recognition_Actitity;

public class FaceDialog extends Dialog implements View.OnClickListener {
    private ImageView cancelButton;
    private Context context;
    /**
     * Passed on unchanged as the "type" extra; nothing in this class reads its value.
     */
    private int type;

    public FaceDialog(Context context, int type) {
        super(context, R.style.mdialog);
        this.context = context;
        this.type = type;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.face_dialog, null);
        cancelButton = (ImageView) view.findViewById(R.id.img_cancle);
        cancelButton.setOnClickListener(this);
        TextView faceText = view.findViewById(R.id.tx_face);
        faceText.setOnClickListener(this);
        setContentView(view);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cancle:
                dismiss();
                break;
            case R.id.tx_face:
                // Always sends isbind false, so only the type extra differs between launches from
                // this dialog.
                context.startActivity(new Intent(context, Face_Recognition_Actitity.class)
                        .putExtra("type", type)
                        .putExtra("isbind", false));
                dismiss();
                break;
        }
    }
}
