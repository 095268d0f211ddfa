/*
 * Shows one message in a portrait, untitled dialog layout. The text comes from the DISPLAY_MESSAGE
 * extra and is rendered as HTML. The close button finishes with RESULT_OK.
 */
package com.callavio.lastminutead.sorsjegyvilag.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.callavio.lastminutead.sorsjegyvilag.R;

public class MessageActivity extends Activity {
    /**
     * Extra key read in onCreate. MainActivity fills it from stored and broadcast push messages.
     */
    public static final String DISPLAY_MESSAGE = "DISPLAY_MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_message_dialog);

        // The shared dialog layout's title is hidden, so only the message body shows.
        findViewById(R.id.dialogTitle).setVisibility(View.GONE);

        String text = (String) getIntent().getExtras().get(DISPLAY_MESSAGE);
        ((TextView) this.findViewById(R.id.dialogText)).setText(Html.fromHtml(text));
        findViewById(R.id.dialogCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty result intent goes back to any caller that started this screen for a
                // result.
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
    }


}
