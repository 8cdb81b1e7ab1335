package com.drarovex.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Stand-in for the native side of TableView, which can't be had here: its natives answer from an
 * in-memory table kept per object handle, holding the rows that the caller gave and what came back.
 */
@Implements(TableView.class)
public class ShadowTableView extends ShadowViewGroup {

    /** The native table behind one object handle. */
    public static class Table {
        public final float[] heights;
        public final String[] texts;
        public final List<Integer> clicks = new ArrayList<>();
        /** Each scroll as { first visible row, visible rows, total rows }. */
        public final List<int[]> scrolls = new ArrayList<>();

        Table(float[] heights, String[] texts) {
            this.heights = heights;
            this.texts = texts;
        }
    }

    private static final Map<Integer, Table> tables = new HashMap<>();

    /** Gives the native side the rows of the table behind object. */
    public static Table putTable(int object, float[] heights, String[] texts) {
        Table table = new Table(heights, texts);
        tables.put(object, table);
        return table;
    }

    static Table table(int object) {
        return tables.get(object);
    }

    @Implementation
    protected float cellHeight(int object, int row) {
        return table(object).heights[row];
    }

    @Implementation
    protected void onScroll(int object, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        table(object).scrolls.add(new int[] { firstVisibleItem, visibleItemCount, totalItemCount });
    }

    @Implementation
    protected void cellClicked(int object, int position) {
        table(object).clicks.add(position);
    }
}
