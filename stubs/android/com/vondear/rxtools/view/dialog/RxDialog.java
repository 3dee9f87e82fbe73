// Stand-in for RxTools' RxDialog: a title-less dialog whose window attributes subclasses adjust (mLayoutParams).
package com.vondear.rxtools.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class RxDialog extends Dialog {

    protected Context mContext;
    protected WindowManager.LayoutParams mLayoutParams;

    public RxDialog(Context context) {
        super(context);
        init(context);
    }

    public RxDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /** width is a share of the screen width (0 to 1); gravity places the window. */
    public RxDialog(Context context, float width, int gravity) {
        super(context);
        init(context);
        mLayoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * width);
        mLayoutParams.gravity = gravity;
    }

    private void init(Context context) {
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mLayoutParams = window.getAttributes();
        mLayoutParams.gravity = Gravity.CENTER;
    }
}
