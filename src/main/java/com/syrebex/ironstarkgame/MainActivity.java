/*
 * Runs the main menu screen: it wires the share, rate and start buttons, then asks getData for
 * remote config through a JSON handler. On success the response is saved under "config", "isnew"
 * is set to "0", and the saved text is parsed back into DataSet.Config. That config drives
 * interstitial loading, the banner and an optional cover image. Only that success path sets the
 * banner field, so the lifecycle methods null-check it. Back press opens a quit dialog instead of
 * closing at once.
 */
package com.syrebex.ironstarkgame;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.syrebex.ironstarkgame.custom.DialogView;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private AdView banner;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdHelper.init(this);

        setOnClick(R.id.share, new View.OnClickListener() {
            @Override public void onClick( View v ) {
                shareApp();
            }
        });
        setOnClick(R.id.rate, new View.OnClickListener() {
            @Override public void onClick( View v ) {
                openStore(getPackageName());
            }
        });
        setOnClick(R.id.start, new View.OnClickListener() {
            @Override public void onClick( View v ) {
                startActivity(new Intent(MainActivity.this, ItemActivity.class));
                // The interstitial is requested right after ItemActivity is launched, so it
                // appears over the next screen's start.
                AdHelper.showInters(MainActivity.this);
            }
        });

        getData(new JsonHttpResponseHandler() {
            @Override public void onSuccess( int statusCode, Header[] headers,
                    JSONObject response ) {
                super.onSuccess(statusCode, headers, response);
                // Everything below runs only when putData reports true. The config is then read
                // back from storage with "{}" as the fallback, not taken directly from the
                // response object.
                if (putData("config", String.valueOf(response))) {
                    putData("isnew", "0");
                    Log.e("DATA", String.valueOf(response));
                    Log.e("LOAD", "success");
                    DataSet.Config c = new Gson().fromJson(getData("config", "{}"),
                            DataSet.Config.class);
                    AdHelper.loadInters(MainActivity.this, c);
                    banner = AdHelper.showBanner(MainActivity.this, AdSize.BANNER,
                            findViewById(R.id.banner));
                    // An empty cover string skips Glide, so the background keeps whatever the
                    // layout sets.
                    if (!c.cover.equals(""))
                        Glide.with(MainActivity.this)
                                .load(c.cover)
                                .into((ImageView) findViewById(R.id.background));
                    // The progress view is hidden only here; on failure it stays visible while the
                    // status text shows ERROR!.
                    findViewById(R.id.progress)
                            .setVisibility(View.GONE);
                }
            }


            @Override
            public void onFailure( int statusCode, Header[] headers, Throwable throwable,
                    JSONObject errorResponse ) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                setText(R.id.status, "ERROR!");
            }


            @Override public void onFinish() {
                super.onFinish();
                Log.e("LOAD", "finish");
            }
        });
    }


    @Override public void onBackPressed() {
        // The three-argument constructor makes the dialog non-cancelable, so the back key and
        // outside taps do not dismiss it; only its buttons do.
        final DialogView dialog = new DialogView(this, R.layout.dialog_quit, R.style.AppTheme_Dialog);
        // This medium-rectangle banner is not kept in the field, so onPause, onResume and
        // onDestroy below never act on it.
        AdHelper.showBanner(this, AdSize.MEDIUM_RECTANGLE,
                dialog.findViewById(R.id.banner));
        dialog.setOnClick(R.id.close, new View.OnClickListener() {
            @Override public void onClick( View v ) {
                dialog.dismiss();
            }
        });
        dialog.setOnClick(R.id.quit, new View.OnClickListener() {
            @Override public void onClick( View v ) {
                dialog.dismiss();
                // Calling the superclass method skips this override, so the activity finishes
                // normally instead of opening another quit dialog.
                MainActivity.super.onBackPressed();
            }
        });
        dialog.setOnClick(R.id.rate, new View.OnClickListener() {
            @Override public void onClick( View v ) {
                openStore(getPackageName());
            }
        });
        dialog.show();
    }


    @Override protected void onPause() {
        // The banner is paused before super.onPause and destroyed before super.onDestroy, but
        // resumed only after super.onResume.
        if (banner != null) banner.pause();
        super.onPause();
    }


    @Override protected void onResume() {
        super.onResume();
        if (banner != null) banner.resume();
    }


    @Override protected void onDestroy() {
        if (banner != null) banner.destroy();
        super.onDestroy();
    }
}
