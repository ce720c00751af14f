/*
 * Common base of the app's activities: onCreate sets context, inflates the subclass layout, then
 * runs initViews, initData and initListeners in that order, so views exist before data fills them
 * and listeners come last. Since the class is itself a View.OnClickListener, a subclass passes
 * this to setOnClickListener and receives the click in viewClick. Around that it bundles shared
 * helpers: main-thread toasts, a single tracked loading dialog, dialogs that end in onDialogOk,
 * logout, soft keyboard, clipboard, status bar colour and an installed-package check.
 */
package com.zennoria.yzjapplication.base;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Main_Page_Activity;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadingDialog;

/**
 * Base of the app's screens: inflates getLayoutId(), then runs initViews, initData and
 * initListeners; clicks of views registered with this activity go to viewClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Context context;
    /**
     * Handler() binds to the looper of the thread creating the activity, normally the main thread,
     * so posted tasks run there.
     */
    protected Handler handler = new Handler();
    protected Gson gson = new Gson();
    /**
     * At most one loading dialog is tracked at a time; showLoadingDialog replaces it and
     * dismissLoadingDialog clears it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so that every init hook can already use context.
        context = this;
        setContentView(getLayoutId());
        initViews();
        initData();
        initListeners();
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    public void viewClick(View v) {
    }

    @Override
    public void onClick(View v) {
        // Every click registered with this activity reaches viewClick, which does nothing unless a
        // subclass overrides it.
        viewClick(v);
    }

    /** Called when the user confirms the dialog of showConfirmDialog or showDialogWithTitle. */
    public void onDialogOk() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // The cast is unchecked: a wrong T compiles and fails with ClassCastException only where
        // the result is assigned. findViewById returns null when no view has the id.
        return (T) findViewById(id);
    }

    public <T extends View> T findView(int id) {
        return getView(id);
    }

    /** Also from a worker thread (a screen's geocoding thread tells its failure this way). */
    public void showToast(CharSequence msg) {
        // runOnUiThread runs the lambda at once on the main thread and posts it from any other
        // thread.
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    public void toast(CharSequence msg) {
        showToast(msg);
    }

    public void showLoadingDialog(Context context, String msg) {
        // Dismissing first means a repeated call never leaves an earlier dialog on screen with no
        // reference left to close it.
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(context, msg);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a second dismiss does nothing.
        loadingDialog = null;
    }

    public void showConfirmDialog(Context context, String msg) {
        // Cancel has no listener and only closes the dialog; only OK reaches onDialogOk.
        new AlertDialog.Builder(context).setMessage(msg)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDialogOk();
                    }
                }).show();
    }

    public void showDialogWithTitle(Context context, String title, String msg) {
        // This dialog has only an OK button, which also calls onDialogOk.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(R.string.ok, (dialog, which) -> onDialogOk()).show();
    }

    /** Clears the saved user and shows the main screen again. */
    public void logout() {
        clearUserData();
        Intent intent = new Intent(this, Main_Page_Activity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the task, so Back after logout cannot
        // return to a logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void clearUserData() {
        // All clearing is done by UserConfig.exit; this only passes the activity as context.
        UserConfig.instance().exit(this);
    }

    public void navigateTo(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void toggleSoftInput(EditText editText, boolean close) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // close false focuses the field first, because showSoftInput only shows the keyboard for a
        // focused view; close true hides it through the field's window token.
        if (!close) {
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label, and its text replaces whatever was on the clipboard.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        showToast(getString(R.string.copy_ok));
    }

    /** Sets the status bar to a colour resource. */
    public void setStatusBarColorResource(int colorRes) {
        setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    public void setStatusBarColor(int color) {
        // Window.setStatusBarColor needs API level 21 or higher.
        getWindow().setStatusBarColor(color);
    }

    public boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra details; only whether the lookup throws
            // NameNotFoundException matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
