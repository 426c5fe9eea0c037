/*
 * Launches a Python HTTP server on a free loopback port and routes the JVM's plain-HTTP traffic to
 * it, so the app's hard-coded URLs reach it. start must run before any request and stop
 * afterwards. idleUntil pumps the main looper so queued responses get delivered, and rows, texts
 * and open build screens and read list contents for assertions.
 */
package com.melvotec.mn.Wain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Runs the backend stand-in (stubs/backend/server.py) on a free port and points the JVM's HTTP proxy
 * at it, so the app's URLs reach it unchanged; idles the main looper for Volley's and Picasso's replies.
 */
public final class Backend {
    /**
     * The running server process; null before start and after stop.
     */
    private static Process process;

    private Backend() {
    }

    public static void start() throws IOException {
        int port;
        // Port 0 asks the OS for a free port, which is read and then released so the server can
        // bind it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        process = new ProcessBuilder("python3", "stubs/backend/server.py", String.valueOf(port))
                .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // Blocks until the server prints its "listening on" line for this port; reaching end of
        // output first means the process exited.
        while ((line = out.readLine()) != null && !line.contains("listening on " + port)) {
        }
        if (line == null) {
            throw new IOException("the backend stand-in did not start");
        }
        // Keeps reading output after start so the process never blocks on a full pipe; as a daemon
        // thread it does not keep the JVM alive.
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                }
            } catch (IOException ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        // HttpURLConnection, which Volley's default stack uses, honours these properties, so
        // plain-HTTP requests to any host go through the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public static void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
        // Clearing both properties makes later connections go direct again.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until the condition holds, for 10 s at most; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition) {
        // For example, a condition that turns true after three passes costs three idle calls and
        // about 60 ms of sleep.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** One record list of the stand-in's seed (stubs/backend/seed.json), e.g. "listings" or "places". */
    public static JSONArray seed(String key) throws IOException, JSONException {
        // Relative path, so the tests must run with the project directory as the working
        // directory.
        byte[] bytes = Files.readAllBytes(Paths.get("stubs/backend/seed.json"));
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8)).getJSONArray(key);
    }

    /** Waits for the list's adapter, lays the list out tall enough for every row and returns the rows. */
    public static List<View> rows(RecyclerView list) {
        if (!idleUntil(() -> list.getAdapter() != null)) {
            throw new AssertionError("the list got no adapter");
        }
        // A fixed 1080 by 20000 px size lets the RecyclerView lay out rows to fill that height, so
        // lists whose rows total under 20000 px come back whole.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The text of the view with the id in each row of the list. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Checks that the intent starts the screen and builds that screen from it, set up and visible. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Comparing class names catches an intent that starts a different activity before the
        // screen is built from it.
        if (!screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(intent + " does not start " + screen.getName());
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
