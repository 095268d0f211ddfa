/*
 * Lets the user switch their DM status with a checkbox and reports any change back to the caller.
 * onCreate sets the checkbox from the current user and asks the networking manager for DM info.
 * The JSON reply is parsed with Gson and shown as HTML in the explanatory text. The change button
 * compares the box with the stored flag. An unchanged value ends with RESULT_CANCELED; a changed
 * one updates the user and returns RESULT_OK with the new value under CHANGE_DM.
 */
package com.callavio.lastminutead.sorsjegyvilag.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.database.DMInfo;
import com.callavio.lastminutead.sorsjegyvilag.networking.AlertUtils;
import com.callavio.lastminutead.sorsjegyvilag.views.RaleWayText;

public class DMChangerDialogActivity extends FragmentActivity {

    /**
     * Result extra key holding the new boolean DM choice.
     */
    public static final String CHANGE_DM = "CHANGE_DM";
    @BindView(R.id.signUpDM)
    CheckBox signUpDM;
    @BindView(R.id.signUpDMText)
    RaleWayText signUpDMText;

    @OnClick(R.id.signUpDMChangebutton)
    public void onChangeDMButtonclicked(){

        TicketApp mTicketApp = (TicketApp) getApplication();

        // Equal values mean nothing changed, so the caller gets a cancel rather than an OK; for
        // example, a user who is already DM and leaves the box ticked.
        if(TicketApp.getCurrentUser().isDM()==signUpDM.isChecked()){
            setResult(Activity.RESULT_CANCELED);
            finish();
        }else{
            TicketApp.getCurrentUser().setDM(signUpDM.isChecked());
            Intent returnIntent = new Intent();
            returnIntent.putExtra(CHANGE_DM, signUpDM.isChecked());
            // When the activity is hosted inside a parent activity, the result is set on the
            // parent so that the caller receives it.
            if(getParent() == null) {
                setResult(Activity.RESULT_OK,returnIntent);
            } else {
                getParent().setResult(Activity.RESULT_OK, returnIntent);
            }
            finish();
        }


    }

    @OnClick(R.id.postCancelButton)
    public void onCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_change_dm);
        ButterKnife.bind(this);
        // Must run after bind, which is what fills signUpDM.
        signUpDM.setChecked(TicketApp.getCurrentUser().isDM());

        TicketApp ticketApp = (TicketApp) getApplication();

        // A reply that is not valid JSON for DMInfo shows a server error alert instead of
        // crashing, and the explanatory text is left unchanged.
        ticketApp.getNetworkingManager().getDMInfo(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("G",response);

                try {
                    Gson gson = new Gson();

                    DMInfo dmInfo = gson.fromJson(response.toString(),DMInfo.class);

                    onDMInfoResponse(dmInfo);

                } catch (JsonSyntaxException e) {
                    AlertUtils.displayErrorMessage(getString(R.string.server_response_error));
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Turns the server's HTML-formatted registration text into styled text for display.
     */
    public void onDMInfoResponse(DMInfo response) {
        signUpDMText.setText(Html.fromHtml(response.getDmRegText()));
    }


}
