/*
 * The constructor builds the content from a layout and wires each of the two rows to the matching
 * callback. The content takes the full display width and the window gravity is bottom, so the
 * dialog sits across the foot of the screen.
 */
package com.evvivo.ds.views;

import android.app.Activity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvivo.ds.R;
import com.vondear.rxtools.view.dialog.RxDialog;

/**
 * Bottom-anchored delete confirmation with a delete row and a cancel row. Either tap calls its
 * callback and then closes the dialog.
 */
public class DialogDelete extends RxDialog {

    public interface onDialogClick {
        void onDeleteClick();

        void onCancelClick();
    }

    public DialogDelete(Activity context, onDialogClick onclick) {
        super(context);
        initView(context, onclick);
    }

    private void initView(Activity context, final onDialogClick onclick) {
        // The view is inflated with no parent, so its root params are those passed to
        // setContentView below.
        View inflateView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_delete, null);
        inflateView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick.onDeleteClick();
                // dismiss runs after the callback, so the dialog is still open while the callback
                // runs.
                dismiss();
            }
        });
        inflateView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onclick.onCancelClick();
                dismiss();
            }
        });
        Display d = context.getWindowManager().getDefaultDisplay();
        // The width is read from the display once, when the dialog is built.
        setContentView(inflateView, new ViewGroup.LayoutParams(d.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        mLayoutParams.gravity = Gravity.BOTTOM;
    }
}
