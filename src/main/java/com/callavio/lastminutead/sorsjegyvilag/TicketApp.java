/*
 * The Application object: it initialises crash reporting, the Facebook SDK, mobile ads, display
 * metrics, networking, navigation, settings and the Realm database once at process start, then
 * makes them available to the app. Much of its state is static (metrics, settings, tokens, the
 * instance itself) and is set only in onCreate, so static getters such as getCurrentUser and
 * isLowResolution must not run before it. User, ranking, login and game-list data pass through the
 * shared Settings object. It also receives network callbacks, and has helpers that compute scaled
 * symbol coordinates for game layouts and log them as JSON.
 */
package com.callavio.lastminutead.sorsjegyvilag;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.MobileAds;
import com.callavio.lastminutead.sorsjegyvilag.commons.Settings;
import com.callavio.lastminutead.sorsjegyvilag.database.GameList;
import com.callavio.lastminutead.sorsjegyvilag.database.User;
import com.callavio.lastminutead.sorsjegyvilag.game.GameType;
import com.callavio.lastminutead.sorsjegyvilag.gamedata.GameData;
import com.callavio.lastminutead.sorsjegyvilag.gamepackage.TicketProgressDialog;
import com.callavio.lastminutead.sorsjegyvilag.manager.GameTicketManager;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Navigation;
import com.callavio.lastminutead.sorsjegyvilag.networking.NetworkUtils;
import com.callavio.lastminutead.sorsjegyvilag.networking.NetworkingManager;
import com.callavio.lastminutead.sorsjegyvilag.networking.OnNetworkResponseListener;
import com.callavio.lastminutead.sorsjegyvilag.networking.ServerResponseCallback;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketApp extends Application implements OnNetworkResponseListener.OnGameNetworkEventsListener {

    private static final String TAG = TicketApp.class.getSimpleName();
    /**
     * Set at the end of onCreate, so getInstance returns null before that.
     */
    private static TicketApp INSTANCE;
    /**
     * Filled in onCreate from the app resources; isLowResolution reads it.
     */
    public static DisplayMetrics metrics;
    public TicketProgressDialog progress;
    public static Activity currentActivity;
    public static String token;

    public static String accessToken;
    public static String gcmToken;
    /**
     * Static and created in onCreate. Every user, ranking and game-list accessor below goes
     * through it.
     */
    private static Settings settings;
    private boolean isSocialLogin;
    private NetworkingManager networking;
    private Realm realm;


    /**
     * Turns each pair of hex digits into one byte, high digit first: 0aFF gives 0x0A and (byte)
     * 0xFF, which is 10 and -1. Expects an even-length string of hex digits; with an odd length,
     * the last pair reads past the end of the string and throws.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w("App", "LOW MEMORY WARNING!!!");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting is initialised before the other SDKs, so it is already active while they
        // start.
        Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)
                .build();
        // Set up Crashlytics
        Fabric.with(fabric);
        FacebookSdk.sdkInitialize(getApplicationContext());

        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");

        ///region Screen parameters
        metrics = getResources().getDisplayMetrics();
        int dpWidth = (int) (metrics.widthPixels / metrics.density);
        Log.i(TAG, metrics.toString());
        ///endregion

        networking = new NetworkingManager();
        navigation = new Navigation(getApplicationContext(),this);
        // settings is assigned here, not at its declaration, so it must exist before any static
        // user accessor is called.
        settings = new Settings(getApplicationContext());
        NetworkUtils.init(getApplicationContext());
        // Clears the request queue's cache on every app start, so no response cached during an
        // earlier run is reused.
        NetworkUtils.getInstance().getRequestQueue().getCache().clear();

        // Realm.init must run before a RealmConfiguration is built.
        Realm.init(this);
        // schemaVersion 1 is the version recorded with the stored schema.
        // deleteRealmIfMigrationNeeded lets Realm delete the local database file, and all its
        // data, when a migration would otherwise be required.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(1L)
                .deleteRealmIfMigrationNeeded()
                .migration(new TicketAppMigration())
                .build();

        Realm.setDefaultConfiguration(config);
        // Opened on the thread that runs onCreate, the main thread, and kept for the app's
        // lifetime. Realm instances are bound to their thread, so the object getRealm returns may
        // only be used there.
        realm = Realm.getInstance(config);

        INSTANCE = this;
    }


    /**
     * Builds 27 symbol positions for a 720x1040 layout, in nine groups of three, and passes them
     * to create with scaling on. Both size entries are 70x70 and no game array is passed, so every
     * symbol is sized as an icon.
     */
    private void generateJsonForGame(){

        Point c1 = new Point(185,450);
        Point c2 = new Point(360,450);
        Point c3 = new Point(555,450);
        Point c4 = new Point(185,600);
        Point c5 = new Point(360,600);
        Point c6 = new Point(555,600);
        Point c7 = new Point(185,745);
        Point c8 = new Point(360,745);
        Point c9 = new Point(555,745);

        ArrayList<Point> points = new ArrayList<>();
        ///col 4 first row
        points.add(new Point(306,849));
        points.add(new Point(378,802));
        points.add(new Point(439,772));

        // col4 sec row
        points.add(new Point(370,893));
        points.add(new Point(430,845));
        points.add(new Point(500,809));


        // col 4 third row
        points.add(new Point(438,930));
        points.add(new Point(502,895));
        points.add(new Point(570,857));


        //col 3 first row
        points.add(new Point(285,540));
        points.add(new Point(355,580));
        points.add(new Point(418,630));

        // col 3 second row
        points.add(new Point(220,580));
        points.add(new Point(285,620));
        points.add(new Point(350,670));


        // col 3 third row
        points.add(new Point(155,630));
        points.add(new Point(230,670));
        points.add(new Point(290,710));

        ///col 2 first row
        points.add(new Point(435,315));
        points.add(new Point(500,350));
        points.add(new Point(570,400));

        // col2 sec row
        points.add(new Point(370,355));
        points.add(new Point(430,400));
        points.add(new Point(495,435));


        // col 2 third row
        points.add(new Point(305,400));
        points.add(new Point(370,433));
        points.add(new Point(435,480));

        Map<String,Point> map = new HashMap<>();
        map.put("icon",new Point(70,70));
        map.put("money",new Point(70,70));

        try {
            create("muffin_mania",720f,1040f,points,map,null,true);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * For each of three target sizes, emits one JSON layout and writes it to the log. Its
     * source_width and source_height are the target size, and its symbol rectangles are scaled
     * from coordinates given for sourceW by sourceH. sizes must hold both an icon and a money
     * entry, or the size lookup throws.
     */
    void create(String gameTitle, float sourceW, float sourceH, ArrayList<Point> finalPoints, Map<String, Point> sizes, JSONArray game, boolean useScaling) {

        // For example, 1080x1560 from a 720x1040 source gives a scale of 1.5 on both axes: point
        // (306,849) becomes (459,1273) after truncation, and a 70x70 icon becomes 105x105. At
        // 500x723 the scales are about 0.694 and 0.695, which gives 48x48 symbols.
        List<Point> potentialSourceSizes = new ArrayList<Point>() {{
            add(new Point(1080, 1560));
            add(new Point(720, 1040));
            add(new Point(500, 723));
        }};


        for (Point endS : potentialSourceSizes) {

            JSONObject data = new JSONObject();

            float targetW = endS.x;
            float targetH = endS.y;

            try {
                data.put("name", gameTitle);
                data.put("title_logo", "images/title_logo.png");
                data.put("source_width", (int) targetW);
                data.put("source_height", (int) targetH);
                // JSONObject.put with a null value removes the key, so the text null is stored
                // instead and turned into a bare JSON null when the layout is logged.
                data.put("button_next", "null");
                data.put("button_prev", "null");


                JSONArray pages = new JSONArray();

                JSONObject page1 = new JSONObject();

                page1.put("index", 1);
                page1.put("bg_file", "images/pages/1/bg.jpg");
                page1.put("fg_file", "images/pages/1/fg.jpg");

                String sizeName = "";
                float scaleH, scaleW;

                if (!useScaling) {
                    scaleW = 1f;
                    scaleH = 1f;
                } else {
                    scaleW = targetW / sourceW;
                    scaleH = targetH / sourceH;
                }


                JSONArray symbols = new JSONArray();
                int index = 0;
                for (Point p : finalPoints) {

                    sizeName = "icon";

                    if (game != null) {
                        try {
                            // When game is given, it holds one value per point: a number of 100 or
                            // more selects the money size, and a smaller or non-numeric value
                            // keeps icon. A game array shorter than finalPoints throws
                            // JSONException, which skips the rest of this size's layout, so only
                            // the fields without pages are logged.
                            int number = Integer.parseInt(game.getString(index));
                            if (number >= 100)
                                sizeName = "money";
                            else
                                sizeName = "icon";
                        } catch (NumberFormatException e) {

                        }
                    }

                    int symbolTargetW = (int) (sizes.get(sizeName).x * scaleW);
                    int symbolTargetH = (int) (sizes.get(sizeName).y * scaleH);

                    JSONObject symbol = new JSONObject();

                    symbol.put("x", (int) (p.x * scaleW));
                    symbol.put("y", (int) (p.y * scaleH));

                    symbol.put("width", symbolTargetW);
                    symbol.put("height", symbolTargetH);

                    symbols.put(symbol);
                    ++index;
                }


                page1.put("symbols", symbols);
                pages.put(page1);

                data.put("pages", pages);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("JSON", data.toString().replace("\"null\"","null"));
        }

    }


    public ArrayList<Point> drawCircleNumbers(int width, int height) {
        final double PI = 3.141592653589793;
        int j = 4;
        int counter = 0;

        ArrayList<Point> points = new ArrayList<>();

        float factor = (float) width / 720;
        float radius = 178f * factor;
        // Integer division, so an odd width such as 721 gives a centre x of 360.
        float centerX = width / 2;
        float centerY = 510f * factor;

        // 16 points evenly spaced on a circle
        double wedge = 2 * PI / 16;
        // Angles start at 0, the rightmost point, and grow by pi/8; since screen y points down,
        // the points run clockwise. For width 720 the centre is (360,510) and the radius 178, so
        // the first point is (538,510) and the point at pi/2 is (360,688).
        for (double alpha = 0.0; alpha < 2 * PI; alpha += wedge) {
            try {
                float modifiedX = (float) (centerX + radius * Math.cos(alpha));
                float modifiedY = (float) (centerY + radius * Math.sin(alpha));

                Point p = new Point((int) modifiedX, (int) modifiedY);
                points.add(p);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ++counter;
            if (++j == 16) {
                j = 0;
            }
            // Stops after exactly 16 points, because repeatedly adding the floating-point step can
            // leave alpha just under 2 pi and allow a 17th pass.
            if (counter == 16) {
                break;
            }
        }

        // circle symbols for slot machine
        points.add(new Point(((int) (285f * factor)), (int) (470f * factor)));
        points.add(new Point((int) (440f * factor), (int) (470f * factor)));
        points.add(new Point((int) (360f * factor), (int) (570f * factor)));

        return points;
    }

    public static TicketApp getInstance() {
        return INSTANCE;
    }

    /**
     * Compares the raw pixel width, not the density-independent width, and needs onCreate to have
     * set metrics.
     */
    public static boolean isLowResolution() {
        return metrics.widthPixels < 550;
    }

    public int getCurrentCoins() {
        return getCurrentUser().getScore().getCoins();
    }

    // MARK:Navigation
    Navigation navigation;

    public Navigation getNavigation() {
        return navigation;
    }

    public void setNavigation(Navigation navigation) {
        this.navigation = navigation;
    }

    /**
     * Returns the NetworkingManager singleton, not the networking field that the refresh methods
     * below use.
     */
    public NetworkingManager getNetworkingManager() {
        return NetworkingManager.getInstance();


    }

    public static User getCurrentUser() {
        return settings.getUser();
    }


    public void setLoggedInUserEmail(String loggedInUserEmail) {
        settings.setLoggedInUserEmail(loggedInUserEmail);
    }

    public void refreshUserPointsAndCoinsFromServer() {
        // Uses the listener held by Settings, so Settings handles the result; the overload below
        // lets a caller supply its own listener.
        networking.requestUserPointsAndCoins(settings.coinsAndPoinsRefreshListener, getCurrentUser().getId());
    }

    public void refreshUserPointsAndCoinsFromServer(OnNetworkResponseListener.OnPointsAndCoinsManagingListener listener) {
        networking.requestUserPointsAndCoins(listener, getCurrentUser().getId());
    }

    @Override
    public int getUserId() {
        return getCurrentUser().getId();
    }

    public void saveUserRanking(int ranking) {
        settings.saveUserRanking(ranking);
    }

    public void saveUserGlobalRanking(int rankingGlobal) {
        settings.saveUserGlobalRanking(rankingGlobal);
    }

    public int getUserGlobalRanking() {
        return settings.getUserGlobalRanking();
    }

    public int getUserRanking() {
        return settings.getUserRanking();
    }

    public Settings getSettings() {
        return settings;
    }


    public void setUserLoggedIn(boolean userLoggedIn) {
        settings.setUserLoggedIn(userLoggedIn);
    }

    public boolean isUserLoggedIn() {
        return settings.isUserLoggedIn();
    }

    public void saveUser(User user) {
        settings.saveUser(user );
    }

    /**
     * Returns a new callback on each call. The response object is cast to GameList, so it must be
     * one, and it is stored in Settings, where getGameList reads it.
     */
    public ServerResponseCallback getGameListResponseHandler() {
        return new ServerResponseCallback() {
            @Override
            public void callbackTask(Object o) {
                GameList gameList = (GameList) o;
                settings.saveGameList(gameList);
            }
        };
    }
    public int getGamePrice(GameType gameType ) {
       return GameTicketManager.getInstance().getGamePriceByType(gameType);

    }

public GameList getGameList() {
    return this.settings.getGameList();
}


    /***********************************
                 GAME METHODS
     ***********************************/
    @Deprecated
    public void startGame(GameData gameData) {

    }

    @Override
    public void onError(String msg, Object sender) {

    }

    @Override
    public void onError(int resId, Object sender) {

    }

    @Override
    public void onSucces(String msg, Object sender) {

    }

    @Override
    public void onSucces(int resId, Object sender) {

    }

    @Override
    public void onSuccesWithLongMessage(String msg) {

    }

    @Override
    public void onRequestCompleted(String successfulMsgToShow) {

    }

    @Override
    public void onNewGameDataResponse(GameData gameData) {
        startGame(gameData);
    }

    @Override
    public void onLotteryTickegBuyingSuccess(String successfulMsgToShow) {

    }

    @Override
    public void onLotteryTicketDescriptionResponse(String response) {

    }

    public void saveGCMToken(String regIdentifier) {
        // An instance method writing a static field, so every reader of TicketApp.gcmToken sees
        // the same token.
        this.gcmToken = regIdentifier;
    }

    @Override
    public void onNewVersionIsAvailable(String message) {

    }

    public boolean isSocialLogin() {
        return isSocialLogin;
    }

    public void setSocialLogin(boolean isSocialLogin) {
        this.isSocialLogin = isSocialLogin;
    }

    public Realm getRealm() {
        return realm;
    }
}
