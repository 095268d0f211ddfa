/*
 * Asks for the start text when the page is prepared and shows it as HTML once it arrives; Next
 * opens the survey list at any time, whether or not the text has come.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments.gsurvey;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.fragments.ModelFragment;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;

/**
 * Welcome page of the graphic surveys: shows the server's start text, Next opens the survey list.
 */
public class FragmentGraphicSurveyStart extends ModelFragment {

    public FragmentGraphicSurveyStart() {
    }

    @Override
    public int getLayoutResourceID(){return R.layout.fragment_graphic_survey_start;}

    @Override
    public void preparePageSettings(){
        view.findViewById(R.id.gsurveyStartButtonNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(Page.GRAPHIC_SURVEY_LIST);
            }
        });
        showProgressDialog();
        getTicketApp().getNetworkingManager().requestGraphicSurveyStart(this);
    }

    /**
     * The start answer's "message" is put on the page instead of a dialog.
     */
    @Override
    public void onRequestCompleted(String message) {
        // Passing null keeps the base handling of a finished request but gives it no message, so
        // the text appears only on the page.
        super.onRequestCompleted(null);
        if (message != null) {
            ((TextView) view.findViewById(R.id.gsurveyStartText)).setText(Html.fromHtml(message));
        }
    }

    @Override
    public NavigationRights initNavigationRights() {
        return new NavigationRights(false, false, true, false, false);
    }
}
