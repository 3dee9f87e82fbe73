/*
 * Base fragment that tracks whether it is live, from view creation to destroy, and owns one lazily
 * created ProgressDialog. The showProgress overloads all lead to the three-argument form, which
 * does nothing unless the fragment is live. onStop dismisses the dialog.
 */
package com.evvivo.ds.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvivo.ds.R;

public class BaseFragment extends Fragment {
    /**
     * Created on the first showProgress call and reused after that, so it stays bound to the
     * activity that was current then.
     */
    private ProgressDialog progressDialog;
    /**
     * True from onCreateView until onDestroy; showProgress checks it.
     */
    private boolean isRuning = false;


    public boolean isRuning() {
        return isRuning;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses that override onCreateView must call super, or this flag stays false and no
        // progress dialog ever shows.
        isRuning = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Dismissed before stopping, so a dialog does not stay up over a fragment that is no
        // longer visible.
        dismissProgress();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        isRuning = false;
        super.onDestroy();
    }

    public void showProgress() {
        // An empty title makes the default loading string appear.
        showProgress("", true);
    }

    public void showProgress(String title) {
        showProgress(title, true);
    }

    public void showProgress(String title, boolean cancelable) {
        if (!isRuning) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }

        // cancelable decides whether the back key can cancel the dialog.
        progressDialog.setCancelable(cancelable);
        // A dialog already showing is dismissed and shown again, so the new message and cancel
        // setting take effect.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (!TextUtils.isEmpty(title)) {
            progressDialog.setMessage(title);
        } else {
            // TextUtils.isEmpty is true for both null and "", so either falls back to
            // R.string.isLoading.
            progressDialog.setMessage(getResources().getString(R.string.isLoading));
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        // Does nothing if no dialog has been created yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
