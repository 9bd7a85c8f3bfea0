package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stands in for SwipeMenuListView of the SwipeMenuListView library: a ListView whose rows show the
 * menu to their right when swiped left. A swipe right closes it, and so does a touch on another row,
 * which does nothing else, or a change of the adapter's data. Tapping a menu button reports the row
 * position, its menu and the button's index.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open, false to close it. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    /** The position of the row whose menu is open, or -1. */
    int openPosition = -1;
    private SwipeMenuLayout touchLayout;
    private float downX;
    private float downY;
    private int startOffset;
    private boolean swiping;
    /** True from the touch down that closed a menu until its up or cancel. */
    private boolean closing;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    SwipeMenuCreator getMenuCreator() {
        return menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        onSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    closeMenu();
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            swiping = false;
            downX = ev.getX();
            downY = ev.getY();
            int position = pointToPosition((int) downX, (int) downY);
            View row = getChildAt(position - getFirstVisiblePosition());
            touchLayout = position != INVALID_POSITION && row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
            if (openPosition != -1 && openPosition != position) {
                closeMenu();
                closing = true;
                return true;
            }
            startOffset = touchLayout == null ? 0 : touchLayout.getScrollX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (closing) {
            closing = ev.getActionMasked() != MotionEvent.ACTION_UP && ev.getActionMasked() != MotionEvent.ACTION_CANCEL;
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (swiping || startSwipe(ev)) {
                    int offset = startOffset - (int) (ev.getX() - downX);
                    touchLayout.scrollTo(Math.max(0, Math.min(touchLayout.getMenuWidth(), offset)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    if (touchLayout.getScrollX() > touchLayout.getMenuWidth() / 2) {
                        touchLayout.scrollTo(touchLayout.getMenuWidth(), 0);
                        openPosition = touchLayout.position;
                    } else {
                        touchLayout.scrollTo(0, 0);
                        if (openPosition == touchLayout.position) {
                            openPosition = -1;
                        }
                    }
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchLayout.position);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Called by a row when one of its menu buttons is tapped. */
    void onMenuItemClick(int position, SwipeMenu menu, int index) {
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(position, menu, index);
        if (!keepOpen) {
            closeMenu();
        }
    }

    /**
     * Starts a swipe once the finger has moved sideways more than up or down: leftwards on a row
     * with a menu, or either way on an open row. The list's own press and scroll are cancelled.
     */
    private boolean startSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (swiping || touchLayout == null || touchLayout.getMenuWidth() == 0
                || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)
                || (dx > 0 && startOffset == 0)) {
            return false;
        }
        swiping = true;
        getParent().requestDisallowInterceptTouchEvent(true);
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (onSwipeListener != null) {
            onSwipeListener.onSwipeStart(touchLayout.position);
        }
        return true;
    }

    private void closeMenu() {
        View row = getChildAt(openPosition - getFirstVisiblePosition());
        if (row instanceof SwipeMenuLayout) {
            row.scrollTo(0, 0);
        }
        openPosition = -1;
    }
}
