/*
 * Base for the game's screens. It makes each screen full-screen without a title bar and shares one
 * SharedPreferences store of strings across activities. It also offers helpers for clicks, text,
 * the remote config request, store links and sharing. Subclasses must call super.onCreate before
 * setContentView, because the window feature request has to precede content, and the prefs helpers
 * need onCreate to have run once in the process.
 */
package com.syrebex.ironstarkgame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Static so every activity reads the same store, named after the package and opened once per
     * process.
     */
    private static SharedPreferences prefs;
    /**
     * One async client shared by all requests.
     */
    private static AsyncHttpClient http = new AsyncHttpClient();
    private ViewGroup rootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        if (prefs == null) {
            prefs = getApplication().getSharedPreferences(getPackageName(), Activity.MODE_PRIVATE);
        }
        // The decor view's root; its child count tells onBackPressed whether extra views sit
        // beside the content.
        rootView = (ViewGroup) getWindow().getDecorView().getRootView();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the root holds more than one child; with a single child the normal
        // back handling runs.
        if (rootView.getChildCount() <= 1) {
            super.onBackPressed();
        }
    }

    /**
     * findViewById returns null for an id missing from the current layout, which makes this call
     * throw.
     */
    public void setOnClick(int id, View.OnClickListener listener) {
        this.findViewById(id).setOnClickListener(listener);
    }

    public void setOnClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /**
     * The found view is cast to TextView, so id must name one.
     */
    public void setText(int id, CharSequence text) {
        ((TextView) this.findViewById(id)).setText(text);
    }

    public void setText(View textView, CharSequence text) {
        ((TextView) textView).setText(text);
    }

    /**
     * Posts the Base64-encoded package name and the stored isnew flag, defaulting to "1", to the
     * config endpoint. The host can be overridden through the config.server system property, and
     * the response reaches handler asynchronously.
     */
    public void getData(AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("pack", Base64.encodeToString(getPackageName().getBytes(), Base64.NO_WRAP));
        params.put("isnew", prefs.getString("isnew", "1"));
        // Redirects are followed so the handler receives the final response rather than a redirect
        // status.
        http.setEnableRedirects(true);
        http.post(System.getProperty("config.server", "https://script.google.com") + "/a/studio.example/macros/s/" + getString(R.string.app_key) + "/exec", params, handler);
    }

    public String getData(String key, String defVal) {
        return prefs.getString(key, defVal);
    }

    @SuppressLint("ApplySharedPref")
    public Boolean putData(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    /**
     * A key containing pub: opens a store search, and any other key opens an app details page.
     * Each first tries the market: scheme and falls back to the web store when no app handles it.
     */
    public void openStore(String key) {
        if (key.contains("pub:")) {
            try {
                Uri uri = Uri.parse("market://search?q=" + key);
                Intent store = new Intent(Intent.ACTION_VIEW, uri);
                store.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(store);
            } catch (ActivityNotFoundException e) {
                Uri uri = Uri.parse("https://play.google.com/store/search?q=" + key);
                Intent store = new Intent(Intent.ACTION_VIEW, uri);
                store.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(store);
            }
        } else {
            try {
                Uri uri = Uri.parse("market://details?id=" + key);
                Intent store = new Intent(Intent.ACTION_VIEW, uri);
                store.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(store);
            } catch (ActivityNotFoundException e) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + key);
                Intent store = new Intent(Intent.ACTION_VIEW, uri);
                store.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(store);
            }
        }
    }

    /**
     * Opens the system chooser with a text message naming the app and a store page link built from
     * the package name.
     */
    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "Let's play "
                + getString(R.string.app_name) + ": https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, "Share"));
    }
}
