/*
 * Robolectric tests of PuzzleView on its own. The test class is its own listener and records each
 * callback as a short string, keeping time reports only at multiples of ten. start gives a 3 x 3
 * bitmap of nine different greys and lays the view out at 3 x 3 px, so at level 1 every tile is
 * one pixel and drawing can be checked pixel by pixel. touch and solve are public and static so
 * GameActivityTest can play the game with them.
 */
package com.syrebex.ironstarkgame.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class PuzzleViewTest implements PuzzleView.PuzzleListener {
    private final List<String> events = new ArrayList<>();
    private final PuzzleView view = new PuzzleView(RuntimeEnvironment.getApplication(), null);

    public static boolean touch(PuzzleView view, int position) {
        // The grid side is recovered from the tile count: 9 tiles give 3.
        int size = (int) Math.sqrt(view.tiles.length);
        // Aims at the centre of the cell: position 5 on a 3 px wide 3 x 3 grid gives x = 2.5,
        // which PuzzleView maps to column 2. The result is false when the view ignores the touch.
        float x = (position % size + 0.5f) * view.getWidth() / size;
        float y = (position / size + 0.5f) * view.getHeight() / size;
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** Swaps every tile home by touches, as a player would. */
    public static void solve(PuzzleView view) {
        // Places tiles in order, like a selection sort: earlier positions already hold their
        // tiles, so the wanted tile lies at or after position. This takes at most one move per
        // tile, and the last swap solves the puzzle and ends the game.
        for (int position = 0; position < view.tiles.length; position++) {
            int from = position;
            while (view.tiles[from] != position) {
                from++;
            }
            // A tile already home is skipped, since two touches on one cell would only select and
            // deselect it.
            if (from != position) {
                touch(view, position);
                touch(view, from);
            }
        }
    }

    private int[] start(int level) {
        Bitmap image = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 9; i++) {
            // Pixel i gets grey i * 0x1C1C1C, from black up to 0xE0E0E0, all opaque.
            image.setPixel(i % 3, i / 3, 0xFF000000 | (i * 0x1C1C1C));
        }
        view.setImage(image);
        view.setTimerEnabled(true);
        view.setMode("modeExchange");
        view.setListener(this);
        view.setLevel(level);
        // Laying out at 3 x 3 px makes each level 1 cell one pixel.
        view.layout(0, 0, 3, 3);
        // A copy, so later swaps do not change the order the test compares against.
        return view.tiles.clone();
    }

    @Test
    public void exchangeSwapsSelectedTiles() {
        int[] tiles = start(1);
        touch(view, 0);
        // Touching cell 0 twice selects and deselects it, so only the swap of cells 1 and 2 counts
        // as a move.
        touch(view, 0);
        touch(view, 1);
        touch(view, 2);
        assertArrayEquals(new int[] {tiles[0], tiles[2], tiles[1]}, Arrays.copyOf(view.tiles, 3));
        // "time 90" is the report setLevel makes at once; no ticks run because the looper clock is
        // not advanced.
        assertEquals("[init 1, time 90, move 1]", events.toString());
    }

    @Test
    public void resetAndNextLevelStartAfresh() {
        start(1);
        touch(view, 0);
        touch(view, 1);
        view.reset();
        touch(view, 0);
        touch(view, 1);
        view.nextLevel();
        assertEquals(16, view.tiles.length);
        // nextLevel gives level 2 with 16 tiles and 160 seconds.
        assertEquals("[init 1, time 90, move 1, init 1, time 90, move 1, init 2, time 160]", events.toString());
        solve(view);
        // Solving before any tick reports 0 seconds used.
        assertEquals("over true 0 level 2", events.get(events.size() - 1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawsShuffledTilesAndHintShowsWholePicture() {
        int[] tiles = start(1);
        // setLevel never leaves the grid solved.
        assertNotEquals(Arrays.toString(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8}), Arrays.toString(tiles));
        for (int hint = 0; hint < 2; hint++) {
            Bitmap shown = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(shown));
            for (int i = 0; i < 9; i++) {
                // On the first pass pixel i shows the grey of tile tiles[i]; after showHint the
                // whole picture is drawn, so pixel i shows grey i. The hint's 1.5 seconds never
                // pass because the looper clock is not advanced.
                assertEquals(0xFF000000 | ((hint == 1 ? i : tiles[i]) * 0x1C1C1C), shown.getPixel(i % 3, i / 3));
            }
            view.showHint();
        }
    }

    @Override
    public void onGameInit(int level) {
        events.add("init " + level);
    }

    @Override
    public void onItemMove(int moves) {
        events.add("move " + moves);
    }

    @Override
    public void onGameOver(boolean complete, int time, int move, int level) {
        events.add("over " + complete + " " + time + " level " + level);
    }

    @Override
    public void onTimeChanged(int timeLeft) {
        // Keeps only every tenth second, so a countdown adds few entries.
        if (timeLeft % 10 == 0) {
            events.add("time " + timeLeft);
        }
    }
}
