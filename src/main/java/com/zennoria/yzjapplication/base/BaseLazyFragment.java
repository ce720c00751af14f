/*
 * Shared base of the app's fragments. onCreateView inflates the root view only on its first call
 * and keeps it in rootView; later calls detach the kept view from its old parent and return it, so
 * the init hooks run once per fragment instance and state set on the views survives. The other
 * members follow BaseActivity's helpers: toasts that reach the main thread, one tracked loading
 * dialog, dialogs ending in onDialogOk, background colour fades for banners, clipboard and a jump
 * to login.
 */
package com.zennoria.yzjapplication.base;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.LoginActivity;
import com.zennoria.yzjapplication.custom.LoadingDialog;

/**
 * Base of the app's fragments: inflates getLayoutId() once and hands the view to initRootView,
 * initView and initData.
 */
public abstract class BaseLazyFragment extends Fragment {
    /**
     * Handler() binds to the looper of the thread creating the fragment, normally the main thread.
     */
    protected Handler handler = new Handler();
    /** Runs the timed steps of a fragment's animations (banner auto-scroll). */
    protected Handler animator = new Handler();
    private View rootView;
    private LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates; a kept view still attached to an old parent must be
        // removed first, because a view can have only one parent and adding it again throws
        // IllegalStateException.
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
            initRootView(rootView);
            initView(rootView);
            initData(rootView);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    protected abstract int getLayoutId();

    protected void initRootView(View view) {
    }

    protected void initView(View view) {
    }

    protected void initData(View view) {
    }

    /** Called when the user confirms the dialog of showConfirmDialog or showDialogWithTitle. */
    public void onDialogOk() {
    }

    /** Also from a worker thread (SJ_AllFragment's geocoding): the toast is shown on the main thread. */
    public void showToast(String msg) {
        final android.app.Activity activity = getActivity();
        // getActivity() is null once the fragment is detached, and the toast is then silently
        // dropped.
        if (activity != null) activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
    }

    public void showLoadingDialog(Context context, String msg) {
        // Dismissing first means a repeated call never leaves an earlier dialog open with no
        // reference to close it.
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(context, msg);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public void showConfirmDialog(Context context, String msg) {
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
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(R.string.ok, (dialog, which) -> onDialogOk()).show();
    }

    /** Tells the user about an authorisation (for example that Taobao is already authorised). */
    public void showPowerMessage(String msg) {
        // With no activity attached, the message is dropped.
        if (getActivity() != null) new AlertDialog.Builder(getActivity()).setMessage(msg)
                .setPositiveButton(R.string.ok, null).show();
    }

    /** Fades the background of the views from one colour to another (banner colours). */
    public void animateBackgroundColors(final View view1, final View view2, final View view3, int fromColor, int toColor) {
        // This local animator hides the animator Handler field inside this method.
        ValueAnimator animator = ValueAnimator.ofArgb(fromColor, toColor);
        // Each call starts its own 500 ms animator; two overlapping calls both keep setting
        // colours until each one ends.
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofArgb interpolates alpha, red, green and blue separately, so the animated value
                // is already a packed colour int.
                int color = (Integer) animation.getAnimatedValue();
                for (View view : new View[]{view1, view2, view3}) {
                    // Null views are skipped, which lets animateBackgroundColor pass a single
                    // view.
                    if (view != null) view.setBackgroundColor(color);
                }
            }
        });
        animator.start();
    }

    public void animateBackgroundColor(View view, int fromColor, int toColor) {
        animateBackgroundColors(view, null, null, fromColor, toColor);
    }

    public void copyToClipboard(String text) {
        // getActivity() is used without a null check here, so the fragment must be attached when
        // this is called.
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        showToast(getString(R.string.copy_ok));
    }

    public void navigateToLogin() {
        // Login opens on top of the current activity; nothing is finished.
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }
}
