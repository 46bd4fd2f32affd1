/*
 * Full-screen preview: a single ImageView built in code is the whole content view, and Glide loads
 * the "image" extra into it, scaled with fitCenter to fit inside the view.
 */
package com.example.docu_v2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows the chat image whose address comes in the extra "image".
 */
public class ImagePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView img = new ImageView(this);
        setContentView(img);

        Glide.with(this)
                .load(getIntent().getStringExtra("image"))
                .fitCenter()
                .into(img);
    }
}
