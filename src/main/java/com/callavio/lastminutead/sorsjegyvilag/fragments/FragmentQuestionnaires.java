/*
 * Runs one questionnaire as a series of question pages in a pager. preparePageSettings reads the
 * chosen questionnaire from the arguments as JSON and requests its questions.
 * onQuestionnaireDataResponse then fills the pager through initPager. The back and next buttons
 * move one page at a time and keep the "n/total" title in step, and next on the last page posts
 * the collected answers and returns to the list page. The question count and data sit in static
 * fields that QueAdapter and finishGame read, so initPager must run before the pager shows any
 * page.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.database.QuestionnaireData;
import com.callavio.lastminutead.sorsjegyvilag.database.Questionnaires;
import com.callavio.lastminutead.sorsjegyvilag.fragments.login.QueFragment;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;
import com.callavio.lastminutead.sorsjegyvilag.networking.ServerResponseCallback;
import com.callavio.lastminutead.sorsjegyvilag.views.QueViewPager;

import org.json.JSONObject;

public class FragmentQuestionnaires extends ModelFragment {

    @BindView(R.id.quastionaryViewPager)
    QueViewPager quastionaryViewPager;
    @BindView(R.id.queNavigationButtonBack)
    ImageView queNavigationButtonBack;
    @BindView(R.id.queNavigationButtonNext)
    ImageView queNavigationButtonNext;
    @BindView(R.id.queNavigationTitle)
    TextView queNavigationTitle;

    /**
     * Static reference to the most recent instance, set in preparePageSettings.
     */
    public static FragmentQuestionnaires mFragmentQuestionnaires;
    /**
     * Number of questions, read by QueAdapter.getCount and by the title. It keeps the previous
     * questionnaire's value until initPager replaces it.
     */
    private static int quePageSize;
    /**
     * The loaded questionnaire data; finishGame takes the answer results from it.
     */
    public static QuestionnaireData questionnaireDataObject;
    /**
     * Bundle key under which FragmentQuestionnairesList stores the chosen questionnaire as JSON.
     */
    public static final String QUESTIONNAIRE_OBJECT = "QUESTIONNAIRE_OBJECT";

    /**
     * The questionnaire picked on the list page; its id is used both to fetch the questions and to
     * post the results.
     */
    private Questionnaires.Questionnaire questionnaire;

    public FragmentQuestionnaires() {
    }
    @Override
    public int getLayoutResourceID(){return R.layout.fragment_questionnaire;}

    /**
     * Size and data are stored before the adapter is created, because the pager calls getCount,
     * which reads quePageSize, once the adapter is set. The title starts at the first page, e.g.
     * "1/5" for five questions. The child fragment manager is used because the question pages are
     * nested inside this fragment.
     */
    private void initPager(QuestionnaireData questionnaireData){
        quePageSize = questionnaireData.questionList.size();
        questionnaireDataObject = questionnaireData;
        QueAdapter mPagerAdapter = new QueAdapter(getChildFragmentManager());
        quastionaryViewPager.setAdapter(mPagerAdapter);
        queNavigationTitle.setText("1/" + quePageSize);
    }

    @Override
    public void preparePageSettings(){
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Restores the entry that FragmentQuestionnairesList serialized with Gson.
            questionnaire = new Gson().fromJson( bundle.getString(QUESTIONNAIRE_OBJECT), Questionnaires.Questionnaire.class);
            showProgressDialog(R.string.progress_dialog_questionnaires_get_data);
            // The answer arrives through onQuestionnaireDataResponse, which builds the pager.
            getTicketApp().getNetworkingManager().requestQuestionnaireData(this, getTicketApp().getUserId(), questionnaire.id);
        }
        getTicketApp().getNavigation().setMustNotifyFragment(true);
        mFragmentQuestionnaires = this;
    }
    


    @OnClick(R.id.queNavigationButtonBack)
    public synchronized void onBackButtonClicked(){
        if (quastionaryViewPager.getCurrentItem() == 0) {
            getTicketApp().getNavigation().navigateStepBack();
        } else {
            quastionaryViewPager.setCurrentItem(quastionaryViewPager.getCurrentItem() - 1, true);
            setTitle();
        }
    }

    @OnClick(R.id.queNavigationButtonNext)
    public synchronized void onNextButtonClicked(){
        try{
            FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter)quastionaryViewPager.getAdapter();
            QueFragment currentPage = (QueFragment)adapter.instantiateItem(quastionaryViewPager, quastionaryViewPager.getCurrentItem());
            if (currentPage.onAnswerButtonClicked()) {
                next();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard first. On the last index (quePageSize - 1, e.g. index 4 of 5) it
     * finishes; otherwise it moves one page forward and updates the title.
     */
    public void next(){
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        if(quastionaryViewPager.getCurrentItem() == quePageSize - 1)
        {
            finishGame();
        }
        else
        {
            quastionaryViewPager.setCurrentItem(quastionaryViewPager.getCurrentItem() + 1,true);
            setTitle();
        }
    }

    /**
     * The callback is registered before the post so it is in place when the result response comes
     * back. It clears the notify flag set in preparePageSettings and then loads the questionnaire
     * list.
     */
    private void finishGame(){
        showProgressDialog(R.string.progress_dialog_send_questionnaire_result);
        addServerResponseCallback(new ServerResponseCallback() {
            @Override
            public void callbackTask(Object response) {
                getTicketApp().getNavigation().setMustNotifyFragment(false);
                loadFragment(Page.QUESTIONNARIES_LIST);
            }
        });
        JSONObject data = questionnaireDataObject.getAnswerResults();
        getTicketApp().getNetworkingManager().postQuestionnaireResult(this, getTicketApp().getUserId(), questionnaire.id, data);
    }



    /**
     * The pager position is zero-based, so index 2 of 5 shows "3/5".
     */
    private void setTitle(){
        queNavigationTitle.setText(quastionaryViewPager.getCurrentItem()+1 + "/" + quePageSize);
    }


    @Override
    public void beforeChangePage(Page currentPage, Page nextPage, Handler handler) {
        super.beforeChangePage(currentPage, nextPage,handler);
        int dialogMessage = R.string.dialog_que_abort_msg;
        int yesButton = R.string.dialog_que_abort_yes;
        int noButton = R.string.dialog_que_abort_no;
        int title = R.string.dialog_que_abort_title;
        boolean singleButton = false;
        showPageChangeConfirmDialog(handler, title, dialogMessage, null, null, yesButton, noButton, singleButton);

    }

    @Override
    public NavigationRights initNavigationRights() {
        return new NavigationRights(false, false, true, false, false);
    }

    @Override
    public void onQuestionnaireDataResponse(QuestionnaireData questionnaireData) {
        super.onQuestionnaireDataResponse(questionnaireData);
        initPager(questionnaireData);
    }

    /**
     * Builds a new QueFragment for each position, passing the index under "position" and a
     * reference back to this fragment. The page count comes from the static quePageSize.
     */
    public class QueAdapter extends android.support.v4.app.FragmentStatePagerAdapter{

        public QueAdapter(FragmentManager fragmentManager){
            super(fragmentManager);
        }

        @Override
        public int getCount(){
            return quePageSize;
        }

        @Override
        public Fragment getItem(int position) {
            QueFragment queFragment = new QueFragment();
            Bundle args = new Bundle(1);
            args.putInt("position", position);
            queFragment.setArguments(args);
            queFragment.setFragmentQuestionnaires(FragmentQuestionnaires.this);
            return queFragment;
        }


    }

}
