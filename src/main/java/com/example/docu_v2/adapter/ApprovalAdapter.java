/*
 * Shows user approval records in a RecyclerView and lets the user approve or reject pending ones.
 * Each row shows the record's fields plus a status that onBindViewHolder derives from the model's
 * approve string, with the two buttons visible only while that string is null or "null". A button
 * click runs updateApproval, which posts the new value with the session's bearer token. On a
 * "success" reply it writes the value into the shared list, redraws that row and, when the context
 * is an ApprovalActivity, asks it to reload everything through fetchApprovals(null).
 */
package com.example.docu_v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.docu_v2.ApprovalActivity;
import com.example.docu_v2.R;
import com.example.docu_v2.model.ApprovalModel;
import com.example.docu_v2.util.SessionManager;
import com.example.docu_v2.util.Url;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApprovalAdapter extends RecyclerView.Adapter<ApprovalAdapter.ViewHolder> {

    /**
     * Used for inflating rows, reading colors, toasts, the SessionManager and the Volley queue, so
     * it must stay valid while requests are in flight.
     */
    private Context context;
    /**
     * Holds the caller's list reference, so updateApproval's setApprove change is visible to the
     * caller and other changes made there need a notify call.
     */
    private List<ApprovalModel> list;

    public ApprovalAdapter(Context context, List<ApprovalModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.approval_history, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ApprovalModel model = list.get(position);

        // isi data
        holder.tvHeader.setText("User ID: " + model.getId());
        holder.tvNama.setText("Nama: " + model.getName());
        holder.tvUsername.setText("Username: " + model.getUsername());
        holder.tvEmail.setText("Email: " + model.getEmail());
        holder.tvRole.setText("Role: " + model.getRole());

        // cek status sesuai API (null / 1 / 0)
        String approve = model.getApprove();

        // A pending record arrives either as a real null or as the literal text "null", and both
        // take this branch.
        if (approve == null || approve.equals("null")) {
            // Belum disetujui
            holder.tvStatusSymbol.setText("?");
            holder.tvStatusSymbol.setBackgroundResource(R.drawable.bg_circle_gray);
            holder.tvStatusSymbol.setTextColor(
                    context.getResources().getColor(android.R.color.holo_orange_dark)
            );

            holder.tvStatus.setText("Belum Disetujui");
            holder.tvStatus.setTextColor(
                    context.getResources().getColor(android.R.color.holo_orange_dark)
            );

            // Holders are recycled, so each branch sets both buttons' visibility explicitly; the
            // click listeners set after the branches are reattached on every bind with this row's
            // id and position.
            holder.btnApprove.setVisibility(View.VISIBLE);
            holder.btnReject.setVisibility(View.VISIBLE);

        } else if (approve.equals("1")) {

            // Disetujui
            holder.tvStatusSymbol.setText("✔");
            // All three states share the gray circle; only the symbol, label and color differ.
            holder.tvStatusSymbol.setBackgroundResource(R.drawable.bg_circle_gray);
            holder.tvStatusSymbol.setTextColor(
                    context.getResources().getColor(android.R.color.holo_green_dark)
            );

            holder.tvStatus.setText("Disetujui");
            holder.tvStatus.setTextColor(
                    context.getResources().getColor(android.R.color.holo_green_dark)
            );

            // sembunyikan tombol
            holder.btnApprove.setVisibility(View.GONE);
            holder.btnReject.setVisibility(View.GONE);

        } else {

            // Tidak disetujui (approve = 0)
            holder.tvStatusSymbol.setText("✖");
            // This branch takes every value other than null, "null" and "1": "0" is the expected
            // case, but any other text also shows as rejected.
            holder.tvStatusSymbol.setBackgroundResource(R.drawable.bg_circle_gray);
            holder.tvStatusSymbol.setTextColor(
                    context.getResources().getColor(android.R.color.holo_red_dark)
            );

            holder.tvStatus.setText("Tidak Disetujui");
            holder.tvStatus.setTextColor(
                    context.getResources().getColor(android.R.color.holo_red_dark)
            );

            // sembunyikan tombol
            holder.btnApprove.setVisibility(View.GONE);
            holder.btnReject.setVisibility(View.GONE);
        }

        // klik setujui → approve = 1
        holder.btnApprove.setOnClickListener(v -> updateApproval(model.getId(), "1", position));

        // klik tolak → approve = 0
        holder.btnReject.setOnClickListener(v -> updateApproval(model.getId(), "0", position));
    }

    @Override
    public int getItemCount() {
        // The count reads the list directly, so it always matches whatever the caller holds.
        return list.size();
    }

    /* ================= API CALL ================= */
    private void updateApproval(int userId, String status, int position) {
        // The token is read per request; if none is stored, the concatenation below sends the text
        // "Bearer null".
        SessionManager session = new SessionManager(context);
        String token = session.getToken();

        // POST with form fields from getParams; the first lambda handles a successful HTTP reply,
        // the second a network or HTTP-status failure.
        StringRequest request = new StringRequest(Request.Method.POST, Url.approvalUpdateUrl,
                response -> {
                    try {
                        // The body must be a JSON object with a "status" key; non-JSON text or a
                        // missing key throws and lands in the catch below.
                        JSONObject json = new JSONObject(response);
                        String s = json.getString("status");
                        if (s.equalsIgnoreCase("success")) {
                            Toast.makeText(context, "Berhasil memperbarui status user!", Toast.LENGTH_SHORT).show();
                            // The local model is updated first so the row redraws right away, e.g.
                            // clicking approve sets "1", which hides both buttons and shows the
                            // green tick.
                            list.get(position).setApprove(status);
                            notifyItemChanged(position);

                            // Segarkan seluruh list user di ApprovalActivity
                            if (context instanceof ApprovalActivity) {
                                ((ApprovalActivity) context).fetchApprovals(null);
                            }

                        } else {
                            Toast.makeText(context, "Gagal memperbarui status!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Also catches failures on the success path, such as list.get(position)
                        // when the list has shrunk since the row was bound.
                        e.printStackTrace();
                        Toast.makeText(context, "Terjadi kesalahan data!", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // Reached on no connection, timeout or a non-2xx status; the list is left
                    // unchanged.
                    error.printStackTrace();
                    Toast.makeText(context, "Gagal terhubung ke server!", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // id is the user id as decimal text; approve is "1" from the approve button or "0"
                // from reject.
                params.put("id", String.valueOf(userId));
                params.put("approve", status);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };


        // Volley delivers the response callbacks above on the main thread, so they can touch views
        // and show toasts.
        Volley.newRequestQueue(context).add(request);
    }

    /* ============== ViewHolder ============== */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder in the constructor and reused on every bind.
         */
        TextView tvHeader, tvNama, tvUsername, tvEmail, tvRole, tvStatus;
        TextView tvStatusSymbol;
        Button btnApprove, btnReject;

        public ViewHolder(View itemView) {
            super(itemView);

            tvHeader    = itemView.findViewById(R.id.tvHeader);
            tvNama      = itemView.findViewById(R.id.tvNama);
            tvUsername  = itemView.findViewById(R.id.tvSites);
            tvEmail     = itemView.findViewById(R.id.tvForm);
            tvRole      = itemView.findViewById(R.id.tvKodeUnit);
            tvStatus    = itemView.findViewById(R.id.tvStatus);
            tvStatusSymbol = itemView.findViewById(R.id.imgStatus);

            btnApprove  = itemView.findViewById(R.id.btnLihat);
            btnReject   = itemView.findViewById(R.id.btnHapus);
        }
    }
}
