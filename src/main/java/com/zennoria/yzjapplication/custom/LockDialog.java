/*
 * Full-screen six-digit PIN pad that checks the entered code with the server before opening a
 * message screen. Each digit key goes through onClick to appendDigit, which stores the digit and
 * lights the matching dot. On the sixth digit the list is joined and passed to checkPassword.
 * checkPassword shows a shared loading dialog and posts the code. On a 200 reply it starts one of
 * two activities, chosen by the user type given to the constructor; on any other code it shows the
 * server message and resets the pad through clearDigits.
 */
package com.zennoria.yzjapplication.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.DL_MsgActivity;
import com.zennoria.yzjapplication.activity.SJ_MsgActivity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:验证密码对话框
 */
public class LockDialog extends Dialog implements View.OnClickListener {

    /**
     * Used both to start activities and to show toasts and the loading dialog from inside the
     * network callback.
     */
    private Context context;
    /**
     * Picks the screen opened after a correct code: 1 opens DL_MsgActivity and any other value
     * opens SJ_MsgActivity.
     */
    private int userType;
    /**
     * Digits in press order, from zero to six entries; its size decides which dot is lit and when
     * the check fires.
     */
    private List<String> pressedDigits = new ArrayList<>();
    /**
     * Dot n switches to the selected drawable when the n-th digit arrives, and clearDigits resets
     * all six.
     */
    private final ImageView dot1, dot2, dot3, dot4, dot5, dot6;
    private UserConfig userConfig = UserConfig.instance();

    public LockDialog(Context context, Display display, int user_type) {
        super(context, R.style.lock_dialog);
        this.context = context;
        this.userType = user_type;
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.lock_dialog, null);
        TextView tx_cancle = (TextView) contentView.findViewById(R.id.tx_cancle);
        tx_cancle.setOnClickListener(this);
        dot1 = (ImageView) contentView.findViewById(R.id.img_1);
        dot2 = (ImageView) contentView.findViewById(R.id.img_2);
        dot3 = (ImageView) contentView.findViewById(R.id.img_3);
        dot4 = (ImageView) contentView.findViewById(R.id.img_4);
        dot5 = (ImageView) contentView.findViewById(R.id.img_5);
        dot6 = (ImageView) contentView.findViewById(R.id.img_6);
        TextView txxt_1 = (TextView) contentView.findViewById(R.id.txxt_1);
        TextView txxt_2 = (TextView) contentView.findViewById(R.id.txxt_2);
        TextView txxt_3 = (TextView) contentView.findViewById(R.id.txxt_3);
        TextView txxt_4 = (TextView) contentView.findViewById(R.id.txxt_4);
        TextView txxt_5 = (TextView) contentView.findViewById(R.id.txxt_5);
        TextView txxt_6 = (TextView) contentView.findViewById(R.id.txxt_6);
        TextView txxt_7 = (TextView) contentView.findViewById(R.id.txxt_7);
        TextView txxt_8 = (TextView) contentView.findViewById(R.id.txxt_8);
        TextView txxt_9 = (TextView) contentView.findViewById(R.id.txxt_9);
        TextView txxt_0 = (TextView) contentView.findViewById(R.id.txxt_0);
        txxt_1.setOnClickListener(this);
        txxt_2.setOnClickListener(this);
        txxt_3.setOnClickListener(this);
        txxt_4.setOnClickListener(this);
        txxt_5.setOnClickListener(this);
        txxt_6.setOnClickListener(this);
        txxt_7.setOnClickListener(this);
        txxt_8.setOnClickListener(this);
        txxt_9.setOnClickListener(this);
        txxt_0.setOnClickListener(this);
        int dialogWidth = display.getWidth();
        int dialogHeight = display.getHeight();
        setContentView(contentView, new ViewGroup.LayoutParams (dialogWidth, dialogHeight));//设置dialog的宽高为屏幕的宽高
    }

    /**
     * Maps each key id to its digit, and ids not listed in the switch are ignored. The cancel key
     * closes the dialog without clearing the digits already entered.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_cancle:
                dismiss();
                break;
            case R.id.txxt_1:
                appendDigit("1");
                break;
            case R.id.txxt_2:
                appendDigit("2");
                break;
            case R.id.txxt_3:
                appendDigit("3");
                break;
            case R.id.txxt_4:
                appendDigit("4");
                break;
            case R.id.txxt_5:
                appendDigit("5");
                break;
            case R.id.txxt_6:
                appendDigit("6");
                break;
            case R.id.txxt_7:
                appendDigit("7");
                break;
            case R.id.txxt_8:
                appendDigit("8");
                break;
            case R.id.txxt_9:
                appendDigit("9");
                break;
            case R.id.txxt_0:
                appendDigit("0");
                break;
        }
    }

    private void appendDigit(String s) {
        // Presses after the sixth digit are dropped, so a code never grows past six entries and
        // only one check starts per full entry.
        if (pressedDigits.size() < 6) {
            pressedDigits.add(s);
            // The new size picks the dot: after pressing 4, 7, 1 the list has size 3, so dot3 is
            // lit.
            switch (pressedDigits.size()) {
                case 1:
                    dot1.setBackgroundResource(R.drawable.lock_sel);
                    break;
                case 2:
                    dot2.setBackgroundResource(R.drawable.lock_sel);
                    break;
                case 3:
                    dot3.setBackgroundResource(R.drawable.lock_sel);
                    break;
                case 4:
                    dot4.setBackgroundResource(R.drawable.lock_sel);
                    break;
                case 5:
                    dot5.setBackgroundResource(R.drawable.lock_sel);
                    break;
                case 6:
                    dot6.setBackgroundResource(R.drawable.lock_sel);
                    break;
            }
            if (pressedDigits.size() == 6) {//密码输完，开始验证
                String pwd = RouteUtils.concatList(pressedDigits);
                // The joined value is normally non-empty after six digits; this guard only skips
                // the request if concatList returns nothing.
                if (!TextUtils.isEmpty(pwd)) {
                    checkPassword(pwd);
                }
            }
        }
    }

    /**
     * 验证密码
     */
    public void checkPassword(final String pwd) {
        // Shown before the request starts; both callbacks below hide it again.
        showLoading(context,context.getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("password", pwd);
        // Sends the code as the "password" parameter of the "face"/"checkpwd" request through
        // ApiClient; the reply is handled in the callback below.
        ApiClient.postWithParams("face", "checkpwd",
                params, new ApiClient.ApiCallback() {
                    @Override
                    public void onFailure(Call call, Exception e, int id) {
                        // A failed request only hides the loading dialog; the stored digits and
                        // lit dots are left as they are.
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(String string) {
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            // Only a code field equal to 200 counts as a correct code, and any
                            // other value takes the wrong-code branch.
                            if (jsonObject.getInt("code") == 200) {//密码正确
                                if (userType == 1) {
                                    context.startActivity(new Intent(context, DL_MsgActivity.class));
                                } else {
                                    context.startActivity(new Intent(context, SJ_MsgActivity.class));
                                }
                                // The PIN dialog closes only after the next screen has been
                                // started.
                                dismiss();
                            } else {//密码错误
                                Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                // Clearing lets the user type a fresh code, because appendDigit
                                // ignores input once six digits are stored.
                                clearDigits();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or that lacks code or msg, ends up here,
                            // and nothing is shown to the user.
                            e.printStackTrace();
                        }
                        // Placed after the try so the loading dialog is hidden even when parsing
                        // fails.
                        dismissLoading();
                    }
                });
    }

    /**
     * Empties the digit list and returns every dot to the unselected drawable, which puts the pad
     * back in its starting state.
     */
    private void clearDigits() {
        pressedDigits.clear();
        dot1.setBackgroundResource(R.drawable.lock_nor);
        dot2.setBackgroundResource(R.drawable.lock_nor);
        dot3.setBackgroundResource(R.drawable.lock_nor);
        dot4.setBackgroundResource(R.drawable.lock_nor);
        dot5.setBackgroundResource(R.drawable.lock_nor);
        dot6.setBackgroundResource(R.drawable.lock_nor);
    }


    /**
     * Created on first use and reused for later checks.
     */
    private LoadingDialog loadingDialog;

    /**
     * 显示加载框
     */
    public void showLoading(Context context, String content) {
        // The dialog is built only once, so the content text from the first call is kept for every
        // later call.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, content);
        }
        loadingDialog.show();
    }

    /**
     * 隐藏加载框
     */
    public Boolean dismissLoading() {
        // Returns true only when a visible loading dialog was closed, and false when none exists
        // or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            return true;
        } else {
            return false;
        }
    }
}
