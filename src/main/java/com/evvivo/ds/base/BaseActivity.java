/*
 * Pairs each screen's onCreate and onDestroy with registration in MyApp. It also keeps a single
 * ProgressDialog per screen, created lazily and reused by every showProgress call. onDestroy
 * dismisses that dialog before unregistering, so the dialog does not outlive its window.
 */
package com.evvivo.ds.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evvivo.ds.R;

/**
 * Every screen's parent: registers itself with MyApp while it lives (so logout can finish the
 * open screens) and shows one progress dialog at a time.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Created on the first showProgress and reused afterwards; it stays null if progress is never
     * shown.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window is torn down, so a dialog left showing does not leak past
        // this screen.
        dismissProgress();
        MyApp.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void showProgress() {
        showProgress("", true);
    }

    public void showProgress(String title) {
        showProgress(title, true);
    }

    public void showProgress(String title, boolean cancelable) {
        // A finishing screen shows nothing, so no dialog is attached to a window that is going
        // away.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // cancelable decides whether the back key can cancel the dialog.
        progressDialog.setCancelable(cancelable);
        // A null or empty title falls back to R.string.isLoading. For example, showProgress()
        // shows that loading text and can be cancelled with back.
        progressDialog.setMessage(TextUtils.isEmpty(title) ? getString(R.string.isLoading) : title);
        // A call made while the dialog is showing only updates its message and cancelable setting.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void dismissKeyboard() {
        View view = getCurrentFocus();
        // With no focused view the keyboard is left as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
