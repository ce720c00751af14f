/*
 * Shows a coupon serial number as text and as a QR image under a title supplied by the caller,
 * with a close icon that dismisses the dialog. The image is built once in the constructor. An
 * empty or null serial skips it and leaves the image view as the layout defines it.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.tools.QrCodeGenerator;

public class CouponShowDialog extends Dialog implements View.OnClickListener {
    public CouponShowDialog(@NonNull Context context, String sn, String qrTitle) {
        super(context,R.style.mdialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.coupon_show_dialog, null);
        TextView titleTextView = view.findViewById(R.id.tx_txt);
        TextView snTextView = view.findViewById(R.id.tx_code);
        ImageView snImageView = view.findViewById(R.id.img_sn);
        ImageView closeImageView = view.findViewById(R.id.img_close);
        closeImageView.setOnClickListener(this);
        titleTextView.setText(qrTitle);
        snTextView.setText(sn);

        if (!TextUtils.isEmpty(sn)) {
            try {
                // Builds the QR bitmap for sn with size argument 400. A WriterException is only
                // logged, so the serial text still shows without the image.
                Bitmap bitmap = QrCodeGenerator.createQrBitmap(sn, 400);
                if (bitmap != null) {
                    snImageView.setImageBitmap(bitmap);
                }
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }

        setContentView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                dismiss();
                break;
        }
    }
}
