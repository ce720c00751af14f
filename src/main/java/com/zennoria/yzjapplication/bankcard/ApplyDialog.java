/*
 * Collects a name, phone number and ID card number in a dialog and passes them to a registered
 * ApplyListener. The constructor inflates the layout and routes the cancel and OK views to
 * onClick. setListener must be called before OK can do anything. The listener gets the three
 * strings only after the dialog has dismissed itself.
 */
package com.zennoria.yzjapplication.bankcard;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.UserConfig;

public class ApplyDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private ImageView cancelButton;
    private UserConfig userConfig;
    private TextView okButton;
    private EditText nameEdit,phoneEdit,idCardEdit;
    private ApplyListener listener;

    public ApplyDialog(Context context) {
        super(context, R.style.mdialog);
        this.context=context;
        userConfig = UserConfig.instance();
        // Inflated with a null parent, so the XML root's layout params are not applied;
        // setContentView below makes this view the dialog body.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bank_card_dialog, null);
        cancelButton=view.findViewById(R.id.img_cancle);
        cancelButton.setOnClickListener(this);
        nameEdit=view.findViewById(R.id.edit_name);
        phoneEdit=view.findViewById(R.id.edit_phone_num);
        idCardEdit=view.findViewById(R.id.tx_cdcard_num);
        okButton=view.findViewById(R.id.tx_ok);
        okButton.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_cancle:
                dismiss();
                break;
            // Fields are checked in the order name, phone, ID card. The first empty one shows a
            // toast and returns, leaving the dialog open for correction. Only emptiness is tested,
            // so a single space passes.
            case R.id.tx_ok:
                String name=nameEdit.getText().toString();
                String phone=phoneEdit.getText().toString();
                String idCard=idCardEdit.getText().toString();
                if(TextUtils.isEmpty(name)){
                    Toast.makeText(context,"请输入您的姓名",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(context,"请输入您的手机号",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(idCard)){
                    Toast.makeText(context,"请输入您的身份证号",Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no listener set, valid input is dropped and the dialog stays open.
                if(listener!=null){
                    dismiss();
                    listener.submitApply(name,phone,idCard);
                }
                break;
        }

    }

    public void setListener(ApplyListener listener) {
        this.listener = listener;
    }

    public interface ApplyListener {
        void submitApply(String name, String mobile, String card);
    }
}
