// Stand-in for SmartRefreshLayout 1.0.x's header.ClassicsHeader: a text line above the list telling the pull state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setMinHeight((int) (60 * getResources().getDisplayMetrics().density));
        setText("下拉可以刷新");
    }

    /** Shows the state of the pull: 0 pulling, 1 past the threshold, 2 refreshing. */
    public void onStateChanged(int state) {
        setText(state == 0 ? "下拉可以刷新" : state == 1 ? "释放立即刷新" : "正在刷新...");
    }
}
