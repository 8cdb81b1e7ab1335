/*
 * Shows a vertical list of rows whose count, heights, scroll events and taps are all handled by
 * native code tied to this view's mObject handle. reloadData stores the row count and asks native
 * code for each row's height. The nested adapter then builds a TableViewCell for each row from
 * those two values. Scroll positions and tapped rows go back to native code through onScroll and
 * cellClicked. The adapter is replaced on reload, but only while the view is in a window;
 * attaching to a window always installs a fresh one.
 */
package com.drarovex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Method;

class TableView extends View implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Reads mCount and cellHeights straight from the owning view. The adapter is therefore only
     * valid while both come from the same reloadData call.
     */
    private class TableViewAdapter extends BaseAdapter {

        private TableView mOwner;

        public TableViewAdapter(final TableView owner) {
            mOwner = owner;
        }

        @Override
        public int getCount() {
            return mOwner.mCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * There is a single view type, so any recycled convertView was built by this adapter and
         * the cast holds. A new cell is built for the position, or a recycled one is reset to the
         * new row and height before loadView fills it.
         */
        @Override
        public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
            TableViewCell cell = (TableViewCell) convertView;
            if (cell == null) {
                cell = new TableViewCell(mOwner.getContext(), position, mOwner.mObject,
                        mOwner.cellHeights[position]);
            } else {
                cell.prepareForReuse(position, mOwner.cellHeights[position]);
            }

            cell.loadView();
            makeUnfocusable(cell);
            return cell;
        }


        /**
         * Clears focusability on the whole subtree. A ListView does not deliver item clicks for
         * rows with focusable children, and onItemClick depends on those clicks.
         */
        private void makeUnfocusable(android.view.View view) {
            view.setFocusable(false);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i != group.getChildCount(); i++) {
                    makeUnfocusable(group.getChildAt(i));
                }
            }
        }
    }

    private ListView mListView;
    private float[] cellHeights;
    /**
     * Holds zero until reloadData runs. getCount then reports no rows, so cellHeights, still null
     * at that point, is never indexed.
     */
    private int mCount;

    private void init() {

        mListView = new ListView(getContext());



        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setHorizontalFadingEdgeEnabled(false);
        mListView.setCacheColorHint(Color.BLACK);

        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mListView.setDividerHeight(0);

        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        // Sizes the list to the bounds derived from this view's current frame; _setFrame repeats
        // this whenever the frame changes.
        addView(mListView, new AbsoluteLayout.LayoutParams(
                layoutParameters(boundsFromFrame(getFrame()))));
        mListView.setAdapter(new TableViewAdapter(this));
        setOverscrollDrawables(mListView, new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Finds each setter by name through reflection and runs it only on Gingerbread or later. If
     * one lookup or call fails, the error is printed and the next name is still tried.
     */
    private void setOverscrollDrawables(ListView listView, Drawable d) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            String[] methods = { "setOverscrollHeader", "setOverscrollFooter" };
            for (String methodName : methods) {
                try {
                    Method method = ListView.class.getMethod(methodName, Drawable.class);
                    method.invoke(listView, d);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void _setClipChildren(boolean clip) {
        return;
    }

    @Override
    protected void _setFrame(RectF frame) {

        super._setFrame(frame);
        mListView.setLayoutParams(layoutParameters(boundsFromFrame(frame)));
    }

    protected TableView(Context ctx, int object) {
        super(ctx, object);
        init();
    }

    protected TableView(Context ctx, int object, RectF frame) {
        super(ctx, object, frame);
        init();
    }

    public static TableView create(Context ctx,  int object) {
        return new TableView(ctx, object);
    }

    public static TableView create(Context ctx, int object, RectF frame) {
        return new TableView(ctx, object, frame);
    }

    /**
     * Sets mCount and cellHeights together, so their lengths always match. A count of 3 makes
     * three native calls, for rows 0, 1 and 2. A count of 0 gives an empty list, and a negative
     * count throws when the array is allocated. If the view is not in a window, the new adapter is
     * installed later by onAttachedToWindow.
     */
    public void reloadData(int count) {
        mCount = count;

        cellHeights = new float[count];
        for (int idx = 0; idx < count; ++idx)
        {
            cellHeights[idx] = cellHeight(mObject, idx);
        }


        if (mInWindow) {
            mListView.setAdapter(new TableViewAdapter(this));
        }
    }

    public void scrollToRow(int row, boolean animated) {
        // Scrolls only while the view is in a window.
        if (mInWindow) {
            mListView.smoothScrollToPosition(row);
        }
    }

    @Override
    protected void __setBackgroundColor(int color) {
        super.__setBackgroundColor(color);
        mListView.setBackgroundColor(color);
        // Sets the list's cache color hint to match its background, so rows drawn while scrolling
        // blend with it.
        mListView.setCacheColorHint(color);
    }

    private native float cellHeight(int object, int row);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onScroll(mObject, firstVisibleItem, visibleItemCount, totalItemCount);

    }

    private native void onScroll(int object, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();
        // Installs a fresh adapter so the list picks up any data loaded while the view was
        // detached.
        mListView.setAdapter(new TableViewAdapter(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        cellClicked(mObject, position);
    }

    private native void cellClicked(int object, int position);

}
