/*
 * Gson-mapped questionnaire whose questions carry answer fields that are filled in after parsing.
 * getAnswerResults walks the questions in list order and asks each for getAnswerValue, which picks
 * its text form by answerType. It returns {"data":[{"question_id","answer","ts"},...]} with one
 * entry per question, or null if building the JSON fails.
 */
package com.callavio.lastminutead.sorsjegyvilag.database;

import com.google.gson.annotations.SerializedName;
import com.callavio.lastminutead.sorsjegyvilag.commons.Commons;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class holds the data of a single Questionnaire,
 * with a list of questions and their answers.
 */
public class QuestionnaireData {

    @SerializedName("questions")
    public List<Question> questionList;


    public JSONObject getAnswerResults() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (Question question : questionList) {
                JSONObject pathData = new JSONObject();
                pathData.put("question_id", question.id);
                pathData.put("answer", question.getAnswerValue());
                // The timestamp is read again for each entry, so entries built across a second
                // boundary can differ by one.
                pathData.put("ts", Commons.getInstance().getCurrentHungaryTimestamp());
                jsonArray.put(pathData);
            }
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("data", jsonArray);
            return jsonRequest;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public class Question {
        @SerializedName("id")
        public int id;
        @SerializedName("possible_answers")
        public List<Answer> answerList;
        @SerializedName("question")
        public String question;
        @SerializedName("type")
        public AnswerType answerType;

        /**
         * Answer does not override equals or hashCode, so keys are matched by identity.
         * getAnswerValue reads only the keys, so every key present is reported whatever its
         * Boolean value.
         */
        public HashMap<Answer, Boolean> answerValuesCheckBox = new HashMap<>();
        public float answerValueRating;
        public String answerValueText;
        public boolean answered = false;

        public String getAnswerValue() {
            String answerValue = null;
            // A null answerType makes this switch throw NullPointerException.
            switch (answerType) {
                case MULTI_ANSWER:

                    StringBuilder stringBuilder = new StringBuilder();
                    // HashMap iteration order is unspecified: keys with ids 3 and 7 give "3,7," or
                    // "7,3,", and the trailing comma is trimmed afterwards; no keys give "".
                    for (Answer answer : answerValuesCheckBox.keySet()) {
                        stringBuilder.append(answer.id + ",");
                    }
                    // drop the trailing separator
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    answerValue = stringBuilder.toString();
                    break;
                case RATING_BAR:
                    // A float is written with a decimal point, e.g. 3.5f gives "3.5" and 4f gives
                    // "4.0".
                    answerValue = String.valueOf(answerValueRating);
                    break;
                case TEXTFIELD:
                    // This is null if no text was ever set.
                    answerValue = answerValueText;
                    break;
            }
            return answerValue;
        }

        public class Answer {
            @SerializedName("id")
            public int id;
            @SerializedName("answer")
            public String answer;
        }
    }

    /**
     * Gson maps the JSON strings multi_answer, rating_bar and free_text to these constants.
     */
    public enum AnswerType {
        @SerializedName("multi_answer")
        MULTI_ANSWER,
        @SerializedName("rating_bar")
        RATING_BAR,
        @SerializedName("free_text")
        TEXTFIELD
    }

}
