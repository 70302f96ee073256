/*
 * JUnit rule that gives each test its own Backend server and routes the app's HTTP to it through
 * proxy settings, plus static helpers: allowAll grants permissions, idleUntil advances the main
 * looper, and next opens the next started screen.
 */
package com.bralevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.*;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** The host: the backend stand-in behind the proxy settings, the main looper, started screens. */
public class Host extends ExternalResource {
    public HttpServer backend;

    @Override
    protected void before() throws Exception {
        backend = Backend.start(0);
        // HttpURLConnection sends plain http requests through http.proxyHost and http.proxyPort,
        // so the app's fixed base address reaches this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getAddress().getPort()));
    }

    @Override
    protected void after() {
        backend.stop(0);
    }

    /** The user allows every permission that the app asks for. */
    public static void allowAll() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Runs the main looper until done, or 30 s of app time. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A real sleep gives HttpRequest's background threads time to finish and post their
            // results before the next check.
            Thread.sleep(10);
        }
        return false;
    }

    public static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    public static Activity next() throws Exception {
        Intent[] started = new Intent[1];
        // Intents without a component, such as an ACTION_VIEW url, are taken off the queue and
        // skipped; after the whole wait the result is null.
        return idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null) ? open(started[0]) : null;
    }
}
