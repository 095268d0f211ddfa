/*
 * Drives page navigation for a single fragment host: each Page maps to a ModelFragment that
 * replaces the content container, and the title, top bar and back, help and menu buttons are
 * updated to match. Requests from the drawer or the back button first go to beforeChangePage,
 * which either proceeds at once or hands the current fragment navigateHandler to answer; an
 * allowed change runs proceedPageChange and then loadFragment. History is kept as previousPage,
 * the page now shown, plus previousPageList, the pages before it, so going back pops the list.
 * setupNavigation must run before anything that touches the bound views or the activity.
 */
package com.callavio.lastminutead.sorsjegyvilag.navigation;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.activities.LoginActivity;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentGameTicketList;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentGlobalToplist;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentProfile;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentPurchaseCoins;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentQuestionnaires;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentQuestionnairesList;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentQuestionnairesWC;
import com.callavio.lastminutead.sorsjegyvilag.fragments.FragmentToplist;
import com.callavio.lastminutead.sorsjegyvilag.fragments.ModelFragment;
import com.callavio.lastminutead.sorsjegyvilag.fragments.gsurvey.FragmentGraphicSurvey;
import com.callavio.lastminutead.sorsjegyvilag.fragments.gsurvey.FragmentGraphicSurveyImage;
import com.callavio.lastminutead.sorsjegyvilag.fragments.gsurvey.FragmentGraphicSurveySheet;
import com.callavio.lastminutead.sorsjegyvilag.fragments.gsurvey.FragmentGraphicSurveyStart;
import com.callavio.lastminutead.sorsjegyvilag.fragments.login.FragmentForgotPssw;
import com.callavio.lastminutead.sorsjegyvilag.fragments.login.FragmentLogin;
import com.callavio.lastminutead.sorsjegyvilag.fragments.login.FragmentLoginSelector;
import com.callavio.lastminutead.sorsjegyvilag.fragments.login.FragmentSignIn;
import com.callavio.lastminutead.sorsjegyvilag.fragments.login.FragmentSignUp;
import com.callavio.lastminutead.sorsjegyvilag.networking.AlertUtils;
import com.callavio.lastminutead.sorsjegyvilag.networking.ServerResponseCallback;
import com.callavio.lastminutead.sorsjegyvilag.views.ScaleHImageView;

import java.util.ArrayList;
import java.util.List;

public class Navigation implements NavigationListener {

    private static final String TAG = Navigation.class.getSimpleName();

    /**
     * Bundle key read by navigateHandler; a true boolean under it lets the pending page change go
     * ahead, and anything else refuses it.
     */
    public static final String ALLOW_CHANGE_PAGE = "ALLOW_CHANGE_PAGE";

    /**
     * When true, beforeChangePage asks the current fragment before a page change; when false the
     * change proceeds at once.
     */
    public boolean mustNotifyFragment;
    private Context context;
    /**
     * Cast from the Application passed to the constructor, so that Application must be a TicketApp
     * or construction throws ClassCastException.
     */
    private TicketApp ticketApp;
    private FragmentActivity activity;
    /**
     * Page last handed to loadFragment(ModelFragment, Page); it is passed to the help, share and
     * menu callbacks.
     */
    private Page currentPage;
    /**
     * Fragment that every NavigationListener callback is forwarded to; null until the first load,
     * and the callbacks do nothing while it is null.
     */
    private ModelFragment currentFragment;

    private DrawerLayout drawerLayout;
    private List<MenuItem> menuItems;
    private ListView menuListView;

    /**
     * Mirrors the current fragment's canNavigateBack right and is reset on each fragment load.
     */
    private boolean addFragmentToBackStack;
    /**
     * Set by navigateStepBack; cleared once the page change it asked for is over.
     */
    private boolean navigateBack;
    /**
     * Pages shown before previousPage, oldest first; the last entry is where the back button
     * leads.
     */
    private List<Page> previousPageList = new ArrayList<>();

    public static boolean tokenDialogDisplayed = false;

    public boolean isMustNotifyFragment() {
        return mustNotifyFragment;
    }

    public void setMustNotifyFragment(boolean mustNotifyFragment) {
        this.mustNotifyFragment = mustNotifyFragment;
    }

    /**
     * Only stores the context and app; the activity, views and history come later from
     * setupNavigation.
     */
    public Navigation(Context context, Application application) {
        this.context = context;
        ticketApp = (TicketApp) application;
    }


    /**
     * Container view whose content each fragment load replaces.
     */
    protected static final int FRAGMENT_PLACEHOLDER_ID = R.id.content;

    /**
     * Binds the annotated views and click handlers from the activity's layout, then empties the
     * history so a fresh activity starts with no back target. The view and activity fields are
     * null until this runs.
     */
    public void setupNavigation(FragmentActivity activity) {
        ButterKnife.bind(this, activity);
        this.activity = activity;
        navigateBack = false;
        previousPage = null;

        if (previousPageList != null) {
            try {
                previousPageList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            previousPageList = new ArrayList<>();
        }
    }

    public Page getCurrentPage() {
        return currentPage;
    }

    public void setNavigationDrawer(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public void setNavigationDrawerItems(List<MenuItem> items) {
        menuItems = items;
    }

    public void setNavigationDrawerListView(ListView menuListView) {
        this.menuListView = menuListView;
    }

    public void showSmallBottomBar(boolean show) {

    }

    /**
     * Page that the next allowed change will load; it is set before beforeChangePage is called.
     */
    private Page pageToLoad;
    /**
     * The page now shown as far as history goes; the next load pushes it onto previousPageList,
     * and null means nothing is pushed.
     */
    private Page previousPage;


    /**
     * The annotation silences lint's warning about a non-static Handler holding the outer
     * instance. Built without a Looper argument, it runs on the looper of the thread that
     * constructs Navigation, so that thread needs one.
     */
    @SuppressLint("HandlerLeak")
    public Handler navigateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            boolean showNextPage = false;
            // A message whose data lacks the key leaves showNextPage false and so counts as a
            // refusal.
            for (String key : bundle.keySet()) {
                if (key.equals(Navigation.ALLOW_CHANGE_PAGE)) {
                    showNextPage = bundle.getBoolean(ALLOW_CHANGE_PAGE);
                }
            }

            if (showNextPage) {
                proceedPageChange();
            } else if (drawerLayout != null) {
                drawerLayout.closeDrawers();
            }
            // Allowed or refused, the page change asked for is over.
            navigateBack = false;
        }
    };

    /**
     * Does nothing without an activity. For a back step it drops the last history entry, which is
     * pageToLoad itself, and clears previousPage so loadFragment will not push the page being
     * left; e.g. history [A] with B shown: A is removed, B is not pushed, A loads, and the list
     * ends empty. An exception while trimming is swallowed so the load still happens.
     */
    protected synchronized void proceedPageChange() {
        if (activity != null) {
            try {
                if (navigateBack && previousPageList.size() > 0) {
                    previousPageList.remove(previousPageList.size() - 1);
                    previousPage = null;
                }
            } catch (Exception ignore) {
            }
            navigateBack = false;

            loadFragment(pageToLoad);
        }
    }

    /**
     * Maps a drawer click by list position to its MenuItem, so menuItems must line up with the
     * list rows. The item's page becomes pageToLoad and the change goes through beforeChangePage,
     * so nothing happens while currentFragment is null.
     */
    public final AdapterView.OnItemClickListener onNavigationDrawrItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MenuItem selectedItem = menuItems.get(position);
            pageToLoad = selectedItem.page;
            beforeChangePage(currentPage, selectedItem.page, navigateHandler);
        }
    };

    /**
     * Loads the first menu item whose page matches; with no match nothing happens. Unlike a drawer
     * click this skips beforeChangePage, so the current fragment cannot refuse it.
     */
    public void showMenuPage(Page page) {
        for (MenuItem item : menuItems) {
            if (item.page == page) {
                showMenuPage(item);
                break;
            }
        }
    }

    /**
     * After loading, marks the item checked in the drawer list, closes the drawer and sets the
     * title from titleID, which replaces both the label text just set and any title the load
     * chose.
     */
    private void showMenuPage(MenuItem item) {
        loadFragment(item.page);
        menuListView.setItemChecked(item.position, true);
        navigationTitle.setText(item.labelID);

        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }

        setTitleText(item.titleID);
    }

    /**
     * Core load step: records history, stores the fragment as current, hides the game-play
     * checking button and the title image, swaps the fragment into the container and sets the
     * buttons from its rights. A null fragment falls back to a new FragmentGameTicketList while
     * page is still recorded as given.
     */
    public void loadFragment(ModelFragment fragment, Page page) {
        if (fragment == null) {
            fragment = new FragmentGameTicketList();

        }
        // Pushes the page being left; e.g. A shown and then B loaded gives list [A] with
        // previousPage B.
        if (previousPage != null) {
            previousPageList.add(previousPage);
        }
        previousPage = page;
        currentPage = page;

        currentFragment = fragment;

        // Looked up again from the activity if the field has been cleared.
        if (gamePlayCheckingButton == null) {
            gamePlayCheckingButton = (Button) activity.findViewById(R.id.gamePlayCheckingButton);
        }
        gamePlayCheckingButton.setVisibility(View.INVISIBLE);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        try {
            // commitAllowingStateLoss lets the replace go through after the activity has saved its
            // state instead of throwing; if anything here throws, it is printed and the button
            // visibility is left as it was.
            fragmentTransaction.replace(FRAGMENT_PLACEHOLDER_ID, fragment).commitAllowingStateLoss();
            setNavigationButtons(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        navigationTitleImage.setVisibility(View.GONE);
    }

    /**
     * Shows each of back, help and menu only when the fragment's navigation rights allow it, and
     * removes it from the layout otherwise.
     */
    private void setNavigationButtons(ModelFragment fragment) {

        navigationButtonBack.setVisibility(fragment.getNavigationRights().canNavigateBack ? View.VISIBLE : View.GONE);
        navigationButtonHelp.setVisibility(fragment.getNavigationRights().canAskHelp ? View.VISIBLE : View.GONE);
        navigationButtonMenu.setVisibility(fragment.getNavigationRights().canOpenMenu ? View.VISIBLE : View.GONE);

        if (fragment.getNavigationRights().canNavigateBack) {
            addFragmentToBackStack = true;
        } else {
            addFragmentToBackStack = false;
        }
    }

    /**
     * True only when previousPageList holds an earlier page to return to.
     */
    public boolean canGoBack() {
        if (previousPageList != null && previousPageList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Targets the last history entry and sets navigateBack so proceedPageChange pops that entry;
     * with an empty history no change is requested.
     */
    @OnClick(R.id.navigationButtonBack)
    public void navigateStepBack() {
        pageToLoad = previousPage;
        navigateBack = true;
        if (previousPageList.size() != 0) {
            pageToLoad = previousPageList.get(previousPageList.size() - 1);
            beforeChangePage(currentPage, pageToLoad, navigateHandler);
        }
    }

    /**
     * Lets the fragment react first, unlocks the drawer so it can be opened, then toggles the left
     * drawer.
     */
    @OnClick(R.id.navigationButtonMenu)
    public void showMenu() {
        onMenuAppears(currentPage);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @OnClick(R.id.navigationButtonHelp)
    public void showHelp() {
        onHelpButtonClicked(currentPage);
    }

    @OnClick(R.id.navigationButtonShare)
    public void share() {
        onShareButtonClicked(currentPage);
    }

    /**
     * With no current fragment the request is dropped. When mustNotifyFragment is set the fragment
     * gets navigateHandler, which proceeds only on a message whose data carries ALLOW_CHANGE_PAGE
     * true; otherwise proceedPageChange runs at once.
     */
    @Override
    public void beforeChangePage(Page previous, Page next, Handler navigateHandler) {
        if (currentFragment != null) {
            if (mustNotifyFragment) {
                currentFragment.beforeChangePage(previous, next, navigateHandler);
            } else {
                proceedPageChange();
            }
        }
    }

    /**
     * Forwards results to the current fragment; any exception, including the one a null fragment
     * causes, is printed and dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageChanged(Page previous, Page next) {
        if (currentFragment != null) {
            currentFragment.onPageChanged(previous, next);
        }
    }

    @Override
    public void onMenuAppears(Page currentPage) {
        if (currentFragment != null) {
            currentFragment.onMenuAppears(currentPage);
        }
    }

    @Override
    public void onShareButtonClicked(Page currentPage) {
        if (currentFragment != null) {
            currentFragment.onShareButtonClicked(currentPage);
        }
    }

    @Override
    public void onHelpButtonClicked(Page currentPage) {
        if (currentFragment != null) {
            currentFragment.onHelpButtonClicked(currentPage);
        }
    }


    /**
     * The same fragment instance is replaced into the container again under the same page.
     */
    public void reloadCurrentPage() {
        // The page is not pushed onto the history again.
        previousPage = null;
        loadFragment(currentFragment, currentPage);
    }

    @BindView(R.id.navigationButtonShare)
    ImageView navigationButtonShare;

    @BindView(R.id.navigationTitle)
    TextView navigationTitle;
    @BindView(R.id.navigationTitleImage)
    ScaleHImageView navigationTitleImage;


    @BindView(R.id.navigationButtonMenu)
    ImageView navigationButtonMenu;

    @BindView(R.id.navigationButtonHelp)
    ImageView navigationButtonHelp;

    @BindView(R.id.navigationButtonBack)
    ImageView navigationButtonBack;

    @BindView(R.id.gamePlayCheckingButton)
    Button gamePlayCheckingButton;

    @BindView(R.id.navbar)
    FrameLayout navbar;

    /**
     * Both setTitleImage forms hide the text title and show the image view, while the setTitleText
     * forms do the reverse, so only one of the two is visible at a time.
     */
    public void setTitleImage(int resourceID) {
        navigationTitle.setVisibility(View.GONE);
        navigationTitleImage.setBackgroundResource(resourceID);
        navigationTitleImage.setVisibility(View.VISIBLE);
    }

    public void setTitleImage(Bitmap bitmap) {
        navigationTitle.setVisibility(View.GONE);
        navigationTitleImage.setImageBitmap(bitmap);
        navigationTitleImage.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String text) {
        navigationTitle.setVisibility(View.VISIBLE);
        navigationTitleImage.setVisibility(View.GONE);
        navigationTitle.setText(text);
    }

    public void setTitleText(int resourceID) {
        navigationTitle.setVisibility(View.VISIBLE);
        navigationTitleImage.setVisibility(View.GONE);
        navigationTitle.setText(resourceID);
    }

    /**
     * Picks and titles the fragment for a page, attaches the bundle as its arguments when one is
     * given, and loads it.
     */
    public void loadFragment(Page page, Bundle bundle) {
        ModelFragment fragment;

        // Menu pages get their title, drawer close and back-navigation reset from getIfMenuPage.
        // Their points and coins are then refreshed from the server: the page's transaction is
        // queued before the request, so the answer finds the page attached.
        if ((fragment = getIfMenuPage(page)) != null) {
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            loadFragment(fragment, page);
            ticketApp.refreshUserPointsAndCoinsFromServer(fragment);
        } else {
            // Other pages show the top bar first; the two login entry pages then hide it again.
            showTopBar(true);
            switch (page) {
                case LOGIN:
                    showTopBar(false);
                    setTitleText(R.string.NAVIGATION_TITLE_LOGIN);
                    fragment = new FragmentLogin();
                    break;
                case LOGIN_SELECTOR:
                    showTopBar(false);
                    setTitleText(R.string.NAVIGATION_TITLE_LOGIN);
                    fragment = new FragmentLoginSelector();
                    break;
                case LOGIN_FORGOTTEN_PSSW:
                    setTitleText(R.string.NAVIGATION_TITLE_FORGOT_PSSW);
                    fragment = new FragmentForgotPssw();
                    break;
                case LOGIN_SIGNIN:
                    setTitleText(R.string.NAVIGATION_TITLE_LOGIN);
                    fragment = new FragmentSignIn();
                    break;
                case LOGIN_SIGNUP:
                    setTitleText(R.string.NAVIGATION_TITLE_REGISTRATION);
                    fragment = new FragmentSignUp();
                    break;
                case PURCHASE_COINS:
                    setTitleText(R.string.NAVIGATION_TITLE_PURCHASE_COINS);
                    fragment = new FragmentPurchaseCoins();
                    break;
                case QUESTIONNARIES_LIST:
                    setTitleText(R.string.NAVIGATION_TITLE_QUESTIONNAIRES);
                    fragment = new FragmentQuestionnairesList();
                    break;
                case QUESTIONNARIES_PAGE:
                    setTitleText(R.string.NAVIGATION_TITLE_QUESTIONNAIRES);
                    fragment = new FragmentQuestionnaires();
                    break;
                case GRAPHIC_SURVEY_LIST:
                    setTitleText(R.string.NAVIGATION_TITLE_GSURVEY);
                    fragment = new FragmentGraphicSurvey();
                    break;
                case GRAPHIC_SURVEY_SHEET:
                    setTitleText(R.string.NAVIGATION_TITLE_GSURVEY);
                    fragment = new FragmentGraphicSurveySheet();
                    break;
                case GRAPHIC_SURVEY_IMAGE:
                    setTitleText(R.string.NAVIGATION_TITLE_GSURVEY);
                    fragment = new FragmentGraphicSurveyImage();
                    break;
                // Logging out finishes the activity, so no fragment is loaded.
                case MENU_EXIT:
                    startLogout();
                    return;
                // An unhandled page leaves fragment null; with no bundle the load then shows the
                // ticket list while this page is recorded as current.
                default:
                    Log.e(TAG, "Unhandled Page type: " + page.name());
                    break;
            }

            if (bundle != null) {
                fragment.setArguments(bundle);
            }

            loadFragment(fragment, page);
        }

    }

    /**
     * Makes the bar visible only if it was gone and show is true; show false always hides it.
     */
    private void showTopBar(boolean show) {
        if (navbar.getVisibility() == View.GONE && show) {
            navbar.setVisibility(View.VISIBLE);
        } else if (!show) {
            navbar.setVisibility(View.GONE);
        }
    }

    public void loadFragment(Page page) {
        loadFragment(page, null);
    }

    /**
     * Returns a new fragment for pages reachable from the drawer, or null for any other page. Side
     * effects happen only on a match: the title is set, navigateBack is cleared and the drawers
     * are closed, with an exception from a missing drawer printed.
     */
    private ModelFragment getIfMenuPage(Page page) {
        ModelFragment fragment = null;
        switch (page) {
            case PURCHASE_COINS:
                setTitleText(R.string.NAVIGATION_TITLE_PURCHASE_COINS);
                fragment = new FragmentPurchaseCoins();
                break;
            case MENU_LOTTERY_TICKETS:
                setTitleText(R.string.NAVIGATION_TITLE_LOTTERYTICKETS);
                fragment = new FragmentGameTicketList();
                break;
            case MENU_QUESTIONNARIES_WELCOME:
                setTitleText(R.string.NAVIGATION_TITLE_OUT_OF_COIN);
                fragment = new FragmentQuestionnairesWC();
                break;
            case MENU_USER_PROFILE:
                setTitleText(R.string.NAVIGATION_TITLE_PROFILE);
                fragment = new FragmentProfile();
                break;
            case MENU_TOPLIST:
                setTitleText(R.string.NAVIGATION_TITLE_TOPLIST);
                fragment = new FragmentToplist();
                break;
            case MENU_GLOBAL_TOPLIST:
                setTitleText(R.string.NAVIGATION_TITLE_GLOBAL_TOPLIST);
                fragment = new FragmentGlobalToplist();
                break;
            case MENU_GRAPHIC_SURVEY_WELCOME:
                setTitleText(R.string.NAVIGATION_TITLE_GSURVEY);
                fragment = new FragmentGraphicSurveyStart();
                break;
        }

        if (fragment != null) {
            navigateBack = false;
            try {
                drawerLayout.closeDrawers();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    /**
     * Marks the user logged out, opens the login screen and finishes this activity.
     */
    private void startLogout() {
        ticketApp.setUserLoggedIn(false);
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Shows at most one expiry dialog: the static flag is set before display and this class never
     * clears it, so later expiries do nothing. The dialog's callback logs the user out.
     */
    public void onTokenExpired() {
        if (!tokenDialogDisplayed) {
            tokenDialogDisplayed = true;
            AlertUtils.displayDialog("Kérjük, jelentkezz be újra!\nBiztonságod érdekében egy óra tétlenség után a rendszer kiléptet.", new ServerResponseCallback() {
                @Override
                public void callbackTask(Object object) {
                    startLogout();
                }
            });
        }

    }
}
