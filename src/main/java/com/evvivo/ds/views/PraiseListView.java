package com.evvivo.ds.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.List;

/**
 * The names of those who liked a post, in one line of text: "Tom, Ann".
 */
public class PraiseListView extends AppCompatTextView {

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDatas(List<String> datas) {
        setText(datas == null ? "" : TextUtils.join(", ", datas));
    }
}
