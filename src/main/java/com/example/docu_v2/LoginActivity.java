/*
 * Login screen: the button reads both fields and posts them as form parameters to the login
 * endpoint. If the response's "status" equals "success" in any letter case, the token and the user
 * fields under "data" are saved through SessionManager. ApprovalActivity is then started and this
 * activity finished. Any other status, and an HTTP error that has a response, give the
 * wrong-password toast. An error with no response gives the connection toast.
 */
package com.example.docu_v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.docu_v2.util.SessionManager;
import com.example.docu_v2.util.Url;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Launcher: on a successful login, saves the session and opens ApprovalActivity.
 */
public class LoginActivity extends Activity {

    private EditText etUsername, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(v -> login());
    }

    private void login() {
        // Only the username is trimmed; the password is sent exactly as typed, spaces included.
        String username = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString();

        StringRequest request = new StringRequest(Request.Method.POST, Url.loginUrl,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // A missing "status" throws here, so the user sees the data-error toast
                        // rather than the wrong-password one.
                        if (json.getString("status").equalsIgnoreCase("success")) {
                            JSONObject data = json.getJSONObject("data");
                            // All arguments are read before saveLoginSession runs: id and
                            // location_id as ints, all_site as a boolean. If any key is missing or
                            // of the wrong type, the read throws first and no session is written.
                            new SessionManager(this).saveLoginSession(
                                    data.getInt("id"),
                                    json.getString("access_token"),
                                    data.getString("name"),
                                    data.getString("role"),
                                    data.getInt("location_id"),
                                    data.getString("location"),
                                    data.getBoolean("all_site"));

                            startActivity(new Intent(this, ApprovalActivity.class));
                            // Finishing takes the login screen off the back stack, so Back from
                            // the list does not return to it.
                            finish();
                        } else {
                            Toast.makeText(this, "Username atau password salah!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Terjadi kesalahan data!", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, error.networkResponse != null
                        ? "Username atau password salah!" : "Gagal terhubung ke server!", Toast.LENGTH_SHORT).show()
        ) {
            // Volley sends these as the URL-encoded form body of the POST. The lambda uses the
            // values read before the request was built, not the fields at send time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }
}
