/*
 * Shows one survey sheet's pictures in a grid and passes a tapped picture on. The sheet id comes
 * from the arguments, or stays the one from the last visit; that sheet is requested, and onSucces
 * parses it into sheet and fills the grid with PictureAdapter. A tap serializes the selection at
 * that position to JSON and adds the sheet id, which are the two arguments
 * FragmentGraphicSurveyImage reads. The grid and the click handler both index
 * sheet.getSelections(), so the picture shown and the picture passed on are the same.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments.gsurvey;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.database.GraphicSurveyItemData;
import com.callavio.lastminutead.sorsjegyvilag.database.GraphicSurveySheet;
import com.callavio.lastminutead.sorsjegyvilag.fragments.ModelFragment;
import com.callavio.lastminutead.sorsjegyvilag.manager.GameTicketManager;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;

import java.util.List;

/**
 * Shows the pictures of one survey sheet (gsurvey/sheet) in a grid. Tapping one opens it in
 * FragmentGraphicSurveyImage. A sheet the server no longer has answers with a message instead.
 */
public class FragmentGraphicSurveySheet extends ModelFragment {

    public static final String SHEET_ID = "SHEET_ID";

    /**
     * Static, so Back from a picture, which loads this page without arguments, opens the same
     * sheet again.
     */
    private static int sheetID;

    GridView gsurveySheetGrid;

    /**
     * Null until the answer arrives; replaced on every reload of the page.
     */
    private GraphicSurveySheet sheet;

    public FragmentGraphicSurveySheet() {
    }

    @Override
    public int getLayoutResourceID(){return R.layout.fragment_graphic_survey_sheet;}

    @Override
    public void preparePageSettings(){
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt gives 0 when the key is absent, so arguments without SHEET_ID request
            // sheet 0.
            sheetID = bundle.getInt(SHEET_ID);
        }
        gsurveySheetGrid = (GridView) view.findViewById(R.id.gsurveySheetGrid);
        gsurveySheetGrid.setOnItemClickListener(onPictureClicked);
        showProgressDialog();
        getTicketApp().getNetworkingManager().requestGraphicSurveySheet(this, getTicketApp().getUserId(), sheetID);
    }

    private AdapterView.OnItemClickListener onPictureClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle(2);
            bundle.putInt(SHEET_ID, sheetID);
            // The whole item is passed as JSON, so the picture page needs no request of its own to
            // show it.
            bundle.putString(FragmentGraphicSurveyImage.ITEM_OBJECT, new Gson().toJson(sheet.getSelections().get(position)));
            loadFragment(Page.GRAPHIC_SURVEY_IMAGE, bundle);
        }
    };

    /**
     * The sheet's JSON text: {"selections": [{"id", "image"}, ...]}.
     */
    @Override
    public void onSucces(String jsonString, Object data) {
        sheet = new Gson().fromJson(jsonString, GraphicSurveySheet.class);
        gsurveySheetGrid.setAdapter(new PictureAdapter(getActivity(), sheet.getSelections()));
    }

    @Override
    public NavigationRights initNavigationRights() {
        return new NavigationRights(false, false, true, false, false);
    }

    /**
     * Each cell is one ImageView: getView casts the inflated root of
     * list_item_graphic_survey_sheet to ImageView, so that layout's root must be one.
     */
    static class PictureAdapter extends ArrayAdapter<GraphicSurveyItemData> {

        PictureAdapter(Context context, List<GraphicSurveyItemData> data) {
            super(context, R.layout.list_item_graphic_survey_sheet, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view is inflated only when the grid has none to recycle.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_graphic_survey_sheet, parent, false);
            }
            // Glide's into() replaces any load still pending on a recycled view, so a cell never
            // ends up showing an earlier position's picture.
            Glide.with(getContext()).load(GameTicketManager.getInstance().getUrlForImage(getItem(position).getImage())).into((ImageView) convertView);
            return convertView;
        }
    }
}
