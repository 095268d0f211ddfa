/*
 * Asks for the survey list as soon as the page is prepared, showing the progress dialog first.
 * onSucces parses the answer into currentSurveyList and shows it through GraphicSurveyListAdapter.
 * The click handler reads currentSurveyList by row position, so the adapter rows and the list must
 * stay in the same order. Before the answer arrives the list has no rows, so there is nothing to
 * tap.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments.gsurvey;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.database.GraphicSurveyListItem;
import com.callavio.lastminutead.sorsjegyvilag.fragments.ModelFragment;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;

import java.util.List;

/**
 * Lists the graphic surveys of gsurvey/index. Tapping one opens FragmentGraphicSurveySheet with
 * that survey's id.
 */
public class FragmentGraphicSurvey extends ModelFragment {

    /**
     * Looked up in preparePageSettings from the inflated page view.
     */
    ListView gsurveyListView;

    /**
     * Null until onSucces runs. Its order is the order of the adapter's rows.
     */
    private List<GraphicSurveyListItem> currentSurveyList;

    /**
     * The list answer: {"sheets": [{"id", "title", "money_amount"}, ...]}.
     */
    static class SurveyList {
        /**
         * No SerializedName, so Gson matches the field name itself to the JSON key "sheets".
         */
        List<GraphicSurveyListItem> sheets;
    }

    public FragmentGraphicSurvey() {
    }

    @Override
    public int getLayoutResourceID(){return R.layout.fragment_graphic_survey_list;}

    @Override
    public void preparePageSettings(){
        gsurveyListView = (ListView) view.findViewById(R.id.gsurveyListView);
        gsurveyListView.setOnItemClickListener(onSurveyItemClicked);
        showProgressDialog();
        getTicketApp().getNetworkingManager().requestGraphicSurveyList(this, getTicketApp().getUserId());
    }

    private AdapterView.OnItemClickListener onSurveyItemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle(1);
            // The row position indexes the list directly; for example, the third row is index 2,
            // whose id is passed on.
            bundle.putInt(FragmentGraphicSurveySheet.SHEET_ID, currentSurveyList.get(position).getId());
            loadFragment(Page.GRAPHIC_SURVEY_SHEET, bundle);
        }
    };

    /**
     * The list's JSON text; an answer with a "message" goes to onRequestCompleted instead.
     */
    @Override
    public void onSucces(String jsonString, Object data) {
        currentSurveyList = new Gson().fromJson(jsonString, SurveyList.class).sheets;
        gsurveyListView.setAdapter(new GraphicSurveyListAdapter(getActivity(), R.layout.list_item_graphic_survey, currentSurveyList));
    }

    @Override
    public NavigationRights initNavigationRights() {
        return new NavigationRights(false, false, true, false, false);
    }
}
