/*
 * Reserves a fixed strip below every item of a RecyclerView and draws a row of short horizontal
 * lines centred in it, one per adapter item, with the first visible position highlighted.
 * getItemOffsets supplies the space and onDrawOver paints over the laid-out children, both using
 * the same height, so the lines sit in the middle of the strip.
 */
package com.syrebex.ironstarkgame.custom;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves room under the pages of a horizontal list and draws one short line per page there, the
 * current page's line in the accent colour.
 */
public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {
    private final float density = Resources.getSystem().getDisplayMetrics().density;
    /**
     * The strip is 24dp: on a screen of density 2 that is 48 px, and the lines are drawn 24 px
     * above the list's bottom.
     */
    private final int height = (int) (24 * density);
    private final float lineWidth = 16 * density;
    private final float gap = 8 * density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicatorDecoration() {
        paint.setStrokeWidth(3 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = height;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // The cast requires a LinearLayoutManager; the first visible position is the one marked,
        // so while two pages are both partly on screen the left one stays highlighted.
        int current = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // Starts the row so it is centred: at density 1 with width 400 and 3 items the row is 3*16
        // + 2*8 = 64 px wide and begins at x = 168. With no items the loop draws nothing.
        float x = (parent.getWidth() - count * lineWidth - (count - 1) * gap) / 2;
        // Measured from the list's bottom, not the item's, which is the strip's middle when a page
        // reaches down to the list's bottom padding edge.
        float y = parent.getHeight() - height / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.rgb(0xFF, 0xB3, 0x00) : Color.LTGRAY);
            canvas.drawLine(x, y, x + lineWidth, y, paint);
            x += lineWidth + gap;
        }
    }
}
