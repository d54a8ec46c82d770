/*
 * Robolectric tests of GameActivity opened as the picture dialog opens it: play stores a level for
 * the "circle" picture, starts the game with that picture name, and waits until the level label
 * appears, which happens once the picture has loaded from the stub server. The tests work the
 * countdown, hint, reset and back buttons, solve the puzzle by touches through
 * PuzzleViewTest.solve, and check the end dialog and the level stored under the picture name. The
 * countdown only moves when the main looper's clock is advanced with idleFor.
 */
package com.syrebex.ironstarkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syrebex.ironstarkgame.custom.PuzzleView;
import com.syrebex.ironstarkgame.custom.PuzzleViewTest;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Rule
    public final Apps apps = new Apps();

    /** The game as the picture dialog's play button opens it, once its picture has arrived. */
    private static GameActivity play(String level) {
        MainActivity main = Apps.launch();
        // Stores the level under the picture's name, where GameActivity reads it and getData reads
        // it back.
        main.putData("circle", level);
        final GameActivity activity = Robolectric.buildActivity(GameActivity.class,
                new Intent(main, GameActivity.class).putExtra("image", "circle")).setup().get();
        Apps.idleUntil("the picture", () -> text(activity, R.id.level).startsWith("Level"));
        return activity;
    }

    private static String text(GameActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static PuzzleView puzzle(GameActivity activity) {
        return activity.findViewById(R.id.puzzle);
    }

    @Test
    public void showsLevelAndCountdown() {
        GameActivity activity = play("2");
        assertEquals("Level 2", text(activity, R.id.level));
        // 02:40 is 160 seconds, the limit PuzzleView gives the 16 tiles of level 2.
        assertEquals("02:40", text(activity, R.id.timer));
        // Advancing the looper clock by 3 seconds runs three ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("02:37", text(activity, R.id.timer));
        activity.findViewById(R.id.hint).performClick();
        activity.findViewById(R.id.reset).performClick();
        // Reset restarts the level with a full countdown.
        assertEquals("02:40", text(activity, R.id.timer));
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void solvedLevelStoresNextOne() {
        String[] expected = {"GREAT!\nLevel 1 completed", "AWESOME!\nLevel 4 completed", "EXCELLENT!\nYou have completed all levels!"};
        String[] levels = {"1", "4", "5"};
        for (int i = 0; i < levels.length; i++) {
            GameActivity activity = play(levels[i]);
            PuzzleViewTest.solve(puzzle(activity));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(expected[i], ((TextView) dialog.findViewById(R.id.text)).getText().toString());
            // Levels 1 and 4 store the next level and offer next; level 5 is the last, so 5 stays
            // stored and next is hidden.
            assertEquals(i < 2 ? String.valueOf(Integer.parseInt(levels[i]) + 1) : "5", activity.getData("circle", ""));
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, dialog.findViewById(R.id.next).getVisibility());
        }
    }

    @Test
    public void endDialogButtons() {
        GameActivity activity = play("1");
        PuzzleViewTest.solve(puzzle(activity));
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        // The next button starts the following level in the same activity.
        assertEquals("Level 2", text(activity, R.id.level));

        PuzzleViewTest.solve(puzzle(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        dialog.findViewById(R.id.retry).performClick();
        assertFalse(dialog.isShowing());
        // Retry closes the dialog and replays the same level.
        assertEquals("Level 2", text(activity, R.id.level));

        PuzzleViewTest.solve(puzzle(activity));
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timeOutLeavesRetryAndClose() {
        GameActivity activity = play("1");
        // Level 1 has 90 seconds, so 90 seconds of looper time runs it out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("TIME IS OUT", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.next).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.share).getVisibility());
        // A timeout leaves the stored level unchanged.
        assertEquals("1", activity.getData("circle", ""));
        // touch returns false because PuzzleView ignores touches once the game is over.
        assertFalse("no moves after the time is out", PuzzleViewTest.touch(puzzle(activity), 0));
        dialog.findViewById(R.id.retry).performClick();
        assertEquals("01:30", text(activity, R.id.timer));
    }
}
