/*
 * Shows the user's active questionnaires and opens the one that is tapped. preparePageSettings
 * requests the list and wires the item click. onQuestionnaireListResponse stores the active
 * entries, fills the list view, and switches to a no-items text when the list is empty. A tap
 * serializes the chosen entry to JSON and hands it to FragmentQuestionnaires under its
 * QUESTIONNAIRE_OBJECT key.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.adapters.QueListAdapter;
import com.callavio.lastminutead.sorsjegyvilag.database.Questionnaires;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;
import com.callavio.lastminutead.sorsjegyvilag.networking.req.JSONStringQuery;

import java.util.List;

public class FragmentQuestionnairesList extends ModelFragment {

    @BindView(R.id.queListView)
    ListView queListView;
    @BindView(R.id.queNoItemsText)
    TextView queNoItemsText;

    /**
     * Set only by the list response. The click listener indexes into it by row position, so it
     * must be the same list the adapter shows.
     */
    private List<Questionnaires.Questionnaire> currentQuestionnaireList;

    public FragmentQuestionnairesList() {
    }
    @Override
    public int getLayoutResourceID(){return R.layout.fragment_questionnaire_list_page;}


    @Override
    public void preparePageSettings(){
        showProgressDialog(R.string.progress_dialog_questionnaires_refresh);
        request = getTicketApp().getNetworkingManager().requestQuestionnaireList(this, getTicketApp().getUserId());
        queListView.setOnItemClickListener(onQuestionnaireItemClicked);
    }

    /**
     * Kept so that the pending list request can be cancelled in onDestroy if the page goes away
     * first.
     */
    private JSONStringQuery request;

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(request != null)
            request.cancel();
    }

    private AdapterView.OnItemClickListener onQuestionnaireItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A row position maps directly to this list because the adapter is built from the same
            // list.
            Questionnaires.Questionnaire item = currentQuestionnaireList.get(position);
            // The Bundle capacity is only a sizing hint; a single key is stored.
            Bundle bundle = new Bundle(2);
            bundle.putString(FragmentQuestionnaires.QUESTIONNAIRE_OBJECT, new Gson().toJson(item));
            loadFragment(Page.QUESTIONNARIES_PAGE, bundle);
        }
    };

    @Override
    public NavigationRights initNavigationRights() {
        return new NavigationRights(false, false, true, false, false);
    }

    @Override
    public void onQuestionnaireListResponse(Questionnaires data) {
        super.onQuestionnaireListResponse(data);
        currentQuestionnaireList = data.getActiveQuestionnaireList();
        queListView.setAdapter(new QueListAdapter(getActivity(), R.layout.list_item_que, currentQuestionnaireList));
        // An empty list hides the list view and shows the text, and a non-empty list does the
        // reverse, so a later non-empty response shows the list again.
        if(currentQuestionnaireList.size() == 0){
            queNoItemsText.setVisibility(View.VISIBLE);
            queListView.setVisibility(View.GONE);
        }
        else{
            queNoItemsText.setVisibility(View.GONE);
            queListView.setVisibility(View.VISIBLE);
        }
    }

}
