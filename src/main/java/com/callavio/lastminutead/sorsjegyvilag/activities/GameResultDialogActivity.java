/*
 * Shows a title, a message and up to four buttons described by the starting intent, then returns
 * the action code of the button chosen. Each button takes its label from a DIALOG_BUTTON_n_TEXT
 * extra and its code from the matching DIALOG_BUTTON_n_ACTION extra, such as the BUTTON_DIALOG_
 * constants. Buttons two to four are hidden when their label is absent. A click passes the stored
 * code to onSelected, which returns it as SELECTED_ACTION with RESULT_OK and closes the dialog.
 */
package com.callavio.lastminutead.sorsjegyvilag.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.views.RaleWayText;

public class GameResultDialogActivity extends FragmentActivity {

    /**
     * Intent extra keys read in onCreate; the title falls back to the app name when it is left
     * out.
     */
    public  static  final String DIALOG_TITLE = "DIALOG_TITLE";
    public  static  final String DIALOG_MESSAGE = "DIALOG_MESSAGE";

    public  static  final String DIALOG_BUTTON_1_TEXT    = "DIALOG_BUTTON_1_TEXT";
    public  static  final String DIALOG_BUTTON_1_ACTION  = "DIALOG_BUTTON_1_ACTION";


    public  static  final String DIALOG_BUTTON_2_TEXT    = "DIALOG_BUTTON_2_TEXT";
    public  static  final String DIALOG_BUTTON_2_ACTION  = "DIALOG_BUTTON_2_ACTION";


    public  static  final String DIALOG_BUTTON_3_TEXT    = "DIALOG_BUTTON_3_TEXT";
    public  static  final String DIALOG_BUTTON_3_ACTION  = "DIALOG_BUTTON_3_ACTION";

    /**
     * Action codes a caller can pass for the buttons; they come back unchanged in SELECTED_ACTION
     * so the caller can branch on them.
     */
    public static final int BUTTON_DIALOG_OK            = 2000;
    public static final int BUTTON_DIALOG_BACK          = 2001;
    public static final int BUTTON_DIALOG_GET_COINS     = 2002;
    public static final int BUTTON_DIALOG_PLAY_AGAIN    = 2003;
    public static final int BUTTON_DIALOG_PLAY_ANOTHER  = 2004;
    public static final int BUTTON_DIALOG_SHOW_RESULTS  = 2005;



    public  static  final String DIALOG_BUTTON_4_TEXT    = "DIALOG_BUTTON_4_TEXT";
    public  static  final String DIALOG_BUTTON_4_ACTION  = "DIALOG_BUTTON_4_ACTION";

    /**
     * Result extra key carrying the int action of the clicked button.
     */
    public  static  final String SELECTED_ACTION  = "SELECTED_ACTION";

    RaleWayText textViewDialogTitle;
    RaleWayText textViewDialogMessage;

    Button dialogButton1;
    Button dialogButton2;
    Button dialogButton3;
    Button dialogButton4;

    /**
     * Action codes captured from the intent in onCreate and read later by the click listeners.
     */
    private int button1Action;
    private int button2Action;
    private int button3Action;
    private int button4Action;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_dialog_three_button);

        textViewDialogTitle     = (RaleWayText) findViewById(R.id.textViewDialogTitle);
        textViewDialogMessage   = (RaleWayText) findViewById(R.id.textViewDialogMessage);

        dialogButton1           = (Button)findViewById(R.id.button1);
        dialogButton2           = (Button)findViewById(R.id.button2);
        dialogButton3           = (Button)findViewById(R.id.button3);
        dialogButton4           = (Button)findViewById(R.id.button4);

        // getExtras must not return null here, so callers have to supply at least one extra.
        String dialogTitle = (String) getIntent().getExtras().get(DIALOG_TITLE);
        if(dialogTitle==null){
            dialogTitle = getString(R.string.app_name);
        }
        textViewDialogTitle.setText(dialogTitle);

        String dialogMessage = (String) getIntent().getExtras().get(DIALOG_MESSAGE);
        textViewDialogMessage.setText(dialogMessage);

        String button1Text = (String) getIntent().getExtras().get(DIALOG_BUTTON_1_TEXT);
        String button2Text = (String) getIntent().getExtras().get(DIALOG_BUTTON_2_TEXT);
        String button3Text = (String) getIntent().getExtras().get(DIALOG_BUTTON_3_TEXT);
        String button4Text = (String) getIntent().getExtras().get(DIALOG_BUTTON_4_TEXT);

        // getInt returns 0 when the key is missing, so a visible button started without an action
        // extra returns SELECTED_ACTION 0.
        button1Action = getIntent().getExtras().getInt(DIALOG_BUTTON_1_ACTION);
        button2Action = getIntent().getExtras().getInt(DIALOG_BUTTON_2_ACTION);
        button3Action = getIntent().getExtras().getInt(DIALOG_BUTTON_3_ACTION);
        button4Action = getIntent().getExtras().getInt(DIALOG_BUTTON_4_ACTION);


        // The first button is never hidden. Without a label it shows the platform OK text and gets
        // no click listener, so it sets no result.
        if(button1Text==null){
            dialogButton1.setText(getString(android.R.string.ok));
        }else {
            dialogButton1.setText(button1Text);
            dialogButton1.setOnClickListener(onDialogButton1Clicked);
        }

        // GONE hides the button and also frees its space in the layout.
        if(button2Text==null){
            dialogButton2.setVisibility(View.GONE);
        }else {
            dialogButton2.setText(button2Text);
            dialogButton2.setOnClickListener(onDialogButton2Clicked);        }

        if(button3Text==null){
            dialogButton3.setVisibility(View.GONE);
        }else {
            dialogButton3.setText(button3Text);
            dialogButton3.setOnClickListener(onDialogButton3Clicked);
        }

        if(button4Text==null ){
            dialogButton4.setVisibility(View.GONE);
        }else {
            dialogButton4.setText(button4Text);
            dialogButton4.setOnClickListener(onDialogButton4Clicked);
        }

    }

    /**
     * Returns the action to the activity that started this one, setting it on the parent when the
     * dialog is embedded in one. For example, a click on a button whose action was 2003 returns
     * SELECTED_ACTION 2003 with RESULT_OK.
     */
    private void onSelected(int action) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(SELECTED_ACTION, action);


        if(getParent() == null) {
            setResult(Activity.RESULT_OK,returnIntent);
        } else {
            getParent().setResult(Activity.RESULT_OK,returnIntent);
        }
        finish();
    }

    /**
     * These listeners are field initialisers, so they already exist when onCreate attaches them;
     * each reads its action field at click time.
     */
    View.OnClickListener onDialogButton1Clicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSelected(button1Action);
        }
    };

    View.OnClickListener onDialogButton2Clicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSelected(button2Action);
        }
    };

    View.OnClickListener onDialogButton3Clicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSelected(button3Action);
        }
    };

    View.OnClickListener onDialogButton4Clicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSelected(button4Action);
        }
    };
}
