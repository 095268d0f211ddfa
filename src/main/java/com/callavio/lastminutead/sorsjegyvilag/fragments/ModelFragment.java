/*
 * Serves as the shared base for the app's page fragments. Subclasses supply their layout,
 * navigation rights and page setup, while this class inflates and binds the view and shows or
 * hides the activity's banner ad. It also keeps default handlers for the networking listener
 * interfaces. Progress dialogs live on the application object, so any fragment can show, update or
 * dismiss the current one. Confirmation dialogs report the user's choice to a caller's Handler as
 * a Message whose Bundle holds ALLOW_CHANGE_PAGE, and a one-shot ServerResponseCallback runs after
 * a server message is acknowledged or an error arrives.
 */
package com.callavio.lastminutead.sorsjegyvilag.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.activities.MessageActivity;
import com.callavio.lastminutead.sorsjegyvilag.commons.FacebookManager;
import com.callavio.lastminutead.sorsjegyvilag.database.QuestionnaireData;
import com.callavio.lastminutead.sorsjegyvilag.database.Questionnaires;
import com.callavio.lastminutead.sorsjegyvilag.database.Score;
import com.callavio.lastminutead.sorsjegyvilag.database.Toplist;
import com.callavio.lastminutead.sorsjegyvilag.database.User;
import com.callavio.lastminutead.sorsjegyvilag.gamepackage.TicketProgressDialog;
import com.callavio.lastminutead.sorsjegyvilag.navigation.NavigationListener;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;
import com.callavio.lastminutead.sorsjegyvilag.networking.OnNetworkResponseListener;
import com.callavio.lastminutead.sorsjegyvilag.networking.ResponseKey;
import com.callavio.lastminutead.sorsjegyvilag.networking.ServerResponseCallback;
import com.callavio.lastminutead.sorsjegyvilag.networking.Status;

import java.util.Collection;

/**
 * Every listener method has a default body here, so subclasses override only the responses their
 * page needs.
 */
public abstract class ModelFragment extends Fragment implements NavigationListener, OnNetworkResponseListener.OnResponseListener, OnNetworkResponseListener.OnLoginListener, OnNetworkResponseListener.OnQuestionnairesResponseListener, OnNetworkResponseListener.OnUserProfileManagingListener, OnNetworkResponseListener.OnRegistrationListener, OnNetworkResponseListener.OnPointsAndCoinsManagingListener
{
    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    protected String TAG = ModelFragment.class.getSimpleName();
    /**
     * Cached application object, set in onCreate and lazily by getTicketApp; it is public, so
     * other code can read it before either has run.
     */
    public TicketApp lotteryTicketApp;
    private NavigationRights navigationRights;
    public View view;
    /**
     * One-shot callback: it is run with null and then cleared when a server message is
     * acknowledged or an error arrives, so it fires at most once per registration.
     */
    private ServerResponseCallback serverResponseCallback;
    public boolean facebookDialogVisible;
    private boolean pendingPublishReauthorization = false;

    /**
     * This is a non-static inner class, so each instance needs an enclosing ModelFragment;
     * subclasses normally build one inside initNavigationRights.
     */
    public class NavigationRights
    {
        public boolean canNavigateBack;
        public boolean canNavigateForward;
        public boolean canOpenMenu;
        public boolean canShare;
        public boolean canAskHelp;

        public NavigationRights(boolean canNavigateBack, boolean canNavigateForward, boolean canOpenMenu, boolean canShare, boolean canAskHelp)
        {
            this.canNavigateBack = canNavigateBack;
            this.canNavigateForward = canNavigateForward;
            this.canOpenMenu = canOpenMenu;
            this.canShare = canShare;
            this.canAskHelp = canAskHelp;
        }
    }

    /**
     * The constructor calls the abstract initNavigationRights before the subclass constructor body
     * and field initializers run, so an override must not depend on subclass instance fields.
     */
    public ModelFragment()
    {
        // set fragment navigation rights
        setNavigationRights(initNavigationRights());
    }

    /**
     * onCreate reads this once: true makes the activity's adView visible and loads an ad, false
     * hides it with GONE.
     */
    public boolean showAD()
    {
        return true;
    }

    /**
     * Only one callback is held, and a new one replaces the old; onCreate resets it to null, so
     * register it after onCreate.
     */
    public void addServerResponseCallback(ServerResponseCallback serverResponseCallback) {
        this.serverResponseCallback = serverResponseCallback;
    }

    public abstract NavigationRights initNavigationRights();

    public NavigationRights getNavigationRights()
    {
        return navigationRights;
    }

    private void setNavigationRights(NavigationRights navigationRights)
    {
        this.navigationRights = navigationRights;
    }

    public void loadFragment(Page fragmentIndex)
    {
        loadFragment(fragmentIndex, null);
    }

    public void loadFragment(Page fragmentIndex, Bundle data)
    {
        // Page switching is handled by the application's navigation object; data may be null, as
        // in the one-argument overload.
        getTicketApp().getNavigation().loadFragment(fragmentIndex, data);
    }

    /**
     * getActivity() returns null once the fragment is detached, so calling this before the cache
     * is filled then throws a NullPointerException; call it only while attached.
     */
    public TicketApp getTicketApp()
    {
        if (lotteryTicketApp == null)
        {
            lotteryTicketApp = (TicketApp) getActivity().getApplication();
        }

        return lotteryTicketApp;
    }

    /**
     * The handler gets the decision under the key ALLOW_CHANGE_PAGE and acts on it; Message.obtain
     * reuses a pooled message instead of allocating one.
     */
    public void allowPageChange(Handler callerHandler, boolean allow)
    {
        Message msg = Message.obtain();
        Bundle b = new Bundle();
        b.putBoolean("ALLOW_CHANGE_PAGE", allow);
        msg.setData(b);

        callerHandler.sendMessage(msg);
    }

    public abstract int getLayoutResourceID();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(getLayoutResourceID(), container, false);
        ButterKnife.bind(this, view);
        // This runs after ButterKnife binding, so subclasses can use their bound views inside
        // preparePageSettings.
        preparePageSettings();

        return view;
    }

    public abstract void preparePageSettings();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        lotteryTicketApp = (TicketApp) getActivity().getApplication();
        // Navigation is told not to notify the fragment while this new page is being created.
        lotteryTicketApp.getNavigation().setMustNotifyFragment(false);
        serverResponseCallback = null;
        // The low-profile flag dims the system bars while this page is shown.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        if (showAD()) {
            try {
                // The ad view belongs to the activity layout, not the fragment's; if it is
                // missing, findViewById returns null and the resulting exception is caught and
                // printed.
                AdView mAdView = (AdView) getActivity().findViewById(R.id.adView);
                mAdView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                AdView mAdView = (AdView) getActivity().findViewById(R.id.adView);
                mAdView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showProgressDialog()
    {
        showProgressDialog(R.string.progress_dialog_default_message);
    }

    public void showProgressDialog(int messageResourceID)
    {
        showProgressDialog(getString(messageResourceID), false);
    }

    public void showProgressDialog(int messageResourceID, boolean showPercentage)
    {
        showProgressDialog(getString(messageResourceID), showPercentage);
    }

    public void setProgress(int percent)
    {
        // This acts on whatever dialog the application last stored; before any showProgressDialog
        // call that field may be null.
        getTicketApp().progress.setProgress(percent);
    }

    public synchronized void showProgressDialog(String message)
    {
        showProgressDialog(message, false);
    }

    public synchronized void showProgressDialog(String message, boolean showPercentage)
    {
        try
        {
            // A new dialog replaces the application's shared reference, so a later
            // dismissProgressDialog or setProgress targets this newest one.
            getTicketApp().progress = TicketProgressDialog.newInstance(message);
            getTicketApp().progress.setCancelable(true);

            // the dialog is shown on the UI thread from a separate thread
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // As in dismissProgressDialog: a fragment detached by now shows nothing.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // getFragmentManager() is null once the fragment is detached, and
                                // then nothing is shown.
                                FragmentManager fm = getFragmentManager();
                                if (fm != null) {
                                    getTicketApp().progress.show(fm, "TicketProgressDialog");
                                }
                            }
                        });
                    }
                }
            }).start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public synchronized void dismissProgressDialog()
    {
        // the dialog is dismissed on the UI thread from a separate thread
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getTicketApp().progress != null) {
                                try {
                                    // Exceptions here, for example dismissing a dialog that was
                                    // never added, are caught so a late dismiss cannot crash the
                                    // page.
                                    getTicketApp().progress.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private synchronized void showMessage(String serverResponseString)
    {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            // The server text is rendered as HTML; pressing OK runs the pending callback once and
            // clears it.
            dialog.setTitle(R.string.app_name).setMessage(Html.fromHtml(serverResponseString)).setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (serverResponseCallback != null) {
                        serverResponseCallback.callbackTask(null);
                        serverResponseCallback = null;
                    }
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPageChangeConfirmDialog(final Handler callerHadler, int dialogMessage)
    {
        // The short form uses the default alert title and yes/no buttons, with no callbacks.
        showPageChangeConfirmDialog(callerHadler, R.string.game_dialog_title_alert, dialogMessage, null, null, android.R.string.yes, android.R.string.no, false);
    }

    public void showPageChangeConfirmDialog(final Handler callerHadler, int dialogTitle, int dialogMessage, boolean singleButton)
    {
        showPageChangeConfirmDialog(callerHadler, dialogTitle, dialogMessage, null, null, android.R.string.yes, android.R.string.no, singleButton);
    }

    /**
     * With singleButton, OK runs the disallowed callback yet still sends true to the handler; with
     * two buttons, No runs the disallowed callback and sends false, while Yes runs the allowed
     * callback and sends true.
     */
    public void showPageChangeConfirmDialog(final Handler callerHadler, int dialogTitle, int dialogMessage, final ServerResponseCallback allowdCallback, final ServerResponseCallback disalowdCallback, int buttonYes, int buttonNo, boolean singleButton)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(dialogTitle).setMessage(dialogMessage);

        if (singleButton)
        {
            dialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    if (disalowdCallback != null)
                    {
                        disalowdCallback.callbackTask(null);
                    }

                    allowPageChange(callerHadler, true);
                }
            });
        }
        else
        {
            dialog.setNegativeButton(buttonNo, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    if (disalowdCallback != null)
                    {
                        disalowdCallback.callbackTask(null);
                    }

                    allowPageChange(callerHadler, false);
                }
            });

            dialog.setPositiveButton(buttonYes, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    if (allowdCallback != null)
                    {
                        allowdCallback.callbackTask(null);
                    }

                    allowPageChange(callerHadler, true);
                }
            });
        }

        // Back-press and outside-touch cancelling are both off, so the dialog closes only through
        // a button, and each button press sends exactly one message to the handler.
        dialog.setCancelable(false);
        AlertDialog alert = dialog.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onRequestCompleted(String serverResponseString)
    {
        // The progress dialog is dismissed on every completion, and a message is shown only when
        // the server returned text; a null response just closes the dialog.
        dismissProgressDialog();

        if (serverResponseString != null)
        {
            showMessage(serverResponseString);
        }
    }

    /**
     * By default nothing is sent to callerHandler here; subclasses that need to confirm a page
     * change override this, usually with showPageChangeConfirmDialog.
     */
    @Override
    public void beforeChangePage(Page currentPageName, Page nextPageName, Handler callerHandler)
    {

    }

    @Override
    public void onPageChanged(Page previousPageName, Page currentPageName)
    {

    }

    @Override
    public void onMenuAppears(Page currentPageName)
    {
    }

    @Override
    public void onShareButtonClicked(Page currentPageName)
    {
        postToFacebookWall(null);
    }

    /**
     * The reply arrives through this fragment's response listener methods, because the fragment
     * itself is passed as the listener.
     */
    @Override
    public void onHelpButtonClicked(Page currentPageName)
    {
        // request the help text of the current page, or the general description
        switch (currentPageName)
        {
            // For example, on GAME_MUFFIN_MANIA a progress dialog is shown and the
            // GAME_MUFFIN_MANIA_DESC text is requested.
            case GAME_MUFFIN_MANIA:
                showProgressDialog();
                getTicketApp().getNetworkingManager().getLongString(ModelFragment.this, ResponseKey.GAME_MUFFIN_MANIA_DESC);
                break;
            case GAME_GAME36:
                showProgressDialog();
                getTicketApp().getNetworkingManager().getLongString(ModelFragment.this, ResponseKey.GAME_GAME36_DESC);
                break;
            case GAME_CARAT_CLUB:
                showProgressDialog();
                getTicketApp().getNetworkingManager().getLongString(ModelFragment.this, ResponseKey.GAME_CARAT_CLUB_DESC);
                break;
            case GAME_ROULETTE_ROYAL:
                showProgressDialog();
                getTicketApp().getNetworkingManager().getLongString(ModelFragment.this, ResponseKey.GAME_ROULETTE_ROYAL_DESC);
                break;
            case PURCHASE_COINS:
                showProgressDialog();
                getTicketApp().getNetworkingManager().getLongString(ModelFragment.this, ResponseKey.BUY_COINS_HELP);
                break;
            case MENU_LOTTERY_TICKETS:
                showProgressDialog();
                getTicketApp().getNetworkingManager().getLongString(ModelFragment.this, ResponseKey.GAMES_DESC);
                break;
            // Any other page requests DESC_SCHEME without showing a progress dialog.
            default:
                getTicketApp().getNetworkingManager().getLongString(ModelFragment.this, ResponseKey.DESC_SCHEME);
                break;
        }
    }

    @Override
    public void onError(String message, Object actionKey)
    {
        // The pending callback still runs on failure, so a caller waiting on it is released
        // whether the request succeeded or not.
        if (serverResponseCallback != null) {
            serverResponseCallback.callbackTask(null);
            serverResponseCallback = null;
        }

        // Status.AUTH_FAILED is passed to the navigation object's onTokenExpired; the string
        // message itself is not shown here.
        if (actionKey != null && actionKey.equals(Status.AUTH_FAILED))
        {
            getTicketApp().getNavigation().onTokenExpired();
        }
    }

    /**
     * This variant only releases the pending callback and never checks for AUTH_FAILED.
     */
    @Override
    public void onError(int stringResourceID, Object actionKey)
    {
        if (serverResponseCallback != null) {
            serverResponseCallback.callbackTask(null);
            serverResponseCallback = null;
        }
    }

    @Override
    public void onSucces(String message, Object actionKey)
    {

    }

    @Override
    public void onSucces(int stringResourceID, Object actionKey)
    {

    }

    @Override
    public void onSuccesWithLongMessage(String message)
    {
        // A null message opens nothing.
        if (message != null)
        {
            // show the message in a separate activity
            Intent i = new Intent(getActivity(), MessageActivity.class);
            i.putExtra("DISPLAY_MESSAGE", message);

            // The activity starts MessageActivity with request code 0, so any result goes to the
            // activity's onActivityResult, not to this fragment's.
            getActivity().startActivityForResult(i, 0);
        }
    }

    @Override
    public void onLoginSuccess(String message, int userID, String loginToken)
    {

    }

    @Override
    public void onLoginAccountDeleted(String message)
    {

    }

    @Override
    public void onLoginFailed(String errorMessage)
    {

    }

    @Override
    public void onUserRegisterdSuccess(String responseMessage)
    {

    }

    @Override
    public void onUserRegistrationFailed(String message)
    {

    }

    @Override
    public void onUserRegistrationDuplicate(String message)
    {

    }

    @Override
    public void onForgotPasswordResponse(String response)
    {

    }

    @Override
    public void onUserProfileResponse(User user)
    {

    }

    @Override
    public void onUsersScoreResponse(Score score)
    {
        // The returned value is discarded, so this call only fills the cached application field;
        // the current user is then read through TicketApp's static getter.
        getTicketApp();
        User user = TicketApp.getCurrentUser();
        // The score is written into the current user and saved, so getCurrentUser must not return
        // null at this point.
        user.setScore(score);
        user.save();
    }

    @Override
    public void onToplistResponse(Toplist toplistResponse)
    {

    }

    @Override
    public void onUserProfileUpdated(String message)
    {

    }

    @Override
    public void onLoginPasswordChanged(String message)
    {
    }

    @Override
    public void onNewVersionIsAvailable(String message)
    {

    }

    @Override
    public void onQuestionnaireListResponse(Questionnaires questionnaires)
    {

    }

    @Override
    public void onQuestionnaireDataResponse(QuestionnaireData questionnaireData)
    {

    }

    @Override
    public void onDMSubscribeStateChanged(String serverResponseMessage) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // This only passes the result through to the support Fragment.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ********************* START - FACEBOOK LIBRARY RELATED CODE ********************** //

    FacebookManager.OnFacebookAuthenticationListener onFacebookAuthenticationListener = new FacebookManager.OnFacebookAuthenticationListener() {
        @Override
        public void onLoggedOut() {

        }

        // The bundle is ignored, and a successful login goes straight to the post-ready listener.
        @Override
        public void onLoggedIn(Bundle postFacebookWallBundle) {
            // once logged in, notify that posting is ready
            onFacebookPostStateReadyListener.onReady();
        }
    };

    FacebookManager.OnFacebookPostStateReadyListener onFacebookPostStateReadyListener = new FacebookManager.OnFacebookPostStateReadyListener() {
        @Override
        public void onReady() {
            // getActivity() is dereferenced here, so this callback must arrive while the fragment
            // is attached.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };

    public void postToFacebookWall(Bundle bundle)
    {
    }

    /**
     * Helper method used to check that the given subset is wholly contained in a superset.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset)
    {
        // The loop returns false at the first missing element: subset {a, b} against superset {a,
        // c} stops at b. An empty subset returns true.
        for (String string : subset)
        {
            if (!superset.contains(string))
            {
                return false;
            }
        }

        return true;
    }

    // ********************* END - FACEBOOK LIBRARY RELATED CODE ********************** //

    public View findViewById(int viewId) {

        // The lookup searches the whole activity view hierarchy, not just this fragment's view,
        // and throws if the fragment is detached.
        return getActivity().findViewById(viewId);
    }
}
