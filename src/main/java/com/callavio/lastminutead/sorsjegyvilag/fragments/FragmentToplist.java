/*
 * Shows the ranking list, with the user's own rank and points in a header. preparePageSettings
 * requests both the toplist and the user's score. Each response stores its own part (the rank
 * through the app, the score on the current user) and redraws the header, so the header is correct
 * whichever response arrives first. The list is sorted by points, highest first. Two buttons let
 * the user share and request a help text about points.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.adapters.ToplistAdapter;
import com.callavio.lastminutead.sorsjegyvilag.database.Score;
import com.callavio.lastminutead.sorsjegyvilag.database.Toplist;
import com.callavio.lastminutead.sorsjegyvilag.networking.ResponseKey;

import java.util.Comparator;

public class FragmentToplist extends ModelFragment {

    @BindView(R.id.toplistView)
    ListView toplistView;
    @BindView(R.id.toplistRankingValue)
    TextView toplistRankingValue;
    @BindView(R.id.toplistPagePointsValue)
    TextView toplistPointsValue;

    public FragmentToplist() {
    }

	@OnClick(R.id.toplistShare)
	public void onToplistShareButtonclicked(){
		postToFacebookWall(null);
	}

    @OnClick(R.id.toplistPointsHelp)
    public void onToplistPointsHelpButtonClicked(){
        showProgressDialog();
        getTicketApp().getNetworkingManager().getLongString(this, ResponseKey.TOPLIST_HELP);
    }

    @Override
    public int getLayoutResourceID(){return R.layout.fragment_toplist;}


    @Override
    public void preparePageSettings(){
        showProgressDialog(R.string.progress_dialog_toplist_request);
        getTicketApp().getNetworkingManager().requestToplist(this, getTicketApp().getUserId());
        getTicketApp().getNetworkingManager().requestUserPointsAndCoins(this, getTicketApp().getUserId());
        setHeader();
    }

    /**
     * Falls back to an activity-wide lookup when a bound field is null. The rank gets a trailing
     * dot, so rank 3 shows "3.". If either write throws, only the points write is tried again, and
     * the ranking text keeps its old value.
     */
    private void setHeader(){
        if(toplistRankingValue == null){
            toplistRankingValue = (TextView) getActivity().findViewById(R.id.toplistRankingValue);
        }
        if(toplistPointsValue == null){
            toplistPointsValue = (TextView) getActivity().findViewById(R.id.toplistPagePointsValue);
        }
        try {
            toplistRankingValue.setText(String.valueOf(getTicketApp().getUserRanking()) + ".");
            toplistPointsValue.setText(String.valueOf(TicketApp.getCurrentUser().getScore().getPoints()));
        }catch (Exception e){
            e.printStackTrace();
            toplistPointsValue.setText(String.valueOf(TicketApp.getCurrentUser().getScore().getPoints()));
        }
    }

    @Override
    public void onUsersScoreResponse(Score scores) {
        super.onUsersScoreResponse(scores);
        // The score is saved before the refresh because setHeader reads points from
        // TicketApp.getCurrentUser().
        TicketApp.getCurrentUser().setScore(scores).save();
        setHeader();
    }

    @Override
    public void onToplistResponse(Toplist toplist) {
        super.onToplistResponse(toplist);
        // The rank is stored for setHeader to read; the score may have answered first.
        getTicketApp().saveUserRanking(toplist.rank);
        setHeader();
        ToplistAdapter adapter = new ToplistAdapter(getTicketApp(), R.layout.list_item_toplist, toplist.toplist);
        toplistView.setAdapter(adapter);
        // Sorts by points in descending order and treats equal points as ties, so 120 comes before
        // 80.
        adapter.sort(new Comparator<Toplist.ToplistUser>() {
            @Override
            public int compare(Toplist.ToplistUser t1, Toplist.ToplistUser t2) {
                return t1.points == t2.points ? 0 : (t1.points > t2.points ? -1 : 1);
            }
        });
    }

    @Override
    public NavigationRights initNavigationRights() {
        return new NavigationRights(false, false, true, false, false);
    }

}
