/*
 * Tests SessionManager. It checks that saved fields read back through a new instance and that
 * logout clears them, and it checks the checklist date against today. It also runs the token check
 * with a token the server never issued, with a stopped server and with no token at all. Each case
 * that should return the user to login is verified by assertSentToLogin. That helper reads the
 * next activity started on the application, the latest toast and the stored token.
 */
package com.example.docu_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.example.docu_v2.util.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SessionManagerTest extends ApiTest {

    /**
     * Every SessionManager here is made from this one context, so reading through a fresh instance
     * shows what was stored rather than what one object remembers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void assertSentToLogin(String toast) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(new SessionManager(app).getToken());
    }

    @Test
    public void savedSessionReadsBackAndLogoutClearsAll() {
        new SessionManager(app).saveLoginSession(7, "abc", "Budi", "vendor", 3, "Surabaya", true);
        // The date is set through a separate instance to show that logout clears it as well.
        new SessionManager(app).setLastChecklistDate("2026-01-02");

        SessionManager session = new SessionManager(app);
        assertEquals(7, session.getId());
        assertEquals("abc", session.getToken());
        assertEquals("Budi", session.getName());
        assertEquals(3, session.getLocationId());
        assertTrue(session.getIsAllSite());

        session.logout();
        SessionManager after = new SessionManager(app);
        assertNull(after.getToken());
        // After logout the all-site flag reads false and the checklist date reads the empty
        // string, not null.
        assertFalse(after.getIsAllSite());
        assertEquals("", after.getLastChecklistDate());
    }

    @Test
    public void checklistCountsAsDoneOnlyForToday() {
        SessionManager session = new SessionManager(app);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // 86,400,000 ms is 24 hours, which gives yesterday's date in the same yyyy-MM-dd form.
        session.setLastChecklistDate(format.format(new Date(System.currentTimeMillis() - 86_400_000L)));
        assertFalse(session.isChecklistDoneToday());
        session.setLastChecklistDate(format.format(new Date()));
        assertTrue(session.isChecklistDoneToday());
    }

    @Test
    public void tokenNeverIssuedLogsOutToLogin() {
        new SessionManager(app).saveLoginSession(2, "not-issued", "Budi", "vendor", 2, "Balikpapan", false);
        // The callback throws if it runs, so the test fails should the check accept this token.
        new SessionManager(app).checkTokenValidity(() -> { throw new AssertionError("callback ran"); });
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertSentToLogin("Sesi sudah habis atau token invalid.");
    }

    @Test
    public void serverOutKeepsSession() {
        // The login runs while the server is up, so a real token is stored.
        Intent next = login("budi", "budi123");
        String token = new SessionManager(app).getToken();
        // With the server stopped, the token check gets no response. The connection toast and the
        // unchanged token show that a network failure does not log the user out.
        server.stop();
        Robolectric.buildActivity(ApprovalActivity.class, next).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Gagal terhubung ke server!", ShadowToast.getTextOfLatestToast());
        assertEquals(token, new SessionManager(app).getToken());
    }

    @Test
    public void approvalStartWithoutTokenGoesToLoginWithoutRequest() {
        // No login comes first, so no token is stored. The assertions follow without waitFor,
        // because the login screen is expected at once and no request is sent.
        Robolectric.buildActivity(ApprovalActivity.class).setup();
        assertSentToLogin("Token tidak ditemukan, silakan login kembali.");
    }
}
