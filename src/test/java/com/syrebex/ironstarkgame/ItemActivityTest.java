/*
 * Robolectric tests of the picture list: open launches MainActivity, stores level 3 for "square",
 * clicks start and builds ItemActivity from the intent that click started, so the activity gets
 * the same extras. The list is a RecyclerView of pages, each a ViewGroup of six picture cells, and
 * page scrolls one page into view to reach its item view. The tests check the levels shown in the
 * cells, the last page's unused cells, the picture dialog's play, reset and close buttons, and an
 * empty list when no config has been loaded.
 */
package com.syrebex.ironstarkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ItemActivityTest {
    @Rule
    public final Apps apps = new Apps();

    /** The picture list as the start button opens it. */
    private static ItemActivity open() {
        MainActivity main = Apps.launch();
        main.putData("square", "3");
        main.findViewById(R.id.start).performClick();
        ItemActivity activity = Robolectric.buildActivity(ItemActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Lets the list lay out its pages before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ViewGroup page(RecyclerView list, int index) {
        list.scrollToPosition(index);
        shadowOf(Looper.getMainLooper()).idle();
        // A holder exists only for positions that are laid out, which is why page scrolls and
        // idles first.
        return (ViewGroup) list.findViewHolderForAdapterPosition(index).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesOfSixWithLevels() {
        ItemActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        ViewGroup first = page(list, 0);
        assertEquals(6, first.getChildCount());
        assertEquals("Lv. 1", text(first.getChildAt(0), R.id.level));
        // The second cell is "square", showing the level 3 open stored; the first cell shows level
        // 1.
        assertEquals("Lv. 3", text(first.getChildAt(1), R.id.level));
        // The page stops short of the list's bottom, leaving the strip for the page indicator.
        assertTrue("room for the indicator", first.getBottom() < list.getHeight());

        ViewGroup second = page(list, 1);
        // On the last page the cells after the pictures stay in the layout, invisible and not
        // clickable, so the page keeps its six-cell grid.
        assertEquals(View.VISIBLE, second.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, second.getChildAt(2).getVisibility());
        assertFalse(second.getChildAt(5).isClickable());

        activity.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pictureDialogPlaysResetsAndCloses() {
        ItemActivity activity = open();
        page((RecyclerView) activity.findViewById(R.id.list), 0).getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Level 3", text(dialog.getWindow().getDecorView(), R.id.text));

        dialog.findViewById(R.id.reset).performClick();
        assertEquals("Level 1", text(dialog.getWindow().getDecorView(), R.id.text));
        // Reset sets the picture's level back to 1 both in the dialog and in the stored data.
        assertEquals("1", activity.getData("square", "3"));

        dialog.findViewById(R.id.play).performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("square", game.getStringExtra("image"));
        // Play starts GameActivity with the picture name in the "image" extra and closes the
        // dialog.
        assertFalse(dialog.isShowing());

        page((RecyclerView) activity.findViewById(R.id.list), 0).getChildAt(0).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noPagesWithoutConfig() {
        // Built directly, without MainActivity having loaded a config, so the adapter has no
        // pages.
        ItemActivity activity = Robolectric.buildActivity(ItemActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());
    }
}
