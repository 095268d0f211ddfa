/*
 * Shows the global toplist with the user's overall rank and points; before a fixed cutoff moment
 * it shows only a notice dialog whose OK button moves to the lottery tickets page. After the
 * cutoff, preparePageSettings requests the toplist and the user's score, and each answer calls
 * setHeader. The toplist answer also stores the global rank and fills the list sorted by points.
 * The share button posts to the Facebook wall, and the help button requests a long help text
 * behind a progress dialog.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.adapters.ToplistAdapter;
import com.callavio.lastminutead.sorsjegyvilag.database.Score;
import com.callavio.lastminutead.sorsjegyvilag.database.Toplist;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;
import com.callavio.lastminutead.sorsjegyvilag.networking.ResponseKey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class FragmentGlobalToplist extends ModelFragment
{
    @BindView(R.id.toplistView)
    ListView toplistView;
    @BindView(R.id.toplistRankingValue)
    TextView toplistRankingValue;
    @BindView(R.id.toplistPagePointsValue)
    TextView toplistPointsValue;

    @OnClick(R.id.toplistShare)
    public void onToplistShareButtonclicked()
    {
        postToFacebookWall(null);
    }

    @OnClick(R.id.toplistPointsHelp)
    public void onToplistPointsHelpButtonClicked()
    {
        // Progress is shown here, and the help text is requested as the TOPLIST_HELP long string
        // with this fragment as listener.
        showProgressDialog();
        getTicketApp().getNetworkingManager().getLongString(FragmentGlobalToplist.this, ResponseKey.TOPLIST_HELP);
    }


    @Override
    public int getLayoutResourceID()
    {
        return R.layout.fragment_toplist;
    }

    @Override
    public void preparePageSettings() {

        // The cutoff string is parsed in the device's default time zone each time the page opens.
        // A ParseException, which can happen only if the string and the pattern disagree, is
        // printed and leaves the page with neither the notice nor the list.
        try
        {
            // Until the end of 2016 only a notice is shown instead of the global toplist
            if (new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").parse("2016.12.31 23:59:59").after(new Date()))
            {
                final String msg = "Janu\u00e1r 1-t\u0151l itt l\u00e1thatod az \u00f6sszes\u00edtett helyez\u00e9sedet a toplist\u00e1n. Az \u00f6sszes\u00edtett toplist\u00e1ba csak a 2016. december 20-a ut\u00e1ni j\u00e1t\u00e9kok sz\u00e1m\u00edtanak bele. A havi ranglist\u00e1t tov\u00e1bbra is el\u00e9red a toplista men\u00fcben";
                // The notice can't be cancelled, so its OK button, which loads the lottery tickets
                // page, is the only way out.
                new AlertDialog.Builder(getActivity())
                        .setMessage(msg)
                        .setTitle(getString(R.string.app_name))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        loadFragment(Page.MENU_LOTTERY_TICKETS);
                    }
                })
                        .setCancelable(false)
                        .show().setCancelable(false);
            }
            else
            {
                // Both requests report to this fragment. setHeader runs at once with the cached
                // ranking and score, then again on each answer.
                showProgressDialog(R.string.progress_dialog_toplist_request);
                getTicketApp().getNetworkingManager().requestToplist(FragmentGlobalToplist.this, getTicketApp().getUserId());
                getTicketApp().getNetworkingManager().requestUserPointsAndCoins(FragmentGlobalToplist.this, getTicketApp().getUserId());

                setHeader();
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Writes the rank as the number plus a dot, so 3 becomes "3.", and writes the user's all-time
     * points. When the bound fields are null it falls back to looking the views up in the
     * activity. If anything in the try throws, only the points are written again and the rank
     * keeps its old text.
     */
    private void setHeader()
    {
        if(toplistRankingValue == null)
        {
            toplistRankingValue = (TextView) getActivity().findViewById(R.id.toplistRankingValue);
        }

        if(toplistPointsValue == null)
        {
            toplistPointsValue = (TextView) getActivity().findViewById(R.id.toplistPagePointsValue);
        }


        try {
            toplistRankingValue.setText(String.valueOf(getTicketApp().getUserGlobalRanking()) + ".");
            toplistPointsValue.setText(String.valueOf(TicketApp.getCurrentUser().getScore().getAllPoints()));
        }catch (Exception e){
            e.printStackTrace();
            toplistPointsValue.setText(String.valueOf(TicketApp.getCurrentUser().getScore().getAllPoints()));
        }
    }

    @Override
    public void onUsersScoreResponse(Score score)
    {
        super.onUsersScoreResponse(score);

        // Refreshes the header with the new score; the ranking shown is whatever was last saved.
        setHeader();
    }

    @Override
    public void onToplistResponse(Toplist toplist)
    {
        super.onToplistResponse(toplist);

        // Saved for setHeader to read; the score may have answered first.
        getTicketApp().saveUserGlobalRanking(toplist.rankGlobal);
        setHeader();

        // A new adapter is built from globalToplist for each toplist answer.
        ToplistAdapter adapter = new ToplistAdapter(getTicketApp(), R.layout.list_item_toplist, toplist.globalToplist);
        toplistView.setAdapter(adapter);
        // Sorts by points, highest first: a user with 120 points goes before one with 80, and
        // equal points compare as 0.
        adapter.sort(new Comparator<Toplist.ToplistUser>() {
            @Override
            public int compare(Toplist.ToplistUser user, Toplist.ToplistUser user2)
            {
                if(user.points == user2.points) {
                    return 0;
                }
                return user.points > user2.points ? -1 : 1;
            }
        });
    }

    @Override
    public NavigationRights initNavigationRights()
    {
        return new NavigationRights(false, false, true, false, false);
    }
}
