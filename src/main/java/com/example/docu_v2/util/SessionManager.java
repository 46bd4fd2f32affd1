/*
 * Keeps the login session in the private SharedPreferences file "docu_session" and reads it back
 * with fixed defaults. saveLoginSession writes all user fields at once, setLastChecklistDate and
 * isChecklistDoneToday track whether today's checklist was recorded, and logout clears the whole
 * file. checkTokenValidity asks the server whether the stored token is still valid and either runs
 * the given callback or clears the session and sends the user to LoginActivity. Each instance
 * creates one editor and reuses it for every write, and every write goes through apply.
 */
package com.example.docu_v2.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.docu_v2.LoginActivity;

import java.util.HashMap;
import java.util.Map;

public class SessionManager {

    private static final String PREF_NAME = "docu_session";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_TOKEN = "access_token";

    private static final String KEY_ROLE = "role";
    private static final String KEY_LOCATION_ID = "location_id";
    private static final String IS_ALL_SITE = "all_site";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_LAST_CHECKLIST_DATE = "last_checklist_date";

    private final SharedPreferences pref;
    /**
     * One editor per instance, shared by all write methods; each write ends with apply, which
     * updates memory at once and saves to disk in the background.
     */
    private final SharedPreferences.Editor editor;
    private final Context context;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /** Simpan sesi login dengan role dan location */
    public void saveLoginSession(int id, String token, String name, String role, int location_id, String location, boolean  is_all_site) {
        // All seven values are committed together by the single apply below.
        editor.putInt(KEY_ID, id);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_TOKEN, token);
        editor.putString(KEY_ROLE, role);
        editor.putInt(KEY_LOCATION_ID, location_id);
        editor.putString(KEY_LOCATION, location);
        editor.putBoolean(IS_ALL_SITE, is_all_site);
        editor.apply();
    }

    /** ==== Getter untuk data user ==== */
    public int getId() {
        // Returns 1 when nothing is stored, e.g. after logout, rather than signalling a missing
        // session.
        return pref.getInt(KEY_ID, 1); // default 1
    }

    public int getLocationId() {
        // Falls back to 1 as well when no location was saved.
        return pref.getInt(KEY_LOCATION_ID, 1);
    }
    public boolean getIsAllSite() {
        return pref.getBoolean(IS_ALL_SITE, false); // nilai default false
    }

    public String getName() {
        // These string getters return null when the key is absent, as after logout.
        return pref.getString(KEY_NAME, null);
    }

    public String getToken() {
        return pref.getString(KEY_TOKEN, null);
    }

    public String getRole() {
        return pref.getString(KEY_ROLE, null);
    }

    public String getLocation() {
        return pref.getString(KEY_LOCATION, null);
    }

    public void setLastChecklistDate(String tanggal) {
        editor.putString(KEY_LAST_CHECKLIST_DATE, tanggal);
        editor.apply();
    }

    public String getLastChecklistDate() {
        // Defaults to "", so isChecklistDoneToday is false until a date has been saved.
        return pref.getString(KEY_LAST_CHECKLIST_DATE, "");
    }

    public boolean isChecklistDoneToday() {
        String lastDate = getLastChecklistDate();
        // Today is formatted as yyyy-MM-dd in the device's time zone, so setLastChecklistDate must
        // be given the same pattern for the comparison to match.
        String today = new java.text.SimpleDateFormat(
                "yyyy-MM-dd", java.util.Locale.getDefault()
        ).format(new java.util.Date());

        return today.equals(lastDate);
    }

    /** Logout */
    public void logout() {
        // Removes every key, including the last checklist date, not just the login fields.
        editor.clear();
        editor.apply();
    }


    public void checkTokenValidity(Runnable onSuccess) {
        String token = getToken();

        // With no stored token no request is sent; the user is logged out at once and onSuccess
        // never runs.
        if (token == null) {
            logoutAndRedirect("Token tidak ditemukan, silakan login kembali.");
            return;
        }

        StringRequest request = new StringRequest(Request.Method.GET, Url.checkToken,
                response -> {
                    // Kalau server mengembalikan success
                    if (response.contains("success")) {
                        // Any body containing the text "success" anywhere counts as valid; every
                        // other body logs out.
                        if (onSuccess != null) onSuccess.run();
                    } else {
                        logoutAndRedirect("Sesi sudah habis, silakan login kembali.");
                    }
                },
                error -> {
                    // No answer (offline, timeout): the session stays.
                    if (error.networkResponse == null) {
                        // onSuccess is not run here either, so the caller's follow-up step is
                        // skipped while offline.
                        android.widget.Toast.makeText(context, "Gagal terhubung ke server!", android.widget.Toast.LENGTH_SHORT).show();
                    } else {
                        // Any HTTP error status, e.g. 401 or 500, ends the session.
                        logoutAndRedirect("Sesi sudah habis atau token invalid.");
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        // The callbacks above run on the main thread, so toasts and startActivity can be called
        // from them.
        Volley.newRequestQueue(context).add(request);
    }

    private void logoutAndRedirect(String message) {
        // The session is cleared before navigating, so LoginActivity starts with no stored token.
        logout();
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
        android.content.Intent i = new android.content.Intent(context, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK leaves LoginActivity as the only activity in the task; NEW_TASK
        // also lets a non-activity context start it.
        i.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK | android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
