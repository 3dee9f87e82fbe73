package com.evvivo.ds.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivo.ds.R;

/**
 * A text (plain or with HTML spans) shown collapsed to a few lines when it is longer; the
 * "全文"/"收起" link below it expands and collapses it.
 */
public class ExpandTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 4;

    private TextView mContent;
    private TextView mToggle;
    private boolean mExpanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_expand_text, this, true);
        mContent = findViewById(R.id.expand_content);
        mToggle = findViewById(R.id.expand_toggle);
        mToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpanded = !mExpanded;
                showState();
            }
        });
    }

    /**
     * Shows the text collapsed. Whether it needs the link is known only once it is laid out.
     */
    public void setText(CharSequence text) {
        mExpanded = false;
        mContent.setMaxLines(Integer.MAX_VALUE);
        mToggle.setVisibility(GONE);
        mContent.setText(text);
        mContent.post(new Runnable() {
            @Override
            public void run() {
                if (mContent.getLineCount() > COLLAPSED_LINES) {
                    mToggle.setVisibility(VISIBLE);
                    showState();
                }
            }
        });
    }

    private void showState() {
        mContent.setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        mToggle.setText(mExpanded ? R.string.view_collapse : R.string.view_expand);
    }
}
