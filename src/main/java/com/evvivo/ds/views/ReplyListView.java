/*
 * Each notifyDataSetChanged call removes every row and inflates one TextView per item, in list
 * order. Subclasses supply only the sender name, addressee name and content; rowText joins them
 * into spanned text with the names coloured. Each row's click listener captures its index when the
 * row is built, so the rows must be rebuilt after items are added or removed.
 */
package com.evvivo.ds.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivo.ds.R;

import java.util.List;

/**
 * Shared body of the comment lists: one row per item, "from: content" or "from 回复 to: content",
 * and a tap on a row reports its position.
 */
public abstract class ReplyListView<T> extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * This is the caller's list itself, so later changes to it show only after
     * notifyDataSetChanged.
     */
    private List<T> mDatas;
    private OnItemClickListener mListener;

    public ReplyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    protected abstract String fromName(T item);

    protected abstract String toName(T item);

    protected abstract String content(T item);

    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Rebuilds the rows from the list given to setDatas, as it is now. */
    public void notifyDataSetChanged() {
        removeAllViews();
        // A null list leaves no rows; an empty list also gives none, because the loop never runs.
        if (mDatas == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mDatas.size(); i++) {
            // This final copy of i lets the click listener report this row's index.
            final int position = i;
            // Inflating against this view without attaching gives the row LinearLayout params;
            // addView below attaches it once.
            TextView row = (TextView) inflater.inflate(R.layout.item_view_reply, this, false);
            row.setText(rowText(mDatas.get(i)));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
            addView(row);
        }
    }

    private CharSequence rowText(T item) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendName(text, fromName(item));
        String to = toName(item);
        // With sender Tom, addressee Ann and content hi, the row is Tom, a space, the
        // view_reply_to text, a space, Ann, then ": hi"; with no addressee it is "Tom: hi".
        if (!TextUtils.isEmpty(to)) {
            text.append(' ').append(getContext().getString(R.string.view_reply_to)).append(' ');
            appendName(text, to);
        }
        // A null content shows as nothing after the colon.
        text.append(": ").append(content(item) == null ? "" : content(item));
        return text;
    }

    private void appendName(SpannableStringBuilder text, String name) {
        // The span runs from the length before the append to the length after, so only this name
        // is coloured; a null name gives an empty span.
        int start = text.length();
        text.append(name == null ? "" : name);
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.view_name)),
                start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
