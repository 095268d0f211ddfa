/*
 * Questionnaire welcome page: it shows the user's coin count and leads on to the questionnaire
 * list when the next button is pressed. The count is first read from the stored user and is
 * replaced when a fresh score arrives.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.database.Score;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;

public class FragmentQuestionnairesWC extends ModelFragment {

    @BindView(R.id.queCointsValue)
    TextView queCointsValue;

    public FragmentQuestionnairesWC() {
    }

    @Override
    public int getLayoutResourceID(){return R.layout.fragment_questionnaire_wc;}

    @Override
    public void preparePageSettings(){
        // Shows the locally stored user's last saved score until the score that Navigation
        // requests for a menu page arrives (onUsersScoreResponse).
        queCointsValue.setText(String.valueOf(TicketApp.getCurrentUser().getScore().getCoins()));
    }

    @Override
    public void onUsersScoreResponse(Score score) {
        super.onUsersScoreResponse(score);
        // Only the text on screen is updated; unlike FragmentToplist, this page does not save the
        // score to the current user.
        queCointsValue.setText(String.valueOf(score.getCoins()));
    }


    @OnClick(R.id.queWCButtonNext)
    public void onNExtButtonClicked(){
        loadFragment(Page.QUESTIONNARIES_LIST);
    }

    @Override
    public NavigationRights initNavigationRights() {
        return new NavigationRights(false, false, true, false, false);
    }


}
