/*
 * Builds MessageActivity from an intent carrying HTML text, then checks that the text is shown
 * without its markup and that the close button finishes the activity.
 */
package com.callavio.lastminutead.sorsjegyvilag.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.callavio.lastminutead.sorsjegyvilag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void showsTheMessageAndItsCloseButtonFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra(MessageActivity.DISPLAY_MESSAGE, "Ez a <b>súgó</b> szövege");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();

        // The <b> tags are rendered, not shown, so the visible text is the message minus its tags.
        assertEquals("Ez a súgó szövege",
                ((TextView) activity.findViewById(R.id.dialogText)).getText().toString());

        // Nothing needs to be idled here; the click finishes the activity synchronously.
        activity.findViewById(R.id.dialogCloseButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
