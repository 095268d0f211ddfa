/*
 * Runs the main logged-in screen. onCreate builds the drawer menu entries and hands them, with the
 * drawer views, to the app's shared Navigation, then opens the lottery-ticket page. Both back
 * paths step back through Navigation. The drawer listener slides the content sideways in step with
 * the drawer. Between onResume and onPause it first shows push messages saved in settings, then
 * listens for new message broadcasts, and opens MessageActivity for each message either way.
 */
package com.callavio.lastminutead.sorsjegyvilag.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.adapters.MenuAdapter;
import com.callavio.lastminutead.sorsjegyvilag.commons.FacebookManager;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentGameTicketList;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentProfile;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentPurchaseCoins;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentQuestionnairesList;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentToplist;
import com.callavio.lastminutead.sorsjegyvilag.fragments.gsurvey.FragmentGraphicSurveyStart;
import com.callavio.lastminutead.sorsjegyvilag.navigation.MenuItem;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Navigation;
import com.callavio.lastminutead.sorsjegyvilag.navigation.NavigationListener;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;
import com.callavio.lastminutead.sorsjegyvilag.networking.AlertUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends PurchaseActivity implements NavigationListener{

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Set in onCreate; the back handlers check for null because they reach Navigation through it.
     */
    private TicketApp mTicketApp;
    /* Track translation of the content area. */
    private float lastTranslate = 0.0f;

    /**
     * These three views are looked up in onCreate; the drawer listener and initNavigationDrawer
     * read them later.
     */
    LinearLayout contentLayout;
    DrawerLayout drawerLayout;
    ListView drawerList;


    /**
     * The receiver registered in onResume filters on this action and reads the message text from
     * the EXTRA_MESSAGE extra.
     */
    public static final String DISPLAY_MESSAGE_ACTION = "com.callavio.preston.sorsjegy.DISPLAY_MESSAGE";
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hides the title of the activity
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // lock the screen to portrait
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must follow requestWindowFeature, because Android rejects window feature requests once
        // content has been set.
        setContentView(R.layout.activity_main);

        // will dim this, status bar at the bottom of the view
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);

        // Resets a static flag shared through Navigation, so the token dialog counts as not yet
        // shown for this activity.
        Navigation.tokenDialogDisplayed = false;
        AlertUtils.init(this);
        FacebookManager.init(this);

        mTicketApp = (TicketApp) getApplication();
        // killProcess ends the whole app process, not just this activity, when no user is logged
        // in.
        if(!mTicketApp.isUserLoggedIn()){
            /*
             * Not yet logged in user!
             */
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // List order is the drawer row order. Each entry gives the fragment class, label, icon,
        // Page, title and colour. The two toplist rows share FragmentToplist and its title and
        // differ only in Page. The exit row has no fragment and a title of 0.
        List<MenuItem> menuElements = new ArrayList<>();
        menuElements.add(new MenuItem(FragmentGameTicketList.class, R.string.MENU_ITEM_LOTTERYTICKETS, R.drawable.menu_item_icon_lotterytickets, Page.MENU_LOTTERY_TICKETS, R.string.NAVIGATION_TITLE_LOTTERYTICKETS, R.color.orange));
        menuElements.add(new MenuItem(FragmentQuestionnairesList.class, R.string.MENU_ITEM_OUTOFCOINS, R.drawable.menu_item_icon_outofcoins, Page.MENU_QUESTIONNARIES_WELCOME, R.string.NAVIGATION_TITLE_OUT_OF_COIN, R.color.apple_green));
        menuElements.add(new MenuItem(FragmentGraphicSurveyStart.class, R.string.MENU_ITEM_GRAPHIC_SURVEY, R.drawable.menu_item_icon_gsurvey, Page.MENU_GRAPHIC_SURVEY_WELCOME, R.string.NAVIGATION_TITLE_GSURVEY, R.color.lila));
        menuElements.add(new MenuItem(FragmentPurchaseCoins.class, R.string.MENU_ITEM_PURCHASE_COINS, R.drawable.menu_item_icon_purchasecoins, Page.PURCHASE_COINS, R.string.NAVIGATION_TITLE_PURCHASE_COINS, R.color.piros));
        menuElements.add(new MenuItem(FragmentProfile.class, R.string.MENU_ITEM_PROFILE, R.drawable.menu_item_icon_profile, Page.MENU_USER_PROFILE, R.string.NAVIGATION_TITLE_PROFILE, R.color.fragment_lotterytickets_points_bg_color));
        menuElements.add(new MenuItem(FragmentToplist.class, R.string.MENU_ITEM_TOPLIST, R.drawable.icon_toplist, Page.MENU_TOPLIST, R.string.NAVIGATION_TITLE_TOPLIST, R.color.light_orange));
        menuElements.add(new MenuItem(FragmentToplist.class, R.string.MENU_ITEM_GLOBAL_TOPLIST, R.drawable.icon_toplist, Page.MENU_GLOBAL_TOPLIST, R.string.NAVIGATION_TITLE_TOPLIST, R.color.light_orange));
        menuElements.add(new MenuItem(null, R.string.MENU_ITEM_EXIT, R.drawable.menu_item_icon_exit, Page.MENU_EXIT, 0, R.color.magenta));

        // The drawer, its items and its list view are handed to Navigation before setupNavigation
        // and the first loadFragment run, so those calls find them in place.
        initNavigationDrawer(mTicketApp.getNavigation(), menuElements);
        mTicketApp.getNavigation().setupNavigation(this);
        mTicketApp.getNavigation().loadFragment(Page.MENU_LOTTERY_TICKETS);

        logUser();
    }


    private void logUser() {
        if(TicketApp.getCurrentUser() != null) {
        }
    }

    /**
     * Does not call super, so default back handling never finishes the activity here. Navigation
     * alone decides what a back step does.
     */
    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        if(mTicketApp!=null){
            Log.i(TAG, "onBackPressed:navigateStepBack");
            mTicketApp.getNavigation().navigateStepBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        Log.i(TAG, "onKeyDown");
        // The hardware back key takes the same navigateStepBack path as onBackPressed.
        if(keyCode == event.KEYCODE_BACK){
            if(mTicketApp != null){
                Log.i(TAG, "onKeyDown:navigateStepBack");
                mTicketApp.getNavigation().navigateStepBack();
            }
        }
        return false;
    }
    /**
     * Binds the menu list through MenuAdapter, uses Navigation's own click listener for rows, and
     * attaches the sliding listener. The drawer is then registered with Navigation.
     */
    private void initNavigationDrawer(Navigation aNavigation, List<MenuItem> menuElements) {
        drawerList.setAdapter(new MenuAdapter(this, R.layout.list_item_menu, menuElements));
        drawerList.setOnItemClickListener(aNavigation.onNavigationDrawrItemClickListener);
        drawerLayout.setDrawerListener(onNavigationDrawerListener);
        // Locked closed, so a swipe gesture cannot open the drawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        aNavigation.setNavigationDrawer(drawerLayout);
        aNavigation.setNavigationDrawerItems(menuElements);
        aNavigation.setNavigationDrawerListView(drawerList);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The drawer is the screen width minus the navigation_bar_height dimension. For example,
        // 1080 px - 144 px gives a 936 px wide list.
        drawerList.getLayoutParams().width = (int) (dm.widthPixels - getResources().getDimension(R.dimen.navigation_bar_height));
    }

    /**
     * The NavigationListener callbacks below are empty, so page changes and menu, share and help
     * events cause no action in this activity.
     */
    @Override
    public void beforeChangePage(Page currentPage, Page nextPage, Handler handler) {

    }

    @Override
    public void onPageChanged(Page previousPage, Page currentPage) {

    }

    @Override
    public void onMenuAppears(Page currentPage) {

    }

    @Override
    public void onShareButtonClicked(Page currentPage) {

    }

    @Override
    public void onHelpButtonClicked(Page currentPage) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Moves the content layout in step with the drawer. When the drawer closes, it is locked
     * closed again.
     */
    public final DrawerLayout.DrawerListener onNavigationDrawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // The drawer width times the slide offset (0 closed, 1 open). For example, 936 px *
            // 0.5 shifts the content 468 px right.
            float moveFactor = (drawerList.getWidth() * slideOffset);

            // From API 11 a translation property moves the view directly. Older versions use a
            // zero-length TranslateAnimation that fills after, starting at lastTranslate so each
            // step continues from where the previous one ended.
            if (Build.VERSION.SDK_INT >= 11) {
                contentLayout.setTranslationX(moveFactor);
            } else {
                TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
                anim.setDuration(0);
                anim.setFillAfter(true);
                contentLayout.startAnimation(anim);

                // Saved only on the animation path, as the start point of the next slide step.
                lastTranslate = moveFactor;
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }

        @Override
        public void onDrawerClosed(View drawerView) {
            // Re-locks after closing, so the drawer can again only be opened from code and not by
            // swiping.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

    };

    /**
     * Starts one MessageActivity per stored message, in list order. It then clears the stored list
     * so the same messages are not shown again on the next resume.
     */
    private void showPushMessages(){
        TicketApp app =   (TicketApp) getApplication();
        for(String message: app.getSettings().getPushList()){
            Intent intentMSG = new Intent(MainActivity.this, MessageActivity.class);
            intentMSG.putExtra(MessageActivity.DISPLAY_MESSAGE, message);
            startActivity(intentMSG);
        }
        app.getSettings().clearPushMessages();
    }

    /**
     * Receiving push messages
     * */
    private final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {

                // Broadcast messages go straight to a message screen and are not added to the
                // stored list.
                @Override
                public void onReceive(Context context, Intent intent) {

                    String newMessage = intent.getStringExtra(EXTRA_MESSAGE);
                    Intent intentMSG = new Intent(MainActivity.this, MessageActivity.class);
                    intentMSG.putExtra(MessageActivity.DISPLAY_MESSAGE, newMessage);
                    MainActivity.this.startActivity(intentMSG);
                }
            };


    @Override
    public void onResume(){
        super.onResume();

        // Stored messages are shown before the receiver is registered. New broadcasts are only
        // received while the activity is resumed.
        showPushMessages();
        // Not exported: only this app's own broadcasts reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mHandleMessageReceiver,
                    new IntentFilter(DISPLAY_MESSAGE_ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mHandleMessageReceiver,
                    new IntentFilter(DISPLAY_MESSAGE_ACTION));
        }
        // Static reference to the foreground activity, updated on every resume.
        TicketApp.currentActivity = this;
    }

    @Override
    public void onPause(){
        // Matches the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two must stay paired.
        unregisterReceiver(mHandleMessageReceiver);
        super.onPause();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    private void checkForCrashes() {
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

}
