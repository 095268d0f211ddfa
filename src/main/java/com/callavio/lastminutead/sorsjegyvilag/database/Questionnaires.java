/*
 * Gson-mapped list of questionnaire sheets with a server message; getActiveQuestionnaireList
 * filters the sheets by their active flag.
 */
package com.callavio.lastminutead.sorsjegyvilag.database;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Questionnaires {

    @SerializedName("message")
    String message;

    @SerializedName("sheets")
    List<Questionnaire> questionnaireList;

    public List<Questionnaire> getQuestionnaireList() {
        return questionnaireList;
    }

    public String getMessage() {
        return message;
    }

    // Only the questionnaires active for the customer are returned.
    public List<Questionnaire> getActiveQuestionnaireList() {
        // Builds a new list each call, keeping the original order and leaving questionnaireList
        // unchanged; if no sheet is active, the list is empty.
        List<Questionnaire> list = new ArrayList<>();
        for (Questionnaire questionnaire : questionnaireList) {
            if (questionnaire.active) {
                list.add(questionnaire);
            }
        }
        return list;
    }

    /**
     * One sheet's id, name, money amount, active flag, game type and minimum game count, mapped
     * from the JSON keys shown.
     */
    public class Questionnaire {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("money_amount")
        public int moneyAmount;
        @SerializedName("active_for_customer")
        public boolean active = true;
        @SerializedName("game_type")
        public String gameType;
        @SerializedName("min_games")
        public int minGames;
    }

}
