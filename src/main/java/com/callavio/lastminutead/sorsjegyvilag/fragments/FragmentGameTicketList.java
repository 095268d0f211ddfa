/*
 * Lists the purchasable game tickets, shows the user's coins and points, and starts a chosen game.
 * preparePageSettings fills the counters, wires swipe-to-refresh, asks for a fresh score and
 * ticket list, and builds the RecyclerView. Score answers arrive in onUsersScoreResponse, and a
 * fetched list arrives in the checkGames callback. Picking a ticket runs onSelected: with too few
 * coins a dialog opens; otherwise the ticket is stored as selected and its package is checked,
 * with a download dialog when it is missing. onReady then hides the page and asks TicketManager to
 * buy the game, and onGameBuySuccess starts it.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.adapters.GameSelectViewHolder;
import com.callavio.lastminutead.sorsjegyvilag.adapters.GameSelectorAdapter;
import com.callavio.lastminutead.sorsjegyvilag.commons.TicketManager;
import com.callavio.lastminutead.sorsjegyvilag.database.Score;
import com.callavio.lastminutead.sorsjegyvilag.database.realm.GameTicket;
import com.callavio.lastminutead.sorsjegyvilag.gamedata.GameData;
import com.callavio.lastminutead.sorsjegyvilag.gamepackage.PackageDownloaderDialog;
import com.callavio.lastminutead.sorsjegyvilag.manager.GamePackageManager;
import com.callavio.lastminutead.sorsjegyvilag.manager.GameTicketManager;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;
import com.callavio.lastminutead.sorsjegyvilag.networking.OnNetworkResponseListener;

import java.util.List;

public class FragmentGameTicketList extends ModelFragment implements OnNetworkResponseListener.OnGameNetworkEventsListener, GameSelectorAdapter.OnItemClickListener<GameTicket>, TicketManager.OnNewGameListener, GamePackageManager.OnGamePackageDownloadedListener
{
    private GameSelectorAdapter adapter;
    private RecyclerView 		recyclerViewgameTickets;
    private LinearLayoutManager linearLayoutManager;
    private PackageDownloaderDialog packageDownloaderDialog;


    private TextView cointsValue;
    private TextView pointsValue;

    /**
     * This flag is set once the low-coins dialog has been shown and is never cleared in this
     * class, so that dialog appears at most once per fragment instance.
     */
    private boolean oppDialogVisible = false;

    private SwipeRefreshLayout swipeRefresh;

    @Override
    public int getLayoutResourceID()
    {
        return R.layout.fragment_game_selector;
    }

    @Override
    public void preparePageSettings()
    {
        // The counters are filled from the cached user score first, so they show values before
        // requestUserPointsAndCoins answers.
        cointsValue = (TextView) view.findViewById(R.id.cointsValue);
        pointsValue = (TextView) view.findViewById(R.id.pointsValue);
        cointsValue.setText(String.valueOf(TicketApp.getCurrentUser().getScore().getCoins()));
        pointsValue.setText(String.valueOf(TicketApp.getCurrentUser().getScore().getPoints()));


        // swipeRefresh must be assigned before checkGames runs, because the checkGames callback
        // calls swipeRefresh.setRefreshing(false).
        swipeRefresh= (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // With no adapter or an empty list, a pull does nothing: it sends neither a score
                // request nor a ticket fetch.
                if (adapter == null || adapter.getItemCount() == 0)
                {
                    return;
                }

                getTicketApp().getNetworkingManager().requestUserPointsAndCoins(FragmentGameTicketList.this, getTicketApp().getUserId());
                checkGames();
            }
        });

        swipeRefresh.setRefreshing(false);

        getTicketApp().getNetworkingManager().requestUserPointsAndCoins(FragmentGameTicketList.this, getTicketApp().getUserId());
        checkGames();

        // initGames builds a fresh adapter from the manager's current list, replacing any adapter
        // that reloadGameList may already have created.
        initGames();


    }

    /**
     * Pushes the manager's current ticket list into the adapter and redraws. An adapter is created
     * first when none exists yet, which covers a fetch result arriving before initGames has run.
     */
    protected void reloadGameList()
    {
        if (adapter == null)
        {
            adapter = new GameSelectorAdapter(getActivity(), GameTicketManager.getInstance().getGames());
            adapter.setListener(this);
        }
        adapter.setgameTickets(GameTicketManager.getInstance().getGames());
        adapter.notifyDataSetChanged();
    }

    /**
     * Create the placeholder game list and the connected views
     */
    private void initGames()
    {
        adapter = new GameSelectorAdapter(getActivity(), GameTicketManager.getInstance().getGames());
        adapter.setListener(this);
        linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerViewgameTickets = (RecyclerView) view.findViewById(R.id.recyclerViewgameTickets);
        recyclerViewgameTickets.setHasFixedSize(true);
        recyclerViewgameTickets.setLayoutManager(linearLayoutManager);
        recyclerViewgameTickets.setAdapter(adapter);
    }

    @Override
    public boolean onSelected(GameTicket gameTicket, int pos)
    {
        boolean downloadDialogShown = false;
        // Enough coins means the price is not above the balance. For example, a price of 10 with
        // 10 coins enters the game, while with 9 coins the dialog opens.
        boolean result = gameTicket.getPrice() <= getTicketApp().getCurrentCoins();
        if (result == false)
        {
            Activity act = getActivity();

            // When the fragment is not attached, this falls back to the app-wide current activity,
            // because the dialog builder needs an Activity context.
            if(act == null)
            {
                act = TicketApp.currentActivity;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle(R.string.game_dialog_title_default);
            builder.setMessage(getString(R.string.game_start_with_not_enough_coins));

            // The negative button navigates to the questionnaires welcome page; the positive OK
            // button only closes the dialog.
            builder.setNegativeButton(R.string.game_dialog_button_my_questionnaires, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface arg0, int arg1)
                {
                    getTicketApp().getNavigation().loadFragment(Page.MENU_QUESTIONNARIES_WELCOME);
                }
            });

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface arg0, int arg1)
                {
                    //do nothing
                }
            });
            // The dialog can't be cancelled or closed by an outside touch, so the user must pick
            // one of the two buttons.
            builder.setCancelable(false);

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }
        else    // if dialog is not shown, we can enter to the game
        {
            // The ticket is stored before the package check because onReady reads it back through
            // getSelectedGameTicket.
            GameTicketManager.getInstance().setSelectedGameTicket(FacebookSdk.getApplicationContext(), gameTicket);

            GameSelectViewHolder viewHolder = (GameSelectViewHolder) recyclerViewgameTickets.findViewHolderForAdapterPosition(pos);

            // The download dialog reuses the drawable shown in the tapped row, which needs that
            // row's view holder to be laid out at position pos.
            packageDownloaderDialog = PackageDownloaderDialog.newInstance(viewHolder.lotteryticketItemImage.getDrawable());
            // gamePackageExists receives this fragment as listener together with the dialog. When
            // the package is already present, the dialog is dropped and onReady runs at once;
            // otherwise the dialog is shown and downloadDialogShown becomes true.
            if (GamePackageManager.getInstance().gamePackageExists(getActivity(), gameTicket,this, packageDownloaderDialog) == true)
            {
                packageDownloaderDialog = null;
                onReady();
            }
            else
            {
                FragmentManager fm = getFragmentManager();
                packageDownloaderDialog.show(fm, "PackageDownloaderDialog");
                downloadDialogShown = true;
            }
        }

        // Returns true only when the download dialog was opened, and false both for the
        // not-enough-coins case and for a package that already exists.
        return downloadDialogShown;
    }

    private void checkGames()
    {
        GameTicketManager.getInstance().fetchGames(new GameTicketManager.GameTicketCallback()
        {
            @Override
            public void result(List<GameTicket> newgameTickets)
            {
                // The refresh spinner stops on every result; a null list leaves the current items
                // unchanged, and any non-null list reloads the adapter.
                swipeRefresh.setRefreshing(false);
                if(newgameTickets != null)
                {
                    reloadGameList();
                }
            }
        });
    }

    /**
     * Shows the low-coins dialog raised by onUsersScoreResponse. Its negative button loads the
     * questionnaires welcome page and cancel only closes it; it can't be dismissed by back or by
     * an outside touch.
     */
    private synchronized void showOppMessage()
    {
        String msg = getString(R.string.dialog_msg_coins_under_limit);
        AlertDialog.Builder dialog =
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.dialog_title_coins)
                        .setMessage(msg)
                        .setNegativeButton(R.string.game_dialog_button_getcoins, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                loadFragment(Page.MENU_QUESTIONNARIES_WELCOME);
                            }
                        })
                        .setPositiveButton(android.R.string.cancel, null)
                        .setCancelable(false);




        AlertDialog alert = dialog.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    //
    // Abstract method implementations
    //
    @Override
    public void onNewGameDataResponse(GameData gameData)
    {
        // Not used on this page. We have to implement this method,
        // because FragmentGameTicketList implements OnGameNetworkEventsListener interface
    }

    @Override
    public void onLotteryTickegBuyingSuccess(final String msg)
    {
        // Not used on this page. We have to implement this method,
        // because FragmentGameTicketList implements OnGameNetworkEventsListener interface
    }

    @Override
    public void onLotteryTicketDescriptionResponse(String description)
    {
        // Not used on this page. We have to implement this method,
        // because FragmentGameTicketList implements OnGameNetworkEventsListener interface
    }

    @Override
    public NavigationRights initNavigationRights()
    {
        return new NavigationRights(false, false, true, true, true);
    }

    @Override
    public void onUsersScoreResponse(Score score)
    {
        // The base fragment's handling runs first, and then the counters show the new coins and
        // points.
        super.onUsersScoreResponse(score);

        cointsValue.setText(String.valueOf(score.getCoins()));
        pointsValue.setText(String.valueOf(score.getPoints()));

        // The threshold is 5 coins, so 4 coins shows the dialog and 5 does not. The flag keeps
        // later score answers from showing it again.
        if(score.getCoins() < 5 && oppDialogVisible == false)
        {
            oppDialogVisible = true;
            showOppMessage();
        }
    }

    public void startGame(GameData gameData)
    {
        GameTicketManager.getInstance().start();
    }

    @Override
    public void onGameDataFetched(GameData gameData)
    {

    }

    @Override
    public void onGameBuySuccess(GameData gameData)
    {

        // Starts the game through GameTicketManager; the gameData passed in is not read here.
        GameTicketManager.getInstance().start();
    }

    @Override
    public void onReady()
    {
        // Hides the whole page so the list can't be tapped again. It then shows progress while
        // TicketManager buys the game for the ticket stored in onSelected, reporting back to this
        // fragment.
        view.setVisibility(View.GONE);
        showProgressDialog(R.string.progress_dialog_get_new_game);
        TicketManager.getInstance().buyNewGame(GameTicketManager.getInstance().getSelectedGameTicket(), this);
    }

    @Override
    public ModelFragment getFragment()
    {
        return this;
    }
}
