// Stand-in for RxTools' RxDialogSureCancel: a confirmation dialog with title, content, sure and cancel views.
package com.vondear.rxtools.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxDialogSureCancel extends RxDialog {

    private final TextView title;
    private final TextView content;
    private final TextView sure;
    private final TextView cancel;

    public RxDialogSureCancel(Context context) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * dp);
        root.setBackground(background);
        root.setMinimumWidth((int) (280 * dp));
        title = text(context, "提示", 18, dp);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        content = text(context, "", 16, dp);
        root.addView(title);
        root.addView(content);
        LinearLayout buttons = new LinearLayout(context);
        cancel = text(context, "取消", 16, dp);
        sure = text(context, "确定", 16, dp);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, (int) (48 * dp), 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, (int) (48 * dp), 1));
        root.addView(buttons);
        cancel.setOnClickListener(v -> cancel());
        sure.setOnClickListener(v -> dismiss());
        setContentView(root);
    }

    private static TextView text(Context context, String value, int sp, float dp) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(Color.parseColor("#333333"));
        view.setGravity(Gravity.CENTER);
        view.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
        return view;
    }

    public TextView getTitleView() {
        return title;
    }

    public TextView getContentView() {
        return content;
    }

    public TextView getSureView() {
        return sure;
    }

    public TextView getCancelView() {
        return cancel;
    }
}
