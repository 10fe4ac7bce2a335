package com.telrenix.fair_moment;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * What the tests give the app around it: the stand-in admin server from stubs/ on the port that the
 * build points the app at (fair.api_url, http.proxyPort), a browser, the network state, and waiting
 * for the app's background work.
 */
final class AppHost {

    /**
     * The build must set http.proxyPort. Without it, unboxing the missing value fails when this
     * class loads.
     */
    static final int PORT = Integer.getInteger("http.proxyPort");

    private AppHost() {
    }

    static void start() throws Exception {
        // Anything already answering on the port is taken as the server, so a second call starts
        // nothing.
        if (answers()) {
            return;
        }
        // The server runs as a separate java process that takes the port and the data folder.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/FairServer.java",
                String.valueOf(PORT), "stubs/data").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // System properties are shared by every Robolectric sandbox of this JVM.
        System.setProperty("fair.stub.pid", String.valueOf(p.pid()));
        // This ends the server if the JVM exits without stop() being called.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        // The server gets up to 60 s to open the port, polled every 100 ms. A process that exits
        // early fails at once instead of waiting out the limit.
        long end = System.currentTimeMillis() + 60000;
        while (!answers()) {
            if (System.currentTimeMillis() > end || !p.isAlive()) {
                throw new IllegalStateException("the stub server did not start");
            }
            Thread.sleep(100);
        }
    }

    static void stop() {
        String pid = System.getProperty("fair.stub.pid");
        if (pid != null) {
            ProcessHandle.of(Long.parseLong(pid)).ifPresent(h -> {
                h.destroy();
                // Waiting for the exit frees the port before a later start checks it.
                h.onExit().join();
            });
            System.clearProperty("fair.stub.pid");
        }
    }

    private static boolean answers() {
        // Only a successful connect is checked, and nothing is sent.
        try (Socket s = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds, while the app's background tasks finish. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The limit is 15 s. The looper is idled before each check so that UI work posted from
        // background threads has run.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Lets only intents that some activity handles start, with a browser for http and https. */
    static void installBrowser() {
        // With this set, starting an intent that no activity handles fails, as it does on a
        // device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes checkInternetConnection return false.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Stores a data file of the stand-in server as if the app had fetched it. */
    static void store(String key, String dataFile) throws IOException {
        // The file is read as UTF-8 and committed synchronously, so an activity built right after
        // sees it.
        prefs().edit().putString(key, new String(Files.readAllBytes(Paths.get("stubs/data", dataFile)), "UTF-8")).commit();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.telrenix.fairs.5", Context.MODE_PRIVATE);
    }
}
