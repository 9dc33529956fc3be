package com.jalvotra.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Runs stubs/HotelService.java on a free port for the tests, and waits on the app's calls. */
final class StandIn {
    static String url;

    static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BookingSetting", Context.MODE_PRIVATE);
    }

    /** Starts the stand-in once, then points the app's connection settings at it. */
    static void pointSettingsAtIt() throws Exception {
        if (url == null) {
            int port;
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            Process service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/HotelService.java", String.valueOf(port)).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(service::destroy));
            for (int i = 0; url == null && i < 300; i++) {
                try (Socket probe = new Socket("127.0.0.1", port)) {
                    url = "http://127.0.0.1:" + port + "/";
                } catch (Exception notYet) {
                    Thread.sleep(100);
                }
            }
        }
        settings().edit().putString("url_service", url).putString("url_image", url + "images/")
                .putString("keyid", "test").commit();
    }

    /** The intent that the screen started last, checked to open the given one. */
    static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Runs the main looper until the condition holds, as the app's background calls come back. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
