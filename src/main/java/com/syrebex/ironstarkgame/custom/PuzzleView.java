/*
 * Keeps a permutation of tile indices, draws each cell with the matching piece of the bitmap, and
 * swaps cells on pairs of touches until the permutation is the identity. setLevel builds and
 * shuffles the grid, clears the counters and, if the timer is enabled, starts a once-a-second
 * countdown on the main looper. Either the last tick or the solving touch sets over, which stops
 * further moves, and reports the result to the listener. The listener must be set before setLevel,
 * because setLevel and the tick call it without a check. showHint shows the whole picture for a
 * fixed time on its own timer, which destroy does not cancel.
 */
package com.syrebex.ironstarkgame.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

/**
 * A square picture puzzle: the bitmap is cut into an n x n grid (n = level + 2) and shuffled. In
 * "modeExchange" a touch selects a tile and a touch on another swaps the two.
 */
public class PuzzleView extends View {
    private static final String MODE_EXCHANGE = "modeExchange";
    /**
     * The time limit grows with the grid: level 1 has 9 tiles and so 90 seconds.
     */
    private static final int SECONDS_PER_TILE = 10;
    private static final long HINT_MILLIS = 1500;

    public interface PuzzleListener {
        void onGameInit(int level);

        void onItemMove(int moves);

        void onGameOver(boolean complete, int time, int move, int level);

        void onTimeChanged(int timeLeft);
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mark = new Paint();
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bitmap image;
    private String mode;
    private PuzzleListener listener;
    private boolean timerEnabled;
    private boolean hint;
    private boolean over;
    private int level;
    private int size;
    // tiles[position] is the tile drawn there; the puzzle is solved when tiles[i] == i everywhere.
    int[] tiles = new int[0];
    private int selected = -1;
    private int moves;
    private int timeLimit;
    private int timeLeft;
    // Ticks are timed from the start, so that late ones do not add up.
    private long startedAt;

    /**
     * Each tick lowers timeLeft and reports it, then schedules the next tick or, at zero, ends the
     * game as lost with the full limit as the time spent.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timeLeft--;
            listener.onTimeChanged(timeLeft);
            if (timeLeft > 0) {
                // Example: with a limit of 90, the first tick leaves 89 and schedules the second
                // at startedAt + (90 - 89 + 1) * 1000 = startedAt + 2000.
                handler.postAtTime(this, startedAt + (timeLimit - timeLeft + 1) * 1000L);
            } else {
                over = true;
                listener.onGameOver(false, timeLimit, moves, level);
            }
        }
    };

    /**
     * Ends the hint and redraws the shuffled grid.
     */
    private final Runnable endHint = new Runnable() {
        @Override
        public void run() {
            hint = false;
            invalidate();
        }
    };

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mark.setStyle(Paint.Style.STROKE);
        mark.setStrokeWidth(6);
        mark.setColor(Color.YELLOW);
    }

    public void setTimerEnabled(boolean timerEnabled) {
        this.timerEnabled = timerEnabled;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setListener(PuzzleListener listener) {
        this.listener = listener;
    }

    /** Starts the level afresh: a new shuffle that is never solved, no moves, a full countdown. */
    public void setLevel(int level) {
        // Cancels any countdown still running from the previous level, so it cannot tick against
        // the new counters.
        destroy();
        this.level = level;
        size = level + 2;
        tiles = new int[size * size];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = i;
        }
        // Fisher-Yates shuffle, repeated while the result is still the identity. With at least two
        // tiles a non-identity order is drawn sooner or later.
        while (isSolved()) {
            for (int i = tiles.length - 1; i > 0; i--) {
                swap(i, random.nextInt(i + 1));
            }
        }
        selected = -1;
        moves = 0;
        over = false;
        // Level 2 gives 16 tiles and 160 seconds.
        timeLimit = tiles.length * SECONDS_PER_TILE;
        timeLeft = timeLimit;
        listener.onGameInit(level);
        // The full time is reported at once, and the first tick comes one second after startedAt.
        if (timerEnabled) {
            listener.onTimeChanged(timeLeft);
            startedAt = SystemClock.uptimeMillis();
            handler.postAtTime(tick, startedAt + 1000);
        }
        invalidate();
    }

    public void reset() {
        setLevel(level);
    }

    public void nextLevel() {
        setLevel(level + 1);
    }

    public void showHint() {
        hint = true;
        invalidate();
        // Removing the pending end first makes a second press restart the 1.5 second window
        // instead of ending at the first one's time.
        handler.removeCallbacks(endHint);
        handler.postDelayed(endHint, HINT_MILLIS);
    }

    public void destroy() {
        handler.removeCallbacks(tick);
    }

    private void swap(int a, int b) {
        int tile = tiles[a];
        tiles[a] = tiles[b];
        tiles[b] = tile;
    }

    private boolean isSolved() {
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] != i) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square using the smaller measured side, so cells are square when the bitmap is.
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(side, side);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored once the game is over, before any level is set, or in any mode other
        // than exchange. Returning false lets the event go on to other handlers.
        if (over || tiles.length == 0 || !MODE_EXCHANGE.equals(mode)) {
            return false;
        }
        // Other actions are consumed so the gesture stays with this view, but only ACTION_DOWN
        // selects or swaps.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        // Maps the touch to a cell: with width 300 and size 3, x = 150 gives column 1. The min
        // keeps a touch on the right or bottom edge, where the division would give size, in the
        // last cell.
        int column = Math.min(size - 1, (int) (event.getX() * size / getWidth()));
        int row = Math.min(size - 1, (int) (event.getY() * size / getHeight()));
        int position = row * size + column;
        // First touch selects a cell, a second touch on the same cell deselects it, and a touch on
        // another cell swaps the two and counts a move.
        if (selected < 0) {
            selected = position;
        } else if (selected == position) {
            selected = -1;
        } else {
            swap(selected, position);
            selected = -1;
            moves++;
            listener.onItemMove(moves);
            // Solved is checked after every swap; the countdown is stopped and the time reported
            // is the seconds used, timeLimit - timeLeft.
            if (isSolved()) {
                over = true;
                destroy();
                listener.onGameOver(true, timeLimit - timeLeft, moves, level);
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null || tiles.length == 0) {
            return;
        }
        // The hint draws the whole bitmap scaled to the view, without the grid or the selection
        // mark.
        if (hint) {
            canvas.drawBitmap(image, null, new Rect(0, 0, getWidth(), getHeight()), paint);
            return;
        }
        for (int position = 0; position < tiles.length; position++) {
            Rect to = cell(position, getWidth(), getHeight());
            // Source is the home cell of the tile in bitmap coordinates, destination is the cell
            // of this position in view coordinates.
            canvas.drawBitmap(image, cell(tiles[position], image.getWidth(), image.getHeight()), to, paint);
            if (position == selected) {
                canvas.drawRect(to, mark);
            }
        }
    }

    /**
     * Each edge comes from the same formula, so neighbouring cells meet without gaps even when the
     * side does not divide evenly: width 10 with size 3 gives 0-3, 3-6 and 6-10.
     */
    private Rect cell(int index, int width, int height) {
        int column = index % size;
        int row = index / size;
        return new Rect(column * width / size, row * height / size,
                (column + 1) * width / size, (row + 1) * height / size);
    }
}
