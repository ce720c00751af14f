/*
 * Adds swipe-to-reveal buttons to a ListView by wrapping the caller's adapter. onTouchEvent turns
 * a sideways swipe into openPosition, and MenuAdapter rebuilds each row as a horizontal
 * LinearLayout that holds the caller's view plus, for the one open position, the buttons a
 * SwipeMenuCreator fills in. At most one row is open at a time. Opening, closing and button taps
 * all work by changing openPosition and calling invalidateViews. Without a menu creator no row
 * ever shows buttons.
 */
package com.zennoria.yzjapplication.custom_phone;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows show the menu made by the SwipeMenuCreator when swiped to the left;
 * tapping a menu button reports the row and the button's index.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private float downX, downY;
    /**
     * Row under the finger at ACTION_DOWN. The swipe acts on this row, not on the row under the
     * finger at release.
     */
    private int downPosition = INVALID_POSITION;
    /**
     * The single row whose menu is showing, or INVALID_POSITION when none is.
     */
    private int openPosition = INVALID_POSITION;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wrapped so each row can carry the buttons. A null adapter is passed on unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Shows the menu of the row at this position, closing any other. */
    public void openMenu(int position) {
        openPosition = position;
        // Rebuilds every visible row, which is how the previously open row loses its buttons.
        invalidateViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                // A release counts as a swipe only if it moved more than 30dp sideways and more
                // sideways than vertically. For example, at 2 px per dp the threshold is 60 px, so
                // dx = -80 with dy = 20 opens the row, while dx = -80 with dy = 90 stays a scroll.
                if (Math.abs(dx) > dp(30) && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    // A swipe to the left (negative dx) opens the row that was pressed, and a
                    // swipe to the right closes any open menu. A press that began between rows
                    // gives INVALID_POSITION, which also closes the menu.
                    openMenu(dx < 0 ? downPosition : INVALID_POSITION);
                    // Turned into a cancel so the ListView does not also treat the release as a
                    // tap on the row.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class MenuAdapter implements ListAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The tag marks rows built by this wrapper. Only in such a row is the caller's view
            // found at child 0 and offered back to the inner adapter for reuse.
            LinearLayout row = convertView instanceof LinearLayout && convertView.getTag() == this
                    ? (LinearLayout) convertView : null;
            View content = inner.getView(position, row == null ? null : row.getChildAt(0), parent);
            // A new row is built every time, even when one was recycled, so buttons from an
            // earlier layout never carry over.
            row = new LinearLayout(getContext());
            row.setTag(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // A reused content view still sits in its old row and must leave it before it can be
            // added here.
            if (content.getParent() != null) ((ViewGroup) content.getParent()).removeView(content);
            // Width 0 with weight 1 lets the content take whatever width the buttons leave.
            row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // The creator runs on every rebuild of the open row, so the menu and its items are new
            // each time.
            if (menuCreator != null && position == openPosition) {
                final SwipeMenu menu = new SwipeMenu();
                menuCreator.create(menu);
                for (int i = 0; i < menu.items.size(); i++) {
                    row.addView(itemView(menu, i, position),
                            new LinearLayout.LayoutParams(menu.items.get(i).width, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            return row;
        }

        private View itemView(final SwipeMenu menu, final int index, final int position) {
            SwipeMenuItem item = menu.items.get(index);
            View view;
            if (item.icon != 0) {
                ImageView image = new ImageView(getContext());
                image.setImageResource(item.icon);
                image.setScaleType(ImageView.ScaleType.CENTER);
                view = image;
            } else {
                TextView text = new TextView(getContext());
                text.setText(item.title);
                text.setTextSize(item.titleSize);
                text.setTextColor(item.titleColor);
                text.setGravity(android.view.Gravity.CENTER);
                view = text;
            }
            view.setBackground(item.background);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is closed before the listener runs, so a listener that calls
                    // openMenu gets that row opened by the invalidate below.
                    openPosition = INVALID_POSITION;
                    if (menuItemClickListener != null) menuItemClickListener.onMenuItemClick(position, menu, index);
                    invalidateViews();
                }
            });
            return view;
        }

        @Override public boolean areAllItemsEnabled() { return inner.areAllItemsEnabled(); }
        @Override public boolean isEnabled(int position) { return inner.isEnabled(position); }
        @Override public void registerDataSetObserver(DataSetObserver observer) { inner.registerDataSetObserver(observer); }
        @Override public void unregisterDataSetObserver(DataSetObserver observer) { inner.unregisterDataSetObserver(observer); }
        @Override public int getCount() { return inner.getCount(); }
        @Override public Object getItem(int position) { return inner.getItem(position); }
        @Override public long getItemId(int position) { return inner.getItemId(position); }
        @Override public boolean hasStableIds() { return inner.hasStableIds(); }
        /**
         * Keeps these rows out of ListView's recycling, since rows of the same type can differ in
         * their buttons.
         */
        @Override public int getItemViewType(int position) { return IGNORE_ITEM_VIEW_TYPE; }
        @Override public int getViewTypeCount() { return 1; }
        @Override public boolean isEmpty() { return inner.isEmpty(); }
    }
}
