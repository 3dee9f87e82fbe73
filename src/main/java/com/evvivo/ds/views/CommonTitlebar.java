/*
 * Inflates a fixed layout into itself and keeps references to its parts, which the setters then
 * change. Each left-side setter also makes its view visible. Each addAction call appends one
 * tappable text view to the right-hand row, in call order.
 */
package com.evvivo.ds.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivo.ds.R;

/**
 * Title bar of the screens: a left area (image and/or text), a centred title, text actions on the
 * right and a divider line at the bottom.
 */
public class CommonTitlebar extends RelativeLayout {

    /**
     * A left click listener goes on this whole area, so a tap on either the image or the text
     * reaches it.
     */
    private LinearLayout mLeftLayout;
    private ImageView mLeftImage;
    private TextView mLeftText;
    private TextView mTitle;
    private LinearLayout mActions;
    private View mDivider;

    /**
     * A text button on the right of the bar; performAction runs when it is tapped.
     */
    public abstract static class TextAction {
        /**
         * Holds the label text for the action's button. addAction reads it directly, since the
         * outer class can reach a nested class's private field.
         */
        private final String mText;

        public TextAction(String text) {
            mText = text;
        }

        public abstract void performAction(View view);
    }

    public CommonTitlebar(Context context) {
        this(context, null);
    }

    public CommonTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views sit directly under this bar and findViewById
        // below finds them.
        LayoutInflater.from(context).inflate(R.layout.view_common_titlebar, this, true);
        // A background given in XML attributes is kept; only a bar without one gets the page
        // background colour.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.view_page_bg));
        }
        mLeftLayout = findViewById(R.id.titlebar_left);
        mLeftImage = findViewById(R.id.titlebar_left_image);
        mLeftText = findViewById(R.id.titlebar_left_text);
        mTitle = findViewById(R.id.titlebar_title);
        mActions = findViewById(R.id.titlebar_actions);
        mDivider = findViewById(R.id.titlebar_divider);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
    }

    public void setLeftImageResource(int resId) {
        mLeftImage.setImageResource(resId);
        // Any earlier visibility is overridden, so calling this shows the image even if the layout
        // starts it hidden.
        mLeftImage.setVisibility(VISIBLE);
    }

    public void setLeftText(String text) {
        mLeftText.setText(text);
        mLeftText.setVisibility(VISIBLE);
    }

    public void setLeftClickListener(OnClickListener listener) {
        mLeftLayout.setOnClickListener(listener);
    }

    public void addAction(final TextAction action) {
        // The view is inflated against mActions without attaching, so it gets that row's layout
        // params; addView below attaches it.
        TextView view = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.view_titlebar_action, mActions, false);
        view.setText(action.mText);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        // Actions are never removed, so adding the same action twice shows two buttons.
        mActions.addView(view);
    }
}
