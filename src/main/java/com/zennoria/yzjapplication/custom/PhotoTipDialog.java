package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

public class PhotoTipDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView cancelButton;
    private UserConfig userConfig = UserConfig.instance();

    public PhotoTipDialog(Context context, int type) {
        super(context, R.style.mdialog);
        this.context = context;
        View dlg = LayoutInflater.from(getContext()).inflate(R.layout.test_dialog, null);
        cancelButton = (ImageView) dlg.findViewById(R.id.img_cancle);
        cancelButton.setOnClickListener(this);
        TextView txTip = (TextView) dlg.findViewById(R.id.tx_msg);
        ImageView imgMsg= (ImageView) dlg.findViewById(R.id.img);

        // Any type other than 1, including 0 or negative values, takes the second tip.
        if(type==1){
            txTip.setText("需要拍出完整牌匾、门框（建议正对店铺2米处拍摄）");
            // The example is set as the background, so it is stretched to fill the ImageView's
            // bounds.
            imgMsg.setBackgroundResource(R.mipmap.img_sj_01);
        }else {
            txTip.setText("需要真实反馈用餐环境（收银台、用餐桌椅等）");
            imgMsg.setBackgroundResource(R.mipmap.img_sj_02);
        }
        setContentView(dlg);
    }

    @Override
    public void onClick(View view) {
        // img_cancle is the only view given this listener, so it is the only case.
        switch (view.getId()) {
            case R.id.img_cancle:
                dismiss();
                break;
        }
    }
}
