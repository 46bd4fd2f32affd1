/*
 * Base class for tests that need the API. Before each test it starts an ApiServer and writes its
 * address into the docu.url system property; after each test it stops the server. The first test
 * asks for port 0, so the system picks a free port. Later tests reuse the port of the address the
 * property already holds, so each server listens where the first one did. waitFor drives the
 * Robolectric main looper so network callbacks run, and login drives LoginActivity end to end.
 */
package com.example.docu_v2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import apiserver.ApiServer;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts a fresh API stand-in for each test, on the one port that Url.mainUrl points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTest {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        String url = System.getProperty("docu.url");
        server = new ApiServer(url == null ? 0 : URI.create(url).getPort());
        System.setProperty("docu.url", "http://127.0.0.1:" + server.port() + "/vendor1/api");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where Volley and Glide deliver, until done. */
    static void waitFor(BooleanSupplier done) {
        // The limit is ten seconds. The condition is checked before each idle, so one that is
        // already true returns at once without running the looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause lets the server and the request threads make progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs in from the launcher; returns the activity it opened, or null. */
    static Intent login(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // This waits for either outcome: a successful login finishes the activity, a failure shows
        // a toast. getNextStartedActivity then gives ApprovalActivity's intent, or null when
        // nothing was started.
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}
