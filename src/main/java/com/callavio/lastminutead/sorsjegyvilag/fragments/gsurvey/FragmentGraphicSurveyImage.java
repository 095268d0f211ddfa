/*
 * Shows one chosen picture and sends it as the answer. The sheet id and the picture, as Gson JSON,
 * come in the arguments and are kept in static fields. Glide loads the picture from the address
 * GameTicketManager builds. Choose registers a callback that returns to the survey list, shows
 * progress and posts both ids.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments.gsurvey;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.database.GraphicSurveyItemData;
import com.callavio.lastminutead.sorsjegyvilag.fragments.ModelFragment;
import com.callavio.lastminutead.sorsjegyvilag.manager.GameTicketManager;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;
import com.callavio.lastminutead.sorsjegyvilag.networking.ServerResponseCallback;

/**
 * Shows one picture of a survey sheet large. Choosing it posts the answer (gsurvey/answer); the
 * OK of the server's message returns to the survey list.
 */
public class FragmentGraphicSurveyImage extends ModelFragment {

    public static final String ITEM_OBJECT = "ITEM_OBJECT";

    /**
     * Static, so a page loaded without arguments (Back) shows the last picture.
     */
    private static int sheetID;
    /**
     * Rebuilt from the JSON that FragmentGraphicSurveySheet writes with Gson, so both sides depend
     * on the same GraphicSurveyItemData fields.
     */
    private static GraphicSurveyItemData item;

    public FragmentGraphicSurveyImage() {
    }

    @Override
    public int getLayoutResourceID(){return R.layout.fragment_graphic_survey_image;}

    @Override
    public void preparePageSettings(){
        Bundle bundle = getArguments();
        // With arguments, both statics are overwritten together, so sheetID and item always come
        // from the same tap.
        if (bundle != null) {
            sheetID = bundle.getInt(FragmentGraphicSurveySheet.SHEET_ID);
            item = new Gson().fromJson(bundle.getString(ITEM_OBJECT), GraphicSurveyItemData.class);
        }
        ImageView image = (ImageView) view.findViewById(R.id.gsurveyImage);
        // Glide.with(this) ties the load to this fragment's lifecycle, so a load still running is
        // dropped when the page goes away.
        Glide.with(this).load(GameTicketManager.getInstance().getUrlForImage(item.getImage())).into(image);
        view.findViewById(R.id.gsurveyImageButtonChoose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnswer();
            }
        });
    }

    private void sendAnswer() {
        // Registered before the post so the callback is in place when the message's OK is tapped.
        addServerResponseCallback(new ServerResponseCallback() {
            @Override
            public void callbackTask(Object response) {
                loadFragment(Page.GRAPHIC_SURVEY_LIST);
            }
        });
        showProgressDialog();
        // Both ids come from the statics, so after Back the post still answers for the picture
        // opened last.
        getTicketApp().getNetworkingManager().postGraphicSurveyAnswer(this, getTicketApp().getUserId(), sheetID, item.getId());
    }

    @Override
    public NavigationRights initNavigationRights() {
        return new NavigationRights(false, false, true, false, false);
    }
}
