/*
 * Presents a dialog anchored to the bottom of the screen with three text options, camera, file and
 * cancel, for choosing an image source. Each constructor passes its theme, width or gravity
 * arguments to RxDialog and then calls the initView overload for its host, Activity or Fragment.
 * The two overloads differ mainly in how they reach the window manager to read the screen width.
 * Camera and file taps call the caller's callback first and then dismiss, while cancel closes the
 * dialog without calling back. The getters expose the option views so callers can restyle them
 * after construction.
 */
package com.evvivo.ds.views;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvivo.ds.R;
import com.vondear.rxtools.view.dialog.RxDialog;

public class DialogChooseImage extends RxDialog {


    private TextView mTvCancel, mTvCamera, mTvFile;

    /**
     * Receives the camera or album choice; the dialog invokes it before dismissing itself.
     */
    public interface onDialogClick {
        void onCameraClick();

        void onAblumClick();
    }

    public DialogChooseImage(Activity context, onDialogClick onclick) {
        super(context);
        initView(context, onclick);
    }

    /**
     * The RxDialog context comes from getContext(), which is null for a fragment that is not
     * attached, so build this only while the fragment is attached.
     */
    public DialogChooseImage(Fragment context, onDialogClick onclick) {
        super(context.getContext());
        initView(context, onclick);
    }

    public DialogChooseImage(Activity context, int themeResId, onDialogClick onclick) {
        super(context, themeResId);
        initView(context, onclick);
    }

    public DialogChooseImage(Fragment context, int themeResId, onDialogClick onclick) {
        super(context.getContext(), themeResId);
        initView(context, onclick);
    }

    public DialogChooseImage(Activity context, float width, int gravity, onDialogClick onclick) {
        super(context, width, gravity);
        initView(context, onclick);
    }

    public DialogChooseImage(Fragment context, float width, int gravity, onDialogClick onclick) {
        super(context.getContext(), width, gravity);
        initView(context, onclick);
    }



    /**
     * The option views are assigned in initView, which every constructor runs, so callers can
     * restyle or relabel them as soon as the constructor returns.
     */
    public TextView getFromCameraView() {
        return mTvCamera;
    }

    public TextView getFromFileView() {
        return mTvFile;
    }

    public TextView getCancelView() {
        return mTvCancel;
    }

    /**
     * Activity-hosted setup; onclick must be non-null because the camera and file taps call it
     * without a check.
     */
    private void initView(Activity context, onDialogClick onclick) {
        View inflateView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_camera_show, null);
        mTvCamera = (TextView) inflateView.findViewById(R.id.tv_camera);
        mTvFile = (TextView) inflateView.findViewById(R.id.tv_file);
        mTvCancel = (TextView) inflateView.findViewById(R.id.tv_cancel);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() rather than dismiss(), so any registered OnCancelListener runs; no
                // onDialogClick method is called.
                DialogChooseImage.this.cancel();
            }
        });
        mTvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs first and the dialog closes afterwards; if the callback
                // throws, dismiss is never reached.
                onclick.onCameraClick();
                dismiss();
            }
        });
        mTvFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick.onAblumClick();
                dismiss();
            }
        });

        // Display.getWidth() gives the screen width in pixels, which becomes the dialog width so
        // it fills the screen horizontally.
        Display d = context.getWindowManager().getDefaultDisplay();

        setContentView(inflateView, new ViewGroup.LayoutParams(d.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        mLayoutParams.gravity = Gravity.BOTTOM;
    }


    /**
     * Fragment-hosted version of the same wiring; it reaches the window manager through
     * getActivity(), so the fragment must be attached to an activity when this runs.
     */
    private void initView(Fragment context, onDialogClick onclick) {
        View inflateView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_camera_show, null);
        mTvCamera = (TextView) inflateView.findViewById(R.id.tv_camera);
        mTvFile = (TextView) inflateView.findViewById(R.id.tv_file);
        mTvCancel = (TextView) inflateView.findViewById(R.id.tv_cancel);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogChooseImage.this.cancel();
            }
        });
        mTvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick.onCameraClick();
                dismiss();
            }
        });
        mTvFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick.onAblumClick();
                dismiss();
            }
        });

        Display d = context.getActivity().getWindowManager().getDefaultDisplay();

        setContentView(inflateView, new ViewGroup.LayoutParams(d.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(inflateView);
        // Bottom gravity is set on the params object that RxDialog holds, after the content view
        // is in place.
        mLayoutParams.gravity = Gravity.BOTTOM;
    }

}
