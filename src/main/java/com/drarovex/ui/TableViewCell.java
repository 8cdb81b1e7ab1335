/*
 * Holds a row's position and height for one list cell, and hands the filling of its content to the
 * native loadView, keyed by the table handle and the position. A cell is reused by calling
 * prepareForReuse with the new row and then loadView.
 */
package com.drarovex.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;

/**
 * One row of a TableView. The native side, keyed by the table's mObject and the row, fills it
 * with the row's content.
 */
class TableViewCell extends AbsoluteLayout {

    private final int mObject;
    private int mPosition;
    private float mHeight;

    public TableViewCell(Context ctx, int position, int object, float height) {
        super(ctx);
        mObject = object;
        mPosition = position;
        mHeight = height;
    }

    public void prepareForReuse(int position, float height) {
        mPosition = position;
        mHeight = height;
        // The old row's content goes, so loadView fills the cell afresh.
        removeAllViews();
    }

    public void loadView() {
        // The height is truncated to whole pixels, so 40.7 gives 40; the cell is a ListView row,
        // hence AbsListView.LayoutParams.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) mHeight));
        loadView(mObject, mPosition);
    }

    private native void loadView(int object, int position);
}
