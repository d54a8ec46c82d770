/*
 * Manages interstitial and banner ads from AdMob and StartApp through static state shared by every
 * caller. init must run first: it creates the single instance that the other static methods
 * dereference. loadInters(activity, cfg) stores the config, shows a StartApp splash as soon as one
 * arrives, and preloads interstitials. Those interstitials are reloaded after each one closes, so
 * showInters usually finds one ready. Banners come from AdMob when config.jos is set and fall back
 * to a StartApp banner when loading fails or the flag is off.
 */
package com.syrebex.ironstarkgame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

public final class AdHelper {
    /**
     * Single instance created by init; the static methods read and replace its two ad fields, so
     * init must run before any of them.
     */
    private static AdHelper adHelper;
    /**
     * Set by loadInters(activity, cfg); while it is null, loadInters(activity) does nothing and
     * showBanner returns null without placing a banner.
     */
    private static DataSet.Config config;
    /**
     * Counts showInters calls whether or not an ad was actually shown; it starts at 0.
     */
    private static int counter;

    private InterstitialAd admobAd;
    private StartAppAd startAppAd;

    /**
     * Replacing the instance drops any ads already loaded; on a first run the nested loadInters
     * returns at once because config is still null.
     */
    public static void init(Activity activity) {
        adHelper = new AdHelper();
        loadInters(activity);
    }

    /**
     * Requires init to have run, since the private loadInters dereferences adHelper; the config is
     * stored before preloading so the new ad units are used.
     */
    public static void loadInters(final Activity activity, DataSet.Config cfg) {
        config = cfg;
        // The splash ad object is not kept in the shared state, and nothing happens if it fails to
        // load.
        new StartAppAd(activity).loadSplash(new AdPreferences(), new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                ((StartAppAd) ad).showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
        loadInters(activity);
    }

    /**
     * Requests an AdMob interstitial only when config.jos is true and none is loading or loaded,
     * and a StartApp ad regardless of that flag when none is ready, so repeated calls do not pile
     * up requests.
     */
    private static void loadInters(final Activity activity) {
        if (config == null) {
            return;
        }
        if (config.jos) {
            if (adHelper.admobAd == null || (!adHelper.admobAd.isLoading() && !adHelper.admobAd.isLoaded())) {
                adHelper.admobAd = new InterstitialAd(activity.getApplicationContext());
                // The code uses ads[0] for the StartApp app id, ads[1] for the AdMob interstitial
                // and ads[2] for the AdMob banner, so the array needs three entries when jos is
                // set.
                adHelper.admobAd.setAdUnitId(config.ads[1]);
                adHelper.admobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Reloading on close keeps an interstitial queued for the next showInters
                        // call.
                        loadInters(activity);
                    }
                });
                adHelper.admobAd.loadAd(new AdRequest.Builder().setContentUrl("site:news.google.com").build());
            }
        }
        if (adHelper.startAppAd == null || !adHelper.startAppAd.isReady()) {
            // The SDK is initialised with the id from ads[0] each time a StartApp ad must be
            // loaded, and its automatic splash is turned off.
            StartAppSDK.init(activity, config.ads[0], true);
            StartAppAd.disableSplash();
            adHelper.startAppAd = new StartAppAd(activity.getApplicationContext());
            // With no listener this only preloads the ad; showInters displays it later.
            adHelper.startAppAd.loadSplash(new AdPreferences(), null);
        }
    }

    /**
     * Worked rotation: counter 0 on the first call uses AdMob if it is loaded, counter 1 on the
     * second call falls through to StartApp, and counters 6 and 11 do the same later.
     */
    public static void showInters(final Activity activity) {
        // Every fifth call after the first goes to StartApp even if AdMob is ready
        if (adHelper.admobAd != null && adHelper.admobAd.isLoaded() && counter % 5 != 1) {
            adHelper.admobAd.show();
        } else if (adHelper.startAppAd.isReady()) {
            adHelper.startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    // Hiding the StartApp ad triggers a reload of both providers for the next
                    // call.
                    loadInters(activity);
                }

                @Override
                public void adDisplayed(Ad ad) {
                }

                @Override
                public void adClicked(Ad ad) {
                }

                @Override
                public void adNotDisplayed(Ad ad) {
                }
            });
        }
        counter++;
    }

    /**
     * Places a banner in holder, which must be a ViewGroup because it is cast to one, and returns
     * the AdMob view so the caller can pause, resume and destroy it. The return is null when
     * config is missing or jos is false, because then only a StartApp banner, which is not
     * returned, is placed.
     */
    public static AdView showBanner(final Activity activity, AdSize size, final View holder) {
        AdView adView = null;
        if (config == null) {
            return adView;
        }
        if (config.jos) {
            adView = new AdView(activity);
            adView.setAdUnitId(config.ads[2]);
            adView.setAdSize(size);
            adView.loadAd(new AdRequest.Builder().build());
            final AdView finalAdView = adView;
            // The holder's contents are replaced only once the AdMob banner has loaded; if loading
            // fails, a StartApp banner takes the slot instead.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (holder != null) {
                        ((ViewGroup) holder).removeAllViews();
                        ((ViewGroup) holder).addView(finalAdView);
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Banner banner = new Banner(activity);
                    if (holder != null) {
                        ((ViewGroup) holder).removeAllViews();
                        ((ViewGroup) holder).addView(banner);
                    }
                }
            });
        } else {
            Banner banner = new Banner(activity);
            if (holder != null) {
                ((ViewGroup) holder).removeAllViews();
                ((ViewGroup) holder).addView(banner);
            }
        }
        return adView;
    }
}
