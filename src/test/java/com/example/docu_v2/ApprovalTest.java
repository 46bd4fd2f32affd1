/*
 * Tests the path from login to the approval list against ApiServer. The cases are: the right and
 * wrong password; the four seeded users shown with their status symbol, text and button
 * visibility; approve and reject buttons that change the server and redraw the list; and the
 * adapter's failure toasts. Rows are read as the RecyclerView's children in list order. Each
 * asynchronous step is awaited with waitFor, either on a toast or on the child views being
 * replaced.
 */
package com.example.docu_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.docu_v2.adapter.ApprovalAdapter;
import com.example.docu_v2.model.ApprovalModel;
import com.example.docu_v2.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ApprovalTest extends ApiTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * buttons is a visibility constant, and both action buttons must have it: VISIBLE for a
     * pending user, GONE once the user is approved or rejected.
     */
    private static void assertRow(View row, String symbol, String status, int buttons) {
        assertEquals(symbol, text(row, R.id.imgStatus));
        assertEquals(status, text(row, R.id.tvStatus));
        assertEquals(buttons, row.findViewById(R.id.btnLihat).getVisibility());
        assertEquals(buttons, row.findViewById(R.id.btnHapus).getVisibility());
    }

    private static RecyclerView openList(Intent intent) {
        ApprovalActivity activity = Robolectric.buildActivity(ApprovalActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rvApproval);
        // Four rows means the fetch of the four seeded users has been applied; the adapter starts
        // from an empty list.
        waitFor(() -> rv.getChildCount() == 4);
        return rv;
    }

    private static void waitForToast(String text) {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // The reset makes the next waitForToast wait for a new toast instead of matching this one.
        ShadowToast.reset();
    }

    @Test
    public void rightPasswordOpensApprovalWithSessionSaved() {
        Intent next = login("budi", "budi123");

        assertEquals(ApprovalActivity.class.getName(), next.getComponent().getClassName());
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertEquals("Budi Santoso", session.getName());
        assertEquals("Balikpapan", session.getLocation());
        // 36 is the length of a UUID string, which is what ApiServer issues as a token.
        assertEquals(36, session.getToken().length());
    }

    @Test
    public void wrongPasswordStaysWithToast() {
        assertNull(login("budi", "salah"));
        assertEquals("Username atau password salah!", ShadowToast.getTextOfLatestToast());
        // A failed login must not write a session, so no token is stored.
        assertNull(new SessionManager(RuntimeEnvironment.getApplication()).getToken());
    }

    @Test
    public void listShowsEveryUserInItsState() {
        RecyclerView rv = openList(login("admin", "admin123"));

        View admin = rv.getChildAt(0);
        assertEquals("User ID: 1", text(admin, R.id.tvHeader));
        assertEquals("Nama: Admin Docu", text(admin, R.id.tvNama));
        assertEquals("Username: admin", text(admin, R.id.tvSites));
        assertEquals("Email: admin@docu.test", text(admin, R.id.tvForm));
        assertEquals("Role: admin", text(admin, R.id.tvKodeUnit));
        // The seeded approve values are "1" for admin, null for Budi and "0" for Andi, the fourth
        // row. Only the pending row keeps its buttons.
        assertRow(admin, "✔", "Disetujui", View.GONE);
        assertRow(rv.getChildAt(1), "?", "Belum Disetujui", View.VISIBLE);
        assertRow(rv.getChildAt(3), "✖", "Tidak Disetujui", View.GONE);
    }

    @Test
    public void approveAndRejectChangeTheServerAndRefreshTheList() {
        Intent intent = login("admin", "admin123");
        RecyclerView rv = openList(intent);

        View budi = rv.getChildAt(1);
        budi.findViewById(R.id.btnLihat).performClick();
        waitForToast("Berhasil memperbarui status user!");
        // A new child view at the same position shows the rows were rebuilt after the update. The
        // count check keeps the test from reading a list caught mid-refill.
        waitFor(() -> rv.getChildCount() == 4 && rv.getChildAt(1) != budi);
        View siti = rv.getChildAt(2);
        siti.findViewById(R.id.btnHapus).performClick();
        waitForToast("Berhasil memperbarui status user!");
        waitFor(() -> rv.getChildCount() == 4 && rv.getChildAt(2) != siti);
        assertRow(rv.getChildAt(1), "✔", "Disetujui", View.GONE);
        assertRow(rv.getChildAt(2), "✖", "Tidak Disetujui", View.GONE);

        // A second activity fetches again from the same server, showing the changes were stored
        // there and not only in the local models.
        RecyclerView fresh = openList(intent);
        assertRow(fresh.getChildAt(1), "✔", "Disetujui", View.GONE);
        assertRow(fresh.getChildAt(2), "✖", "Tidak Disetujui", View.GONE);
    }

    @Test
    public void unknownIdAndRefusedRequestGiveTheirToasts() {
        login("admin", "admin123");
        ShadowToast.reset();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<ApprovalModel> list = new ArrayList<>();
        // Id 99 is not among the seeded users, so ApiServer answers with status "failed" and code
        // 200.
        list.add(new ApprovalModel(99, "Tamu", "tamu", "tamu@docu.test", "vendor", null));
        RecyclerView rv = new RecyclerView(host, null);
        rv.setAdapter(new ApprovalAdapter(host, list));

        rv.getChildAt(0).findViewById(R.id.btnLihat).performClick();
        waitForToast("Gagal memperbarui status!");

        // This replaces the admin token with one the server never issued, so the next update gets
        // a 401. The test expects the connection toast for that case.
        new SessionManager(host).saveLoginSession(1, "not-issued", "Admin Docu", "admin", 1, "Jakarta", true);
        rv.getChildAt(0).findViewById(R.id.btnLihat).performClick();
        waitForToast("Gagal terhubung ke server!");
        // Both failed requests must leave the row pending with its buttons shown.
        assertRow(rv.getChildAt(0), "?", "Belum Disetujui", View.VISIBLE);
    }
}
