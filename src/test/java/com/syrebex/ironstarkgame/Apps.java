package com.syrebex.ironstarkgame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

/**
 * Each test gets the stub server and statics as at a fresh start: Robolectric keeps statics from
 * one test to the next, while each test has a new Application.
 */
public final class Apps extends ExternalResource {
    HttpServer server;

    @Override
    protected void before() throws Throwable {
        set(BaseActivity.class, "prefs", null);
        set(AdHelper.class, "adHelper", null);
        set(AdHelper.class, "config", null);
        set(AdHelper.class, "counter", 0);
        server = StubServer.start();
    }

    @Override
    protected void after() {
        server.stop(0);
        Glide.tearDown();
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until done holds: background threads post their results there. */
    public static void idleUntil(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app as it starts: MainActivity once its config has arrived. */
    static MainActivity launch() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the config", () -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        return activity;
    }
}
