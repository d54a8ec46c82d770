// Stand-in for StartApp's interstitial (the SDK is not served here): a load answers later on the
// main looper and fails without an app id; showing logs a line and closes at once.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

public class StartAppAd extends Ad {

    public StartAppAd(Context context) {
    }

    /**
     * Both statics are empty here. In StartApp, disableSplash turns off the splash ad shown at
     * launch, and onBackPressed shows an ad as the user leaves.
     */
    public static void disableSplash() {
    }

    public static void onBackPressed(Context context) {
    }

    public void loadSplash(AdPreferences preferences, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = StartAppSDK.appId != null && !StartAppSDK.appId.isEmpty();
                if (listener == null) {
                    return;
                }
                if (ready) {
                    listener.onReceiveAd(StartAppAd.this);
                } else {
                    listener.onFailedToReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(AdDisplayListener listener) {
        if (!ready) {
            if (listener != null) listener.adNotDisplayed(this);
            return;
        }
        ready = false;
        Log.i("StartApp", "interstitial shown");
        if (listener != null) {
            listener.adDisplayed(this);
            listener.adHidden(this);
        }
    }
}
