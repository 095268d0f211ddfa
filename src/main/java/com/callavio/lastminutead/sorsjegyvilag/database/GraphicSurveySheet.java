/*
 * Plain mutable holder for a sheet ID and its list of selections; the setter stores the given list
 * reference itself.
 */
package com.callavio.lastminutead.sorsjegyvilag.database;

import java.util.List;

public class GraphicSurveySheet {

    private int sheetID;
    private List<GraphicSurveyItemData> selections;

    public List<GraphicSurveyItemData> getSelections() {return selections;}

    public void setSelections(List<GraphicSurveyItemData> selections) {this.selections = selections; }

    public int getSheetID() {
        return sheetID;
    }

    public void setSheetID(int sheetID) {
        this.sheetID = sheetID;
    }

}
