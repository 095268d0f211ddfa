/*
 * Shows a simple message dialog. The text passed under DISPLAY_MESSAGE in the starting intent goes
 * into the text view, and the close button finishes the activity without setting any result.
 */
package com.callavio.lastminutead.sorsjegyvilag.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callavio.lastminutead.sorsjegyvilag.R;

public class DialogActivity extends Activity {

    public  static  final String DISPLAY_MESSAGE = "DISPLAY_MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_dialog);

        // The intent must carry extras; if DISPLAY_MESSAGE is absent the text is set to null.
        String message = (String) getIntent().getExtras().get(DISPLAY_MESSAGE);

        ((TextView) findViewById(R.id.text)).setText(message);

        findViewById(R.id.closebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
