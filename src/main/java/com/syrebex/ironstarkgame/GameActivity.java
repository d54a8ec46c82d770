/*
 * Runs one puzzle round for the image id passed in the "image" extra. It downloads the image and
 * hands it to PuzzleView along with the level saved for that image. It then reacts to the view's
 * callbacks for the level label, the countdown and the end of a round. Completing any level below
 * 5 stores the next level number under the image id, so the picker and later rounds resume there.
 * Interstitials are requested on completion and on leaving, and the AdMob banner follows the
 * activity lifecycle.
 */
package com.syrebex.ironstarkgame;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.syrebex.ironstarkgame.custom.DialogView;
import com.syrebex.ironstarkgame.custom.PuzzleView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GameActivity extends BaseActivity implements PuzzleView.PuzzleListener {
    private AdView banner;
    private PuzzleView puzzle;
    /**
     * Used both to build the download URL and as the preferences key for this image's level.
     */
    private String imageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // Null unless an AdMob banner was created; the lifecycle methods below check for that.
        banner = AdHelper.showBanner(this, AdSize.BANNER, findViewById(R.id.banner));
        setOnClick(R.id.back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setOnClick(R.id.hint, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                puzzle.showHint();
            }
        });
        setOnClick(R.id.reset, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                puzzle.reset();
            }
        });
        puzzle = findViewById(R.id.puzzle);
        imageId = getIntent().getStringExtra("image");
        // The host can be overridden through the image.server system property.
        String image = System.getProperty("image.server", "https://drive.google.com") + "/uc?export=view&confirm=no_antivirus&id=" + imageId;
        // Glide scales and center-crops the bitmap to 800 by 800 before delivering it.
        RequestOptions reqOption = new RequestOptions().override(800, 800).centerCrop();
        Glide.with(this).asBitmap().apply(reqOption).load(image).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                puzzle.setTimerEnabled(true);
                puzzle.setImage(resource);
                puzzle.setMode("modeExchange");
                puzzle.setListener(GameActivity.this);
                // The saved level defaults to 1; Integer.parseInt throws if the stored value is
                // not a number.
                puzzle.setLevel(Integer.parseInt(getData(imageId, "1")));
            }
        });
    }

    @Override
    public void onGameInit(int level) {
        setText(findViewById(R.id.level), String.format(Locale.getDefault(), "Level %d", level));
    }

    @Override
    public void onItemMove(int moves) {
    }

    @Override
    public void onGameOver(boolean complete, int time, int move, final int level) {
        final DialogView dialog = new DialogView(this, R.layout.dialog_end, R.style.AppTheme_Dialog);
        if (complete) {
            // The interstitial is requested before the dialog is built and shown.
            AdHelper.showInters(this);
            switch (level) {
                case 4: {
                    dialog.setText(R.id.text, "AWESOME!\nLevel " + level + " completed");
                    putData(imageId, String.valueOf(level + 1));
                    break;
                }
                case 5: {
                    dialog.setText(R.id.text, "EXCELLENT!\nYou have completed all levels!");
                    dialog.getView(R.id.next).setVisibility(View.GONE);
                    break;
                }
                default: {
                    dialog.setText(R.id.text, "GREAT!\nLevel " + level + " completed");
                    putData(imageId, String.valueOf(level + 1));
                    break;
                }
            }
        } else {
            // A timeout hides both Next and Share, leaving Retry and Close.
            dialog.setText(R.id.text, "TIME IS OUT");
            dialog.getView(R.id.next).setVisibility(View.GONE);
            dialog.getView(R.id.share).setVisibility(View.GONE);
        }
        dialog.setOnClick(R.id.close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close leaves through onBackPressed, which also requests an interstitial.
                onBackPressed();
            }
        });
        dialog.setOnClick(R.id.retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Retry replays the same level; Next below advances the puzzle without rereading
                // storage.
                puzzle.reset();
            }
        });
        dialog.setOnClick(R.id.next, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                puzzle.nextLevel();
            }
        });
        dialog.setOnClick(R.id.share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });
        dialog.show();
    }

    @Override
    public void onTimeChanged(int timeLeft) {
        // Seconds become milliseconds from the epoch and are formatted in UTC as mm:ss, so 125
        // prints 02:05, and an hour or more wraps because hours are not shown.
        Date time = new Date(timeLeft * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.US);
        // The value is a duration, so format it without a zone offset
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        setText(findViewById(R.id.timer), sdf.format(time));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The puzzle is torn down on every stop, not only when the activity finishes.
        puzzle.destroy();
    }

    @Override
    public void onBackPressed() {
        // Back handling runs first and an interstitial is requested afterwards.
        super.onBackPressed();
        AdHelper.showInters(this);
    }

    @Override
    protected void onPause() {
        // The banner pauses before the activity pauses, resumes after it resumes, and is destroyed
        // before super.onDestroy.
        if (banner != null) {
            banner.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (banner != null) {
            banner.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (banner != null) {
            banner.destroy();
        }
        super.onDestroy();
    }
}
