/*
 * Robolectric tests of the start screen against the stub server. Launching waits for the config,
 * after which it is stored under "config" and "isnew" turns to "0"; the cover image arrives later
 * from a background load. With the server stopped the status reads ERROR!, the progress view stays
 * visible and no config is stored. The other tests follow the share, rate and start buttons and
 * the dialog shown on back press.
 */
package com.syrebex.ironstarkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String STORE = "market://details?id=com.syrebex.ironstarkgame";

    @Rule
    public final Apps apps = new Apps();

    @Test
    public void loadsConfigAndCover() {
        final MainActivity activity = Apps.launch();
        // The stored config is the stub server's JSON, whose images list begins with "circle".
        assertTrue(activity.getData("config", "").contains("\"images\":[\"circle\""));
        assertEquals("0", activity.getData("isnew", "1"));
        Apps.idleUntil("the cover", () -> ((ImageView) activity.findViewById(R.id.background)).getDrawable() != null);
    }

    @Test
    public void showsErrorWhenServerIsDown() {
        // Stopping the server before the activity is built makes the config request fail.
        apps.server.stop(0);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView status = activity.findViewById(R.id.status);
        Apps.idleUntil("the error", () -> status.getText().toString().equals("ERROR!"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals("none", activity.getData("config", "none"));
    }

    @Test
    public void shareOffersLinkToTheApp() {
        MainActivity activity = Apps.launch();
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.syrebex.ironstarkgame"));
    }

    @Test
    public void rateOpensStoreElseWebPage() {
        MainActivity activity = Apps.launch();
        activity.findViewById(R.id.rate).performClick();
        // By default Robolectric records any started intent, so the market link counts as started.
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());

        String web = "https://play.google.com/store/apps/details?id=com.syrebex.ironstarkgame";
        // With checkActivities(true), starting an intent that nothing resolves fails; only the web
        // address is given a resolver, so the test shows rate falling back to it when the market
        // link cannot be opened.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        activity.findViewById(R.id.rate).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void startOpensPictureList() {
        MainActivity activity = Apps.launch();
        activity.findViewById(R.id.start).performClick();
        assertEquals(ItemActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeQuitting() {
        MainActivity activity = Apps.launch();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.close).performClick();
        // Close dismisses the quit dialog and leaves the activity running.
        assertTrue(!dialog.isShowing() && !activity.isFinishing());

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The quit dialog's rate button opens the same store link, and quit finishes the activity.
        dialog.findViewById(R.id.rate).performClick();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.quit).performClick();
        assertTrue(activity.isFinishing());
    }
}
