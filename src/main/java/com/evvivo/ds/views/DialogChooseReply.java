/*
 * Shows a dialog anchored to the bottom of the screen with two choice rows and a cancel row, and
 * reports taps through the onDialogClick callback. Each constructor calls the initView overload
 * for its host. The Activity overload checks every callback for null and never dismisses, so the
 * caller decides when to close. The Fragment overload calls the callback directly and then
 * dismisses. The two constructors without a callback use the Activity overload, so their taps do
 * nothing. The getters return the three rows for callers that want to change their text or style.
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

public class DialogChooseReply extends RxDialog {

    private TextView mTvCancel, mTvFirst, mTvSecond;




    /**
     * Unlike DialogChooseImage's callback, this one has a cancel hook, because the cancel row here
     * reports to the caller instead of calling cancel().
     */
    public interface onDialogClick {

        void onFirstClick();

        void onSecondClick();
        void onCancelClick();
    }

    /**
     * No callback, so the three rows stay clickable but report nothing.
     */
    public DialogChooseReply(Activity context) {
        super(context);
        initView(context, null);
    }

    public DialogChooseReply(Activity context, onDialogClick onclick) {
        super(context);
        initView(context, onclick);
    }

    /**
     * Only this constructor reaches the dismissing Fragment overload; it needs a non-null onclick
     * and an attached fragment.
     */
    public DialogChooseReply(Fragment context, onDialogClick onclick) {
        super(context.getContext());
        initView(context, onclick);
    }

    /**
     * The theme resource goes to RxDialog; like the one-argument constructor, this one has no
     * callback.
     */
    public DialogChooseReply(Activity context, int themeResId) {
        super(context, themeResId);
        initView(context, null);
    }



    /**
     * Available once the constructor returns, since every constructor runs initView.
     */
    public TextView getFromFristView() {
        return mTvFirst;
    }

    public TextView getFromSecondView() {
        return mTvSecond;
    }

    public TextView getCancelView() {
        return mTvCancel;
    }

    /**
     * Activity setup: no tap here dismisses the dialog, so whoever owns the callback must close
     * it.
     */
    private void initView(Activity context, onDialogClick onclick) {
        View inflateView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_reply, null);
        mTvFirst = inflateView.findViewById(R.id.tv_first);
        mTvSecond = inflateView.findViewById(R.id.tv_second);
        mTvCancel = inflateView.findViewById(R.id.tv_cancel);

        // The callback may be null when no listener was passed to the constructor
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onclick != null) {
                    onclick.onCancelClick();
                }
            }
        });

        mTvFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onclick != null) {
                    onclick.onFirstClick();
                }
            }
        });
        mTvSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onclick != null) {
                    onclick.onSecondClick();
                }

            }
        });
        // The screen width in pixels becomes the dialog width; the height wraps the three rows.
        Display d = context.getWindowManager().getDefaultDisplay();
        setContentView(inflateView, new ViewGroup.LayoutParams(d.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        mLayoutParams.gravity = Gravity.BOTTOM;
    }


    /**
     * Fragment setup: every tap calls the callback and then dismisses, so onclick must not be
     * null, and getActivity() below needs the fragment to be attached.
     */
    private void initView(Fragment context, onDialogClick onclick) {
        View inflateView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_reply, null);
        mTvFirst = inflateView.findViewById(R.id.tv_first);
        mTvSecond = inflateView.findViewById(R.id.tv_second);
        mTvCancel = inflateView.findViewById(R.id.tv_cancel);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel here is a plain dismiss, not cancel(), so no OnCancelListener runs; the
                // caller learns of it only through onCancelClick.
                onclick.onCancelClick();
                dismiss();
            }
        });

        mTvFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick.onFirstClick();
                dismiss();
            }
        });
        mTvSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick.onSecondClick();
                dismiss();
            }
        });
        Display d = context.getActivity().getWindowManager().getDefaultDisplay();
        setContentView(inflateView, new ViewGroup.LayoutParams(d.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        mLayoutParams.gravity = Gravity.BOTTOM;
    }

}
