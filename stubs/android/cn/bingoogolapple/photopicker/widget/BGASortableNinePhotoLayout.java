// Stand-in for BGAPhotoPicker's widget.BGASortableNinePhotoLayout: an editable photo grid with delete marks, a plus cell and drag sorting (long press, then move).
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class BGASortableNinePhotoLayout extends NinePhotoGrid {

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models);
    }

    private ArrayList<String> data = new ArrayList<>();
    private Delegate delegate;
    private int maxItemCount = 9;
    private boolean sortable = true;
    private boolean plusEnable = true;
    private boolean editable = true;
    private int dragPosition = -1;
    private boolean dragging;
    private final Runnable startDrag = () -> {
        if (dragPosition >= 0 && dragPosition < data.size()) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            getChildAt(dragPosition).setAlpha(0.5f);
        }
    };

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        // The attributes are not read in this stub, so the maximum count, span count, plus cell,
        // sorting and editing keep their defaults until the setters are called; the library reads
        // these from its bga_snpl_ attributes.
        super(context, attrs);
        rebuild();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
        rebuild();
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    public void setItemSpanCount(int itemSpanCount) {
        spanCount = Math.max(1, itemSpanCount);
        rebuild();
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    /** Shows the plus cell while fewer than the maximum photos are held. */
    public void setPlusEnable(boolean plusEnable) {
        this.plusEnable = plusEnable;
        rebuild();
    }

    /** Editable grids show the delete marks and the plus cell, and can be sorted. */
    public void setEditable(boolean editable) {
        this.editable = editable;
        rebuild();
    }

    public void setData(ArrayList<String> photos) {
        data = photos == null ? new ArrayList<String>() : photos;
        rebuild();
    }

    public void addMoreData(ArrayList<String> photos) {
        if (photos != null) {
            data.addAll(photos);
            rebuild();
        }
    }

    public void removeItem(int position) {
        data.remove(position);
        rebuild();
    }

    public ArrayList<String> getData() {
        return data;
    }

    public int getItemCount() {
        return data.size();
    }

    private void rebuild() {
        removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            FrameLayout cell = new FrameLayout(getContext());
            cell.addView(photoView(data.get(i)));
            cell.setOnClickListener(v -> {
                if (delegate != null) {
                    delegate.onClickNinePhotoItem(this, v, position, data.get(position), data);
                }
            });
            if (editable) {
                TextView delete = mark("×", Color.WHITE, Color.parseColor("#E53935"), GradientDrawable.OVAL);
                delete.setOnClickListener(v -> {
                    if (delegate != null) {
                        delegate.onClickDeleteNinePhotoItem(this, v, position, data.get(position), data);
                    }
                });
                cell.addView(delete, new FrameLayout.LayoutParams((int) (22 * dp), (int) (22 * dp), Gravity.TOP | Gravity.END));
            }
            addView(cell);
        }
        if (editable && plusEnable && data.size() < maxItemCount) {
            TextView plus = mark("+", Color.parseColor("#888888"), Color.parseColor("#EEEEEE"), GradientDrawable.RECTANGLE);
            plus.setTextSize(36);
            plus.setOnClickListener(v -> {
                if (delegate != null) {
                    delegate.onClickAddNinePhotoItem(this, v, data.size(), data);
                }
            });
            addView(plus);
        }
    }

    private TextView mark(String text, int textColor, int color, int shape) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(shape);
        background.setColor(color);
        view.setBackground(background);
        return view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = false;
            int position = cellAt(ev.getX(), ev.getY());
            dragPosition = position < data.size() ? position : -1;
            if (sortable && editable && dragPosition >= 0) {
                postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(startDrag);
            if (dragging) {
                endDrag();
                return true;
            }
        }
        return dragging;
    }

    private void endDrag() {
        dragging = false;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int target = cellAt(ev.getX(), ev.getY());
            if (target >= 0 && target < data.size() && target != dragPosition) {
                int from = dragPosition;
                data.add(target, data.remove(from));
                dragPosition = target;
                rebuild();
                getChildAt(target).setAlpha(0.5f);
                if (delegate != null) {
                    delegate.onNinePhotoItemExchanged(this, from, target, data);
                }
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            endDrag();
        }
        return true;
    }
}
