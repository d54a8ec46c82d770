/*
 * Starts the stub server by hand instead of using the Apps rule, so no statics are reset before it
 * runs. NATIVE graphics mode makes drawing produce real pixels, and the qualifiers fix a 360 x 640
 * dp screen at xhdpi.
 */
package com.syrebex.ironstarkgame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test: Surefire's patterns skip it): mvn -B test -Dtest=RunApp
 * Starts the stub server, launches MainActivity until the config has arrived or failed, prints the
 * texts on screen and writes target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        HttpServer server = StubServer.start();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView status = activity.findViewById(R.id.status);
        final ImageView cover = activity.findViewById(R.id.background);
        // Waits until the cover has loaded or the error is shown, so the screenshot shows a
        // settled screen; idleUntil fails the run after 10 seconds.
        Apps.idleUntil("the config and its cover",
                () -> cover.getDrawable() != null || status.getText().toString().equals("ERROR!"));
        View decor = activity.getWindow().getDecorView();
        print(decor);
        // The bitmap matches the decor view's laid-out size, which follows the screen set in the
        // qualifiers at twice the dp density.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/main.png");
        // Creates target/screenshots if it does not exist yet, so the first run can write the
        // file.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        server.stop(0);
    }

    /**
     * Walks the view tree depth first and prints the text of each shown TextView, buttons
     * included. Children of a hidden group are visited but their texts are not printed, since
     * isShown is false for them.
     */
    private static void print(View view) {
        if (view.isShown() && view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
