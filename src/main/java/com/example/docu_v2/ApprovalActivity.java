/*
 * Shows every user from the approval endpoint in a list. onCreate hands the shared list to the
 * adapter, then passes fetchApprovals(null) as the callback of SessionManager's token check
 * instead of calling it directly. fetchApprovals sends a GET with the stored token as a Bearer
 * header, refills the list with one ApprovalModel per JSON item and tells the adapter to redraw. A
 * parse failure and a network error each end in their own toast.
 */
package com.example.docu_v2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.docu_v2.adapter.ApprovalAdapter;
import com.example.docu_v2.model.ApprovalModel;
import com.example.docu_v2.util.SessionManager;
import com.example.docu_v2.util.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the users with their approval state once the saved token is accepted.
 */
public class ApprovalActivity extends Activity {

    /**
     * The same instance is given to the adapter in onCreate and refilled in place by
     * fetchApprovals, which then calls notifyDataSetChanged.
     */
    private final List<ApprovalModel> list = new ArrayList<>();
    private ApprovalAdapter adapter;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);

        adapter = new ApprovalAdapter(this, list);
        RecyclerView rvApproval = findViewById(R.id.rvApproval);
        rvApproval.setAdapter(adapter);

        session = new SessionManager(this);
        // The list is loaded only when SessionManager runs this callback; nothing else in this
        // class starts a fetch.
        session.checkTokenValidity(() -> fetchApprovals(null));
    }

    /** Ambil data approval; filter null = seluruh list user. */
    public void fetchApprovals(String filter) {
        // The token is read once, when the request is built. getHeaders below uses this captured
        // value, so a token saved later does not reach this request.
        String token = session.getToken();

        StringRequest request = new StringRequest(Request.Method.GET, Url.approvalUrl,
                response -> {
                    try {
                        // The body must be an object whose "data" key holds an array. Otherwise
                        // this throws before clear, so the list keeps its old rows. A failure
                        // inside the loop, such as a missing "id", comes after clear: the list is
                        // left partly filled and the adapter is not notified.
                        JSONArray data = new JSONObject(response).getJSONArray("data");
                        // Clearing first makes a repeated fetch replace the rows rather than
                        // append to them: four users fetched twice still give four rows.
                        list.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.getJSONObject(i);
                            // approve null dari API terbaca sebagai "null" (belum disetujui)
                            list.add(new ApprovalModel(o.getInt("id"), o.getString("name"),
                                    o.getString("username"), o.getString("email"),
                                    o.getString("role"), o.getString("approve")));
                        }
                        // Without this the view keeps the rows it bound before the fetch.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Terjadi kesalahan data!", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, "Gagal memuat data approval!", Toast.LENGTH_SHORT).show()
        ) {
            // Volley asks for these headers when it sends the request. A null token is
            // concatenated as the literal text "Bearer null".
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        // A new request queue is created on every call rather than kept in a field.
        Volley.newRequestQueue(this).add(request);
    }
}
