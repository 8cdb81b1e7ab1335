package com.drarovex.ui;

import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Stand-in for the native side of TableViewCell: fills a row with a TextView showing the text that
 * ShadowTableView's table holds for it.
 */
@Implements(TableViewCell.class)
public class ShadowTableViewCell extends ShadowViewGroup {

    @RealObject
    private TableViewCell realCell;

    @Implementation
    protected void loadView(int object, int position) {
        TextView text = new TextView(realCell.getContext());
        text.setText(ShadowTableView.table(object).texts[position]);
        realCell.addView(text);
    }
}
