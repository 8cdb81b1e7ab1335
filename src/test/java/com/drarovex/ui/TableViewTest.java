/*
 * Checks TableView under Robolectric against rows that ShadowTableView serves for each handle. The
 * tests cover five cases: a reload shows each row with the native height and text; this also holds
 * when the reload comes before attaching; a row click reaches cellClicked; scrolling reports
 * through onScroll and rebinds recycled cells to their new rows; and a new frame and background
 * colour reach the ListView while a clip change is ignored. Each test builds its rows, creates and
 * attaches the table, and calls settle so that queued layout runs before children are read.
 */
package com.drarovex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableViewTest {

    /**
     * Handle shared by putTable and TableView.create; every call to rows replaces the Table held
     * under it.
     */
    private static final int OBJECT = 7;

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity and root.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AbsoluteLayout root = new AbsoluteLayout(activity);

    private ShadowTableView.Table rows;
    private TableView table;

    @Before
    public void setUp() {
        activity.setContentView(root);
    }

    /** Gives the native side count rows of different heights and texts. */
    private void rows(int count) {
        float[] heights = new float[count];
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            // Heights cycle 40, 50, 60, so row 3 is 40 again and row 4 is 50; the texts are "row
            // 0", "row 1" and so on, one for each row.
            heights[i] = 40 + 10 * (i % 3);
            texts[i] = "row " + i;
        }
        rows = ShadowTableView.putTable(OBJECT, heights, texts);
    }

    /** Attaches a table of count rows in a frame of the given height, then reloads it. */
    private ListView reloaded(int count, int height) {
        rows(count);
        table = TableView.create(activity, OBJECT, new RectF(0, 0, 200, height));
        root.addView(table);
        // Settling after attach and again after reloadData means the reload acts on an attached
        // table; reloadWhileDetachedIsShownOnAttach covers the other order.
        settle();
        table.reloadData(count);
        settle();
        return list(table);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static ListView list(TableView table) {
        return (ListView) table.getChildAt(0);
    }

    /** Checks that each shown row holds only its own row's text and height. */
    private void assertRowsShown(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TableViewCell cell = (TableViewCell) list.getChildAt(i);
            int row = list.getFirstVisiblePosition() + i;
            // One child only means a recycled cell did not keep its old row's TextView next to the
            // new one.
            assertEquals(1, cell.getChildCount());
            assertEquals(rows.texts[row], ((TextView) cell.getChildAt(0)).getText().toString());
            assertEquals((int) rows.heights[row], cell.getHeight());
        }
    }

    @Test
    public void reloadShowsRowsWithNativeHeightsAndContents() {
        ListView list = reloaded(3, 400);
        assertEquals(3, list.getChildCount());
        assertRowsShown(list);
    }

    @Test
    public void reloadWhileDetachedIsShownOnAttach() {
        rows(3);
        table = TableView.create(activity, OBJECT, new RectF(0, 0, 200, 400));
        table.reloadData(3);
        root.addView(table);
        settle();
        assertEquals(3, list(table).getChildCount());
        assertRowsShown(list(table));
    }

    @Test
    public void rowClickReachesCellClicked() {
        ListView list = reloaded(3, 400);
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(Arrays.asList(1), rows.clicks);
    }

    @Test
    public void scrollToRowReachesOnScrollAndRebindsRecycledCells() {
        // Thirty rows of 40 to 60 pixels cannot all fit in a 200-pixel frame, so the ListView has
        // to recycle cells on its way to row 25.
        ListView list = reloaded(30, 200);
        table.scrollToRow(25, true);
        settle();
        int[] last = rows.scrolls.get(rows.scrolls.size() - 1);
        assertEquals(list.getFirstVisiblePosition(), last[0]);
        assertEquals(30, last[2]);
        // Row 25 lies inside the last reported window: the first visible row plus the visible
        // count passes 25.
        assertTrue(last[0] + last[1] > 25);
        assertRowsShown(list);
    }

    @Test
    public void newFrameAndBackgroundColourReachTheListAndClippingIsIgnored() {
        rows(0);
        table = TableView.create(activity, OBJECT);
        root.addView(table);
        table._setFrame(new RectF(10, 20, 110, 220));
        table.__setBackgroundColor(Color.RED);
        table._setClipChildren(false);
        settle();
        assertEquals(10, table.getLeft());
        assertEquals(20, table.getTop());
        // The 100x200 size comes from the frame (10,20,110,220).
        assertEquals(100, list(table).getWidth());
        assertEquals(200, list(table).getHeight());
        assertEquals(Color.RED, ((ColorDrawable) table.getBackground()).getColor());
        assertEquals(Color.RED, ((ColorDrawable) list(table).getBackground()).getColor());
        // Clipping stays on even though _setClipChildren(false) was called.
        assertTrue(table.getClipChildren());
    }
}
