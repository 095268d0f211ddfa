/*
 * Shows one question of a questionnaire and stores the user's answer in the shared
 * FragmentQuestionnaires.questionnaireDataObject, at the index given by the position argument.
 * onCreate reads the position and the question. onCreateView then inflates the page, shows only
 * the widget that matches the answer type (text box, rating bar or generated checkboxes) and fills
 * it from earlier answers. Text answers are written back on every edit, while rating and checkbox
 * answers are copied in only when the answer button runs validation. A valid answer marks the
 * question answered, hides the keyboard and calls next() on the parent set through
 * setFragmentQuestionnaires; an invalid one shows an error dialog.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.database.QuestionnaireData;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentQuestionnaires;
import com.callavio.lastminutead.sorsjegyvilag.networking.AlertUtils;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public class QueFragment  extends Fragment{

    /**
     * Parent that moves to the next page; it must be set through setFragmentQuestionnaires before
     * the answer button is pressed.
     */
    private FragmentQuestionnaires fragmentQuestionnaires;
    LinearLayout questionPageAnswerView;
    Button quePageButtonAnswer;
    RatingBar questionPageRating;
    LinearLayout questionPageCheckboxView;
    EditText questionPageAnswerTextBox;
    TextView quePageTitle;

    private View rootView;

    /**
     * Question on this page, read from the shared list at position; validateAnswer reads it again
     * from the list.
     */
    private QuestionnaireData.Question data;
    /**
     * Index into the shared questionList, taken from the "position" argument, or 0 when there are
     * no arguments.
     */
    private int position;

    /**
     * Returns true and sets answered on the shared question only when validation passes; otherwise
     * it shows the not-filled alert and returns false without touching answered.
     */
    public boolean onAnswerButtonClicked(){
        boolean result;
        if(validateAnswer()){
            FragmentQuestionnaires.questionnaireDataObject.questionList.get(position).answered = true;
            result = true;
        }else{
            AlertUtils.displayErrorDialog(R.string.game_dialog_title_alert,R.string.dialog_que_not_filled_msg);
            result = false;
        }
        return result;
    }

    private boolean validateAnswer(){
        boolean result = false;

        // Reads the question again so validation works on the current shared entry.
        data = FragmentQuestionnaires.questionnaireDataObject.questionList.get(position);

        // Answer types outside these three cases leave result false.
        switch(data.answerType){
            case TEXTFIELD:
                    // The text was already stored by the text watcher, so only its length is
                    // checked; an empty string fails.
                    result = data.answerValueText.length()>0;
                break;
            case RATING_BAR:
                // The rating is copied into the question only here; for example 0 stars fails and
                // 0.5 passes.
                data.answerValueRating = questionPageRating.getRating();
                result = data.answerValueRating > 0;
                break;
            case MULTI_ANSWER:
                result = validateCheckBoxes();
                break;
        }
        return result;
    }

    /**
     * Rebuilds the checkbox answer map from the current views and returns true when at least one
     * box is checked.
     */
    private boolean validateCheckBoxes(){

        boolean result = false;
        // A new map replaces the old one, so after the loop it holds exactly the boxes checked
        // now, each mapped to true.
        FragmentQuestionnaires.questionnaireDataObject.questionList.get(position).answerValuesCheckBox = new HashMap<>();
        for(int i = 0 ; i < questionPageCheckboxView.getChildCount() ; i++){
            // Children that are not checkboxes are skipped.
            if(questionPageCheckboxView.getChildAt(i) instanceof CheckBox){
                CheckBox cb = (CheckBox)questionPageCheckboxView.getChildAt(i);
                if(cb.isChecked()){
                    result = true;
                }
                // The tag is the Answer object attached in addCheckBoxes, used here as the map
                // key.
                QuestionnaireData.Question.Answer answer = (QuestionnaireData.Question.Answer)cb.getTag();
                if(cb.isChecked()){
                    Log.i("PUT",answer.answer);
                    FragmentQuestionnaires.questionnaireDataObject.questionList.get(position).answerValuesCheckBox.put(answer,true);
                }else{
                    FragmentQuestionnaires.questionnaireDataObject.questionList.get(position).answerValuesCheckBox.remove(answer);
                }
            }
        }
        return result;
    }

    /**
     * Binds the views of the inflated layout and wires the answer button, then fills the views
     * through initFields, which needs data to be loaded in onCreate first.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        this.rootView = inflater.inflate(R.layout.fragment_questionnaire_page, container, false);
        questionPageAnswerView = ButterKnife.findById(rootView,R.id.questionPageAnswerView);
        quePageButtonAnswer = ButterKnife.findById(rootView,R.id.quePageButtonAnswer);
        questionPageRating = ButterKnife.findById(rootView,R.id.questionPageRating);
        questionPageCheckboxView = ButterKnife.findById(rootView,R.id.questionPageCheckboxView);
        questionPageAnswerTextBox = ButterKnife.findById(rootView,R.id.questionPageAnswerTextBox);
        quePageTitle = ButterKnife.findById(rootView,R.id.quePageTitle);
        quePageButtonAnswer.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(onAnswerButtonClicked()){
                    // The keyboard is hidden only after a successful validation, before moving on.
                    InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    // Any exception from next() is printed and not rethrown, so the page stays
                    // where it is.
                    try {
                        fragmentQuestionnaires.next();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        initFields();
        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * All three answer containers start hidden so that only the one for this question's type is
     * shown.
     */
    private void initFields(){
        questionPageAnswerView.setVisibility(View.GONE);
        questionPageRating.setVisibility(View.GONE);
        questionPageCheckboxView.setVisibility(View.GONE);

        quePageTitle.setText(data.question);

        switch(data.answerType){
            case TEXTFIELD:
                // The listener is added before setText, so restoring the stored text also fires
                // onTextChanged and recomputes answered from its length.
                questionPageAnswerTextBox.addTextChangedListener(answerTextChangedListener);
                questionPageAnswerView.setVisibility(View.VISIBLE);
                questionPageAnswerTextBox.setText(data.answerValueText);
                break;
            case RATING_BAR:
                questionPageRating.setVisibility(View.VISIBLE);
                questionPageRating.setRating(data.answerValueRating);
                break;
            case MULTI_ANSWER:
                questionPageCheckboxView.setVisibility(View.VISIBLE);
                addCheckBoxes();
                break;
        }
    }

    /**
     * Creates one checkbox per answer of the question, tags it with its Answer, and checks it when
     * the saved map has that Answer.
     */
    private void addCheckBoxes(){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        for(QuestionnaireData.Question.Answer answerData:data.answerList){
            CheckBox checkbox = new CheckBox(getActivity());
            checkbox.setText(answerData.answer);
            checkbox.setButtonDrawable(R.drawable.checkbox_circle_selector);
            LinearLayout.LayoutParams chkBoxParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            checkbox.setLayoutParams(chkBoxParams);
            checkbox.setTextColor(Color.WHITE);
            checkbox.setTag(answerData);
            checkbox.setGravity(Gravity.LEFT);
            checkbox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.questionnaire_checkbox_text_size));
            // Left padding is 90 divided by screen density, in pixels, for example 45 px at
            // density 2.0; top and bottom are a fixed 10 px.
            checkbox.setPadding((int)(90f/metrics.density),10,0,10);
            // A null map is replaced by an empty one, so nothing is checked on first display;
            // after that, a box is checked when the map has any entry for its answer.
            if(data.answerValuesCheckBox == null){
                data.answerValuesCheckBox = new HashMap<>();
            }else{
                if(data.answerValuesCheckBox.size() > 0){
                    checkbox.setChecked(data.answerValuesCheckBox.get(answerData) != null);

                }
            }
            questionPageCheckboxView.addView(checkbox);
        }
        questionPageCheckboxView.setGravity(Gravity.CENTER);
    }



    /**
     * Keeps the shared question's text and answered flag in step with every edit; the before and
     * after callbacks do nothing.
     */
    TextWatcher answerTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            FragmentQuestionnaires.questionnaireDataObject.questionList.get(position).answerValueText = s.toString();
            // Clearing the box marks the question unanswered again.
            if(s.toString().length() > 0){
                FragmentQuestionnaires.questionnaireDataObject.questionList.get(position).answered = true;
            }else{
                FragmentQuestionnaires.questionnaireDataObject.questionList.get(position).answered = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Runs before onCreateView, so position and data are ready when initFields reads them.
     */
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        position = getArguments() != null ? getArguments().getInt("position") : 0;
        this.data = FragmentQuestionnaires.questionnaireDataObject.questionList.get(position);
    }

    /**
     * Sets the parent used to move on after a valid answer.
     */
    public void setFragmentQuestionnaires(FragmentQuestionnaires f){
        this.fragmentQuestionnaires = f;
    }

}
