/*
 * Renders chat messages in a RecyclerView with two layouts chosen by sender: "docu" in any letter
 * case goes right, everything else left. Both holder classes share BaseVH.bind, which shows the
 * text and/or an image loaded with Glide and opens ImagePreviewActivity when the image is tapped.
 * A long press on a message whose sender is exactly "docu" hands that message to the
 * OnDeleteListener given to the constructor, which decides what deletion means.
 */
package com.example.docu_v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.docu_v2.ImagePreviewActivity;
import com.example.docu_v2.R;
import com.example.docu_v2.model.ChatModel;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; getItemCount and binding read it directly, so whoever changes it must
     * notify the adapter.
     */
    ArrayList<ChatModel> list;
    Context ctx;
    OnDeleteListener deleteListener;

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    public ChatAdapter(Context ctx, ArrayList<ChatModel> list, OnDeleteListener l) {
        this.ctx = ctx;
        this.list = list;
        this.deleteListener = l;
    }

    @Override
    public int getItemViewType(int pos) {
        // E.g. sender "DOCU" gives RIGHT and "admin" gives LEFT.
        return list.get(pos).getSender().equalsIgnoreCase("docu") ? RIGHT : LEFT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        // Any type other than RIGHT inflates the left layout.
        if (type == RIGHT) {
            return new RightVH(
                    LayoutInflater.from(ctx).inflate(R.layout.item_chat_right, parent, false)
            );
        } else {
            return new LeftVH(
                    LayoutInflater.from(ctx).inflate(R.layout.item_chat_left, parent, false)
            );
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int pos) {

        ChatModel m = list.get(pos);

        // The holder class follows from the view type, so a RightVH always carries the right
        // layout.
        if (h instanceof LeftVH) {
            ((LeftVH) h).bind(m);
        } else {
            ((RightVH) h).bind(m);
        }

        // LONG CLICK — delete
        h.itemView.setOnLongClickListener(v -> {
            // Only a sender exactly equal to "docu" triggers onDelete.
            if ("docu".equals(m.getSender())) {
                deleteListener.onDelete(m);
            }
            // Returning true consumes the long press even when nothing is deleted.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnDeleteListener {
        void onDelete(ChatModel chat);
    }

    // ---------------- BASE VH ----------------
    abstract class BaseVH extends RecyclerView.ViewHolder {

        TextView msg;
        ImageView img;

        BaseVH(View v) {
            super(v);
            // Both chat layouts must contain tvMessage and imgChat, since both holders share this
            // lookup.
            msg = v.findViewById(R.id.tvMessage);
            img = v.findViewById(R.id.imgChat);
        }

        /**
         * Text shows only when it is non-null, not blank and not "null" in any case, so "  " or
         * "NULL" hides it; the image shows only for a non-empty URL; a message can show both, one,
         * or neither.
         */
        void bind(ChatModel m) {

            // TEXT — jangan tampilkan kalau kosong/null
            if (m.getMessage() != null
                    && !m.getMessage().trim().isEmpty()
                    && !"null".equalsIgnoreCase(m.getMessage())) {

                msg.setVisibility(View.VISIBLE);
                msg.setText(m.getMessage());

            } else {
                // Hiding explicitly matters because holders are recycled and would otherwise keep
                // the previous message's text.
                msg.setVisibility(View.GONE);
            }

            // IMAGE — hanya visible kalau ada url
            if (m.getImageUrl() != null && !m.getImageUrl().isEmpty()) {

                img.setVisibility(View.VISIBLE);

                Glide.with(ctx)
                        .load(m.getImageUrl())
                        .centerCrop()
                        .into(img);

                // The tap listener is set only when an image exists; otherwise the view is GONE,
                // so a listener left from an earlier bind cannot be tapped.
                img.setOnClickListener(v -> {
                    Intent i = new Intent(ctx, ImagePreviewActivity.class);
                    i.putExtra("image", m.getImageUrl());
                    ctx.startActivity(i);
                });

            } else {
                img.setVisibility(View.GONE);
            }
        }
    }

    /**
     * LeftVH and RightVH add nothing to BaseVH; they only let onBindViewHolder tell the two
     * layouts apart.
     */
    class LeftVH extends BaseVH {
        LeftVH(View v) { super(v); }
    }

    class RightVH extends BaseVH {
        RightVH(View v) { super(v); }
    }
}
