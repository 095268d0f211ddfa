/*
 * Builds a one-page scratch-card game screen for a game type's apiID. The foreground
 * game_<apiID>_fg and background game_<apiID>_bg are first looked up as app drawables and
 * otherwise loaded from assets as .png, then .jpg. preparePageSettings must run after the
 * fragment's view exists. It sets the background, finds the scratch view, creates the symbols view
 * by reflection and registers listeners. The controller is marked started on the first scratch,
 * and the symbols view receives the content strings once the scratch view reports ready.
 */
package com.callavio.lastminutead.sorsjegyvilag.game.abstractgame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.fragments.games.GameFragment;
import com.callavio.lastminutead.sorsjegyvilag.gamectrl.GameController;
import com.callavio.lastminutead.sorsjegyvilag.views.SymbolsView;
import com.callavio.scratchview.SimpleWScratchView;
import com.callavio.scratchview.WScratchView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

@SuppressLint("ValidFragment")
public class AbstractSimpleGameFragment extends GameFragment {

    Class<? extends SymbolsView> gameSymbolsViewClass;

    /**
     * Looks in game_images/<apiID>/ for <name>.png, then <name>.jpg. When both fail, both stack
     * traces are printed and null is returned.
     */
    public Drawable getImageFromAsset(String drawableName) {
        Drawable gameBackgounrdDrawable = null;
        String mDrawableName = String.format("game_images/%s/%s.png", gameData.getGameType().apiID, drawableName);
        try (InputStream in = getActivity().getAssets().open(mDrawableName)) {
            gameBackgounrdDrawable = Drawable.createFromStream(in, null);
        } catch (IOException e) {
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
     * The symbols view class must expose a public constructor taking a Context, because
     * setGameSymbolsView creates it by reflection.
     */
    public AbstractSimpleGameFragment(AbstractSimpleGameData mGameData, Class<? extends SymbolsView> gameSymbolsViewClass) {
        super(mGameData);

        this.gameSymbolsViewClass = gameSymbolsViewClass;
    }

    SimpleWScratchView gameScratchView;

    /**
     * If setImageResource reports false, for instance after a 0 resource id, the foreground is
     * loaded from assets under the same name.
     */
    public void setStracthView(int viewID) {
        String foregroundScratchName = String.format("game_%s_fg", gameData.getGameType().apiID);

        // viewID must refer to a SimpleWScratchView in the inflated view, or the cast throws.
        gameScratchView = (SimpleWScratchView) view.findViewById(viewID);

        boolean fgScratchResourceSet = gameScratchView.setImageResource(
                getForegroundScratchImage(foregroundScratchName));

        if (!fgScratchResourceSet) {
            gameScratchView.setImageAsset(
                    getImageFromAsset(foregroundScratchName)
                    );
        }
    }

    /**
     * Returns 0 and logs the name when the drawable is missing, which triggers the asset fallback
     * in the caller.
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
     * Same lookup for the background; setBackground calls it again when the id is non-zero.
     */
    private int getBackgroundScratchImage(String backgroundScratchName) {
        int resourceId = getResources().getIdentifier(
                backgroundScratchName, "drawable", getActivity().getPackageName());
        if (resourceId == 0) {
            Log.i(TAG, "drawableName: " + backgroundScratchName);
        }
        return resourceId;
    }

    SymbolsView gameSymbolsView;

    /**
     * Any reflection failure is only printed, leaving gameSymbolsView null, so the later onReady
     * call would throw NullPointerException.
     */
    public void setGameSymbolsView() {
        FrameLayout container = (FrameLayout) view.findViewById(R.id.gameSymbolsViewContainer);
        try {
            gameSymbolsView = gameSymbolsViewClass.getConstructor(Context.class).newInstance(getActivity());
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

    @Override
    public int getLayoutResourceID() {
        return R.layout.fragment_game_abstract_simple;
    }

    @Override
    public GameController setGameController() {
        return new SimpleGameController(getActivity(), this, gameData.getGameType());
    }

    @Override
    public int getGameTitleLogo() {
        int resourceId = getResources().getIdentifier(
                String.format("game_%s_menubar_logo", gameData.getGameType().apiID), "drawable", getActivity().getPackageName());
        return resourceId;
    }

    @Override
    public Bitmap getGameTitleLogoBitmap() {
        // No bitmap logo is supplied; getGameTitleLogo gives the resource id instead.
        return null;
    }

    @Override
    public void preparePageSettings() {
        setBackground();

        // Assigns gameScratchView, which the listener registrations below require.
        setStracthView(R.id.gameScratchView);
        setGameSymbolsView();

        gameScratchView.setOnScratchStartListener(new WScratchView.OnScratchStartListener() {
            @Override
            public void onStart() {
                ((AbstractSimpleGameController) getGameController()).setGameStarted(true);
            }
        });

        gameScratchView.setOnReadyListener(new WScratchView.OnReadyListener() {
            @Override
            public void onReady() {
                // gameData must be an AbstractSimpleGameData, and its content array must not be
                // null, or Arrays.asList throws.
                AbstractSimpleGameData gameData1 = (AbstractSimpleGameData) gameData;
                gameSymbolsView.setSymbolData(
                        Arrays.asList(gameData1.content));
                gameSymbolsView.postInvalidate();
            }
        });
    }

    private void setBackground() {
        // Example: apiID "x" gives "game_x_bg".
        String backgroundScratchName = String.format("game_%s_bg", gameData.getGameType().apiID);

        // background
        if(getBackgroundScratchImage(backgroundScratchName) == 0) {
            // setBackground is available only from API 16; older devices use
            // setBackgroundDrawable. A null asset result clears the background.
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
        // true clears the scratch canvas and disables drawing; postInvalidate redraws from any
        // thread.
        gameScratchView.clearCanvasAndDisableDrawing(true);
        gameScratchView.postInvalidate();
    }

    @Override
    public void disableGamePlay() {
        // Only stops scratch input; the view itself stays visible.
        gameScratchView.setEnabled(false);
    }
}
