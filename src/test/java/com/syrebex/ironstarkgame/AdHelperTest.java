/*
 * Robolectric tests of AdHelper's choice of ad network, seen from outside: the interstitial
 * network is read from log messages tagged with its name, and the banner from the view added to a
 * holder. The Apps rule resets AdHelper's statics and starts the stub server before each test. The
 * tests show that no banner is placed before a config is loaded or while jos is false; with jos
 * true an AdView is placed when the third ads entry is a banner unit, and a StartApp Banner when
 * it is empty.
 */
package com.syrebex.ironstarkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.startapp.android.publish.ads.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    @Rule
    public final Apps apps = new Apps();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds a config whose ads array holds three entries, the third being the banner unit, plus
     * the jos flag.
     */
    private static DataSet.Config config(boolean jos, String bannerUnit) {
        return new Gson().fromJson("{\"ads\":[\"app\",\"inters\",\"" + bannerUnit + "\"],\"jos\":" + jos + "}",
                DataSet.Config.class);
    }

    /** Which network showed each of the given number of showInters calls. */
    private List<String> showInters(int calls) {
        // Running pending work and clearing the log first keeps messages from earlier loading out
        // of the count.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();
        for (int i = 0; i < calls; i++) {
            AdHelper.showInters(activity);
            // Idling after each call lets work posted by showInters, and its log message, happen
            // before the next call.
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> shown = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only this message counts as a shown interstitial, and its tag names the network.
            if (item.msg.equals("interstitial shown")) {
                shown.add(item.tag);
            }
        }
        return shown;
    }

    @Test
    public void everyFifthInterstitialAfterTheFirstIsStartApp() {
        Apps.launch();
        // Launch loads the config from the stub server; of seven calls the second and seventh,
        // five apart, go to StartApp.
        assertEquals("[AdMob, StartApp, AdMob, AdMob, AdMob, AdMob, StartApp]", showInters(7).toString());
    }

    @Test
    public void interstitialsAreStartAppWithoutAdMob() {
        AdHelper.init(activity);
        // Without launching MainActivity, a config with jos false is loaded directly, and every
        // interstitial goes to StartApp.
        AdHelper.loadInters(activity, config(false, "banner"));
        assertEquals("[StartApp, StartApp]", showInters(2).toString());
    }

    @Test
    public void bannerFollowsConfig() {
        AdHelper.init(activity);
        FrameLayout holder = new FrameLayout(activity);
        assertNull(AdHelper.showBanner(activity, AdSize.BANNER, holder));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, holder.getChildCount());

        AdHelper.loadInters(activity, config(true, "banner"));
        AdView adView = AdHelper.showBanner(activity, AdSize.BANNER, holder);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(holder.getChildCount() == 1 && holder.getChildAt(0) == adView);

        AdHelper.loadInters(activity, config(true, ""));
        AdHelper.showBanner(activity, AdSize.BANNER, holder);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(holder.getChildCount() == 1 && holder.getChildAt(0) instanceof Banner);

        AdHelper.loadInters(activity, config(false, "banner"));
        // With jos false no banner is returned and the Banner already in the holder is left there.
        assertNull(AdHelper.showBanner(activity, AdSize.BANNER, holder));
        assertTrue(holder.getChildCount() == 1 && holder.getChildAt(0) instanceof Banner);
    }
}
