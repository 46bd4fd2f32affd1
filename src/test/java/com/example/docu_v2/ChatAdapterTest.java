/*
 * Tests ChatAdapter on a bare activity without the server: which side a bubble sits on, hidden
 * empty text, the image and its preview, and long-press delete. show builds a fresh activity and
 * RecyclerView for the given messages and passes deleted::add as the delete callback. Each test
 * can then read back which messages the adapter asked to delete. The side is read from the
 * background colour of the message text's parent view.
 */
package com.example.docu_v2;

import static com.example.docu_v2.ApiTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.docu_v2.adapter.ChatAdapter;
import com.example.docu_v2.model.ChatModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

    /**
     * These are the bubble colours the tests expect for "docu" messages (RIGHT) and for every
     * other sender (LEFT).
     */
    private static final int RIGHT = Color.parseColor("#C8E6C9"), LEFT = Color.parseColor("#E0E0E0");

    private final List<ChatModel> deleted = new ArrayList<>();
    private Activity activity;

    private RecyclerView show(ChatModel... chats) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity, null);
        // The messages are copied into an ArrayList because Arrays.asList gives a fixed-size list,
        // which would throw if the adapter removed an item.
        rv.setAdapter(new ChatAdapter(activity, new ArrayList<>(Arrays.asList(chats)), deleted::add));
        activity.setContentView(rv);
        return rv;
    }

    private static int bubble(View row) {
        // This assumes the bubble background is a plain ColorDrawable; any other drawable fails
        // the cast.
        return ((ColorDrawable) ((View) row.findViewById(R.id.tvMessage).getParent()).getBackground()).getColor();
    }

    private static TextView text(View row) {
        return row.findViewById(R.id.tvMessage);
    }

    @Test
    public void docuInAnyCaseSitsRightAndEmptyTextIsHidden() {
        // The cases are exact "docu", upper-case "DOCU", blank text, and null text with an empty
        // image address. The literal text "null" is expected to be hidden just like missing text.
        RecyclerView rv = show(new ChatModel("docu", "Halo", null), new ChatModel("DOCU", "null", null),
                new ChatModel("budi", "  ", null), new ChatModel("siti", null, ""));

        assertEquals(RIGHT, bubble(rv.getChildAt(0)));
        assertEquals(RIGHT, bubble(rv.getChildAt(1)));
        assertEquals(LEFT, bubble(rv.getChildAt(2)));
        assertEquals(LEFT, bubble(rv.getChildAt(3)));
        assertEquals(View.VISIBLE, text(rv.getChildAt(0)).getVisibility());
        assertEquals("Halo", text(rv.getChildAt(0)).getText().toString());
        for (int i = 1; i < 4; i++) assertEquals(View.GONE, text(rv.getChildAt(i)).getVisibility());
        // No message has a non-empty image address, so every image view is expected to be hidden,
        // the one with the empty string included.
        for (int i = 0; i < 4; i++) assertEquals(View.GONE, rv.getChildAt(i).findViewById(R.id.imgChat).getVisibility());
    }

    @Test
    public void imageIsShownAndItsTapOpensThePreview() {
        // An android.resource address of one of the app's drawables gives Glide a local image, so
        // no network is needed.
        String url = "android.resource://com.example.docu_v2/" + R.drawable.bg_circle_gray;
        RecyclerView rv = show(new ChatModel("budi", null, url));
        ImageView img = rv.getChildAt(0).findViewById(R.id.imgChat);
        assertEquals(View.VISIBLE, img.getVisibility());
        // Glide sets the drawable later, on the main looper that waitFor runs.
        waitFor(() -> img.getDrawable() != null);

        img.performClick();
        // The tap is expected to start the preview from the host activity, with the same address
        // in the "image" extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("image"));

        // The preview is built from the captured intent to check that it loads the image too.
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        // The preview sets a bare ImageView as its content, so it is the first child of the
        // content frame.
        ImageView shown = (ImageView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> shown.getDrawable() != null);
    }

    @Test
    public void longPressDeletesOnlyExactDocu() {
        // Only the first message is from "docu" in exact case; the second differs only by case and
        // the third has another sender.
        RecyclerView rv = show(new ChatModel("docu", "a", null), new ChatModel("DOCU", "b", null),
                new ChatModel("budi", "c", null));
        // Each long press is expected to be handled, yet only one delete is expected from the
        // three.
        for (int i = 0; i < 3; i++) assertTrue(rv.getChildAt(i).performLongClick());

        assertEquals(1, deleted.size());
        assertEquals("a", deleted.get(0).getMessage());
    }
}
