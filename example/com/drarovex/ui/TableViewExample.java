/*
 * Walks through TableView under Robolectric and prints results instead of asserting them.
 * ShadowTableView.putTable registers four rows under handle 1, with heights 40, 60, 80 and 50 and
 * one text each. The table is then created in an activity's AbsoluteLayout, reloaded, and each
 * laid-out row's height and text is printed. Next it clicks row 1, scrolls to row 3 and prints
 * what the Table recorded from cellClicked and onScroll. Last, it moves and recolours the table
 * and prints the resulting geometry and colour. settle runs after each batch, so queued layout
 * work is done before anything is read.
 */
package com.drarovex.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: plays the native side that drives a TableView through the stand-in in stubs/, and
 * prints what the table shows and what came back to the native side.
 */
@RunWith(RobolectricTestRunner.class)
public class TableViewExample {

    /**
     * Advances the main looper by two seconds of virtual time, running whatever the main thread
     * has queued in that time, such as layout passes; reading children before this would see the
     * old layout.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void run() {
        // The shadow's natives look up their Table by this handle, so the same value goes to both
        // putTable and TableView.create.
        int object = 1;
        ShadowTableView.Table nativeSide = ShadowTableView.putTable(object,
                new float[] { 40, 60, 80, 50 }, new String[] { "Apples", "Bread", "Cheese", "Dates" });

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbsoluteLayout root = new AbsoluteLayout(activity);
        activity.setContentView(root);
        // The frame is 300x150 at the origin, while the rows add up to 40+60+80+50 = 230 pixels,
        // so the loop below prints only the rows the ListView has laid out within that height.
        TableView table = TableView.create(activity, object, new RectF(0, 0, 300, 150));
        root.addView(table);
        table.reloadData(4);
        settle();

        ListView list = (ListView) table.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) list.getChildAt(i);
            // getChildAt counts laid-out children only, so getFirstVisiblePosition is added to
            // turn child index i into the row number.
            System.out.println("row " + (list.getFirstVisiblePosition() + i) + ": height "
                    + cell.getHeight() + ", text " + ((TextView) cell.getChildAt(0)).getText());
        }

        // Nothing has scrolled yet, so child 1 is row 1, and that row number is what cellClicked
        // records.
        list.performItemClick(list.getChildAt(1), 1, 0);
        table.scrollToRow(3, true);
        settle();
        System.out.println("cellClicked rows: " + nativeSide.clicks);
        // Only the last recorded scroll is printed, since scrolling can report several times
        // before it settles.
        System.out.println("last onScroll (first, visible, total): "
                + Arrays.toString(nativeSide.scrolls.get(nativeSide.scrolls.size() - 1)));

        table.__setBackgroundColor(Color.YELLOW);
        // The new frame is 300x200 with its corner at (20,40), so after settling the table reports
        // left 20 and top 40, and the list size and colour show whether the change reached the
        // ListView.
        table._setFrame(new RectF(20, 40, 320, 240));
        settle();
        System.out.println("table at " + table.getLeft() + "," + table.getTop() + ", list "
                + list.getWidth() + "x" + list.getHeight() + ", list colour "
                + Integer.toHexString(((ColorDrawable) list.getBackground()).getColor()));
    }
}
