/*
 * Builds a two-page scratch-card game screen whose images are chosen by the game type's apiID:
 * names such as game_<apiID>_fg1, _fg2, _bg1 and _bg2 are first looked up as app drawables and
 * otherwise loaded from assets. preparePageSettings runs once the fragment's view exists. It wires
 * both page buttons, sets the background, the double scratch view and a symbols view created by
 * reflection, then registers the scratch listeners. currentPage is shared state that togglePage
 * flips between 1 and 2, keeping buttons, background, symbols and scratch layers on the same page.
 */
package com.callavio.lastminutead.sorsjegyvilag.game.abstractgame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.fragments.games.GameFragment;
import com.callavio.lastminutead.sorsjegyvilag.gamectrl.GameController;
import com.callavio.lastminutead.sorsjegyvilag.views.DoubleSymbolsView;
import com.callavio.lastminutead.sorsjegyvilag.views.SymbolsView;
import com.callavio.scratchview.DoubleWScratchView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

@SuppressLint("ValidFragment")
public class AbstractDoubleGameFragment extends GameFragment {

    Class<? extends SymbolsView> gameSymbolsViewClass;

    Button buttonNextPage, buttonPreviousPage;

    /**
     * Tries game_images/<apiID>/<name>.png first, then the .jpg of the same name; for apiID "x"
     * and name "game_x_bg1" the first path is game_images/x/game_x_bg1.png. If both opens fail,
     * both stack traces are printed and null is returned instead of an exception.
     */
    public Drawable getImageFromAsset(String drawableName) {
        Drawable gameBackgounrdDrawable = null;
        String mDrawableName = String.format("game_images/%s/%s.png", gameData.getGameType().apiID, drawableName);
        try (InputStream in = getActivity().getAssets().open(mDrawableName)) {
            gameBackgounrdDrawable = Drawable.createFromStream(in, null);
        } catch (IOException e) {
            // The first exception e is kept so that both failures can be printed if the .jpg also
            // fails.
            mDrawableName = String.format("game_images/%s/%s.jpg", gameData.getGameType().apiID, drawableName);
            try (InputStream in = getActivity().getAssets().open(mDrawableName)) {
                gameBackgounrdDrawable= Drawable.createFromStream(in, null);
            } catch (IOException e1) {
                e1.printStackTrace();
                e.printStackTrace();
            }
        }
        return gameBackgounrdDrawable;
    }

    /**
     * The symbols view class needs a public constructor taking a Context, and its instances must
     * be DoubleSymbolsView, because setGameSymbolsView creates it by reflection and casts the
     * result.
     */
    public AbstractDoubleGameFragment(AbstractSimpleGameData mGameData, Class<? extends SymbolsView> gameSymbolsViewClass) {
        super(mGameData);

        this.gameSymbolsViewClass = gameSymbolsViewClass;
    }

    DoubleWScratchView gameDoubleScratchView;

    /**
     * When setImageResource returns false (for example because the lookups returned 0), the same
     * two names are loaded from assets instead.
     */
    public void setStracthView(int viewID) {
        String foregroundScratchName1 = String.format("game_%s_fg1", gameData.getGameType().apiID);
        String foregroundScratchName2 = String.format("game_%s_fg2", gameData.getGameType().apiID);

        // Needs the inflated view, and viewID must point at a DoubleWScratchView, or the cast
        // throws ClassCastException.
        gameDoubleScratchView = (DoubleWScratchView) view.findViewById(viewID);

        boolean fgScratchResourceSet = gameDoubleScratchView.setImageResource(
                getForegroundScratchImage(foregroundScratchName1),
                getForegroundScratchImage(foregroundScratchName2));

        if (!fgScratchResourceSet) {
            gameDoubleScratchView.setImageAsset(
                    getImageFromAsset(foregroundScratchName1),
                    getImageFromAsset(foregroundScratchName2)
            );
        }
    }

    /**
     * getIdentifier returns 0 when no drawable has that name; the 0 is logged and passed on so the
     * caller can fall back to assets.
     */
    private int getForegroundScratchImage(String foregroundScratchName) {
        int resourceId = getResources().getIdentifier(
                foregroundScratchName, "drawable", getActivity().getPackageName());
        if (resourceId == 0) {
            Log.i(TAG, "drawableName: " + foregroundScratchName);
        }
        return resourceId;
    }

    /**
     * Same lookup for backgrounds; setBackground may call it twice for one name.
     */
    private int getBackgroundScratchImage(String backgroundScratchName) {
        int resourceId = getResources().getIdentifier(
                backgroundScratchName, "drawable", getActivity().getPackageName());
        if (resourceId == 0) {
            Log.i(TAG, "drawableName: " + backgroundScratchName);
        }
        return resourceId;
    }

    DoubleSymbolsView gameSymbolsView;

    /**
     * Reflection failures are only printed, so gameSymbolsView stays null and later calls on it
     * throw. A class that is not a DoubleSymbolsView throws an uncaught ClassCastException.
     */
    public void setGameSymbolsView() {
        FrameLayout container = (FrameLayout) view.findViewById(R.id.gameSymbolsViewContainer);
        try {
            gameSymbolsView = (DoubleSymbolsView) gameSymbolsViewClass.getConstructor(Context.class).newInstance(getActivity());
            gameSymbolsView.initGameType(gameData.getGameType());
            container.addView(
                    gameSymbolsView,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: on page 1 the previous button is shown and the next button hidden, the page becomes
     * 2, only the previous button stays enabled, and the bg2 background and second layers are
     * shown. Returns the new page.
     */
    public int togglePage() {
        if(currentPage == 1) {
            buttonPreviousPage.setVisibility(View.VISIBLE);
            buttonNextPage.setVisibility(View.GONE);
            currentPage = 2;
        } else {
            buttonNextPage.setVisibility(View.VISIBLE);
            buttonPreviousPage.setVisibility(View.GONE);
            currentPage = 1;
        }

        buttonNextPage.setEnabled(currentPage == 1);
        buttonPreviousPage.setEnabled(currentPage == 2);
        // Must follow the page change, because setBackground reads currentPage to pick bg1 or bg2.
        setBackground();
        gameSymbolsView.togglePage();
        gameDoubleScratchView.togglePage();
        return currentPage;
    }

    @Override
    public int getLayoutResourceID() {
        return R.layout.fragment_game_abstract_double;
    }

    @Override
    public GameController setGameController() {
        // The scratch-start listener casts getGameController() to AbstractSimpleGameController,
        // which this SimpleGameController satisfies.
        return new SimpleGameController(getActivity(), this, gameData.getGameType());
    }

    @Override
    public int getGameTitleLogo() {
        // Returns 0 when no game_<apiID>_menubar_logo drawable exists.
        int resourceId = getResources().getIdentifier(
                String.format("game_%s_menubar_logo", gameData.getGameType().apiID), "drawable", getActivity().getPackageName());
        return resourceId;
    }

    /**
     * Starts at 1 and is changed only by togglePage; setBackground treats any value other than 1
     * as page 2.
     */
    int currentPage = 1;

    @Override
    public void preparePageSettings() {
        buttonNextPage = (Button) view.findViewById(R.id.buttonNextPage);
        buttonPreviousPage = (Button) view.findViewById(R.id.buttonPreviousPage);
        buttonNextPage.setOnClickListener(togglePage);
        buttonPreviousPage.setOnClickListener(togglePage);

        setBackground();

        // gameDoubleScratchView is assigned here, so this must run before the listeners below are
        // registered on it.
        setStracthView(R.id.gameScratchView);
        setGameSymbolsView();

        gameDoubleScratchView.setOnScratchStartListener(new DoubleWScratchView.OnScratchStartListener() {
            @Override
            public void onStart() {
                ((AbstractSimpleGameController) getGameController()).setGameStarted(true);
            }
        });

        gameDoubleScratchView.setOnReadyListener(new DoubleWScratchView.OnReadyListener() {
            @Override
            public void onReady() {
                // gameData must be an AbstractSimpleGameData. A null content array makes
                // Arrays.asList throw NullPointerException.
                AbstractSimpleGameData gameData1 = (AbstractSimpleGameData) gameData;
                gameSymbolsView.setSymbolData(
                        Arrays.asList(gameData1.content));
                gameSymbolsView.postInvalidate();
            }
        });
    }

    /**
     * One listener is shared by both page buttons. Field initialisation creates it at
     * construction, before preparePageSettings attaches it.
     */
    View.OnClickListener togglePage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePage();
        }
    };

    private void setBackground() {
        // Example: apiID "x" on page 2 gives "game_x_bg2".
        String backgroundScratchName = String.format("game_%s_bg%s", gameData.getGameType().apiID, (currentPage == 1 ? "1" : "2"));

        // background
        if(getBackgroundScratchImage(backgroundScratchName) == 0) {
            // setBackground exists only from API 16; older devices use setBackgroundDrawable. A
            // null asset drawable leaves the view with no background.
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(getImageFromAsset(backgroundScratchName));
            } else {
                view.setBackgroundDrawable(getImageFromAsset(backgroundScratchName));
            }
        } else {
            view.setBackgroundResource(getBackgroundScratchImage(backgroundScratchName));
        }
    }

    @Override
    public void clearGameLayer() {
        // Clears the scratched canvas and disables further drawing; postInvalidate requests a
        // redraw and may be called off the UI thread.
        gameDoubleScratchView.clearCanvasAndDisableDrawing(true);
        gameDoubleScratchView.postInvalidate();
    }

    @Override
    public void disableGamePlay() {
        // Only the scratch view is disabled; the page buttons stay usable.
        gameDoubleScratchView.setEnabled(false);
    }
}
