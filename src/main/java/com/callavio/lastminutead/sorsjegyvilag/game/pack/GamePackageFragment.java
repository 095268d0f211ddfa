/*
 * Shows a package scratch game with one or two pages, where a background image built from the
 * game's symbol content lies under a scratchable cover. Setup runs in order: getLayout picks the
 * layout and sets multiPage, preparePageSettings reads whether the cover is multi-layered, and
 * preparePageImages binds either the single-page or the two-page scratch view. The background, and
 * a layered cover, need the view's measured size. So a one-shot global layout listener builds the
 * GamePackagePlayGroundFactory, draws page 0, enables scratching and then dismisses the progress
 * dialog. With two pages, the buttons flip between page 1 and page 2.
 */
package com.callavio.lastminutead.sorsjegyvilag.game.pack;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.commons.GameHelper;
import com.callavio.lastminutead.sorsjegyvilag.fragments.games.GameFragment;
import com.callavio.lastminutead.sorsjegyvilag.game.abstractgame.AbstractSimpleGameData;
import com.callavio.lastminutead.sorsjegyvilag.gamectrl.GameController;
import com.callavio.lastminutead.sorsjegyvilag.manager.GamePackageManager;
import com.callavio.lastminutead.sorsjegyvilag.views.pack.GamePackagePlayGroundFactory;
import com.callavio.scratchview.MultiWScratchView;
import com.callavio.scratchview.SimpleWScratchView;
import com.callavio.scratchview.WScratchView;

import java.util.LinkedHashSet;

@SuppressLint("ValidFragment")
public class GamePackageFragment extends GameFragment {
    ImageView gamePackageBackgroundImage;
    SimpleWScratchView gameScratchView;
    MultiWScratchView multiGameScratchView;
    /**
     * Page number on screen, 1 or 2; togglePage subtracts one to get the factory's page index.
     */
    int currentPage = 1;
    Button buttonNextPage;
    Button buttonPreviousPage;
    /**
     * Set as a side effect of getLayout, which must therefore run before preparePageImages reads
     * it.
     */
    private boolean multiPage;
    /**
     * Stays null unless the cover is multi-layered; when it is set, the layout callback hands
     * control to it instead of dismissing the progress dialog directly.
     */
    private OnGameFactoryReadyListener onGameFactoryReadyListener;
    /**
     * Created only in the layout callback, so it stays null until the view has been measured.
     */
    private GamePackagePlayGroundFactory factory;
    /**
     * Whether page 0's foreground is multi-layered; when true, the cover is drawn by the factory
     * instead of coming as a ready image from GamePackageManager.
     */
    private boolean multilayer;

    LinkedHashSet<Bitmap> playgrounds = new LinkedHashSet<>();

    public GamePackageFragment() {
        // The game data comes from GameHelper, not from fragment arguments.
        super(GameHelper.getGameData());
    }

    @Override
    public GameController setGameController() {
        Log.i(TAG, "setGameController()");
        return new GamePackageController(this);
    }

    @Override
    public int getGameTitleLogo() {
        Log.i(TAG, "getGameTitleLogo()");
        // No drawable id is given; the title logo is supplied as a bitmap by
        // getGameTitleLogoBitmap.
        return 0;
    }

    @Override
    public Bitmap getGameTitleLogoBitmap() {
        Log.i(TAG, "getGameTitleLogoBitmap()");
        return GamePackageManager.getInstance().getGameTitleLogo(getContext());
    }

    @Override
    public int getLayoutResourceID() {
        Log.i(TAG, "getLayoutResourceID()");
        return getLayout();
    }

    @Override
    public void preparePageSettings() {
        Log.i(TAG, "preparePageSettings()");
        // Read before preparePageImages because it decides whether covers are set now or deferred
        // to the factory callback.
        multilayer = GamePackageManager.getInstance().multiLayeredForeground(getContext(), 0);

        preparePageImages();

    }

    private void preparePageImages() {

        // Both branches look up the same id, R.id.gameScratchView, whose view class differs
        // between the single-page and multi-page layouts.
        if (multiPage) {
            buttonNextPage = (Button) view.findViewById(R.id.buttonNextPage);
            buttonPreviousPage = (Button) view.findViewById(R.id.buttonPreviousPage);

            buttonNextPage.setOnClickListener(togglePage);
            buttonPreviousPage.setOnClickListener(togglePage);

            multiGameScratchView =
                    (MultiWScratchView) view.findViewById(R.id.gameScratchView);

            // Flat covers are ready images, so both pages are set at once; layered covers need the
            // factory and wait for the layout callback.
            if (!multilayer) {
                multiGameScratchView.setImage(
                        GamePackageManager.getInstance().getGameForegroundImageForPage(getContext(), 0),
                        GamePackageManager.getInstance().getGameForegroundImageForPage(getContext(), 1)
                );
            } else {
                onGameFactoryReadyListener = new OnGameFactoryReadyListener() {
                    @Override
                    public void onGameFactoryReady() {
                        // This runs from the layout callback after factory has been assigned, so
                        // makeCover has a factory to draw with.
                        multiGameScratchView.setImage(
                                factory.makeCover(0),
                                factory.makeCover(1)
                        );

                        onGameTicketDrawReady();
                    }
                };
            }

        } else {

            gameScratchView = (SimpleWScratchView) view.findViewById(R.id.gameScratchView);

            if (!multilayer) {
            gameScratchView.setImage(
                    GamePackageManager.getInstance().getGameForegroundImage(getContext())
            );
            } else {
                onGameFactoryReadyListener = new OnGameFactoryReadyListener() {
                    @Override
                    public void onGameFactoryReady() {
                        gameScratchView.setImage(factory.makeCover(0));

                        onGameTicketDrawReady();
                    }
                };
            }
            // Scratching stays off until the layout callback has drawn the background and enables
            // it again.
            gameScratchView.setEnabled(false);
        }

        // Registers the layout listener; the symbols come from the game data's content array.
        createBackgroundBitmapWithSymbols(((AbstractSimpleGameData) gameData).content);

        if (multiPage) {
            multiGameScratchView.setOnScratchStartListener(getOnScratchStartListener());
            multiGameScratchView.setOnReadyListener(getOnReadyListener());
        } else {
            gameScratchView.setOnScratchStartListener(getOnScratchStartListener());
            gameScratchView.setOnReadyListener(getOnReadyListener());
        }
    }

    @NonNull
    private WScratchView.OnScratchStartListener getOnScratchStartListener() {
        // The first scratch touch marks the controller's game as started.
        return new WScratchView.OnScratchStartListener() {
            @Override
            public void onStart() {
                ((GamePackageController) getGameController()).setGameStarted(true);
                Log.i(TAG, "WScratchView.OnScratchStartListener()");
            }
        };
    }

    @NonNull
    private WScratchView.OnReadyListener getOnReadyListener() {
        return new WScratchView.OnReadyListener() {
            @Override
            public void onReady() {
                Log.i(TAG, "WScratchView.OnReadyListener()");
            }
        };
    }

    private void onGameTicketDrawReady() {
        // Ends the loading state once the background, and any factory-made cover, are in place.
        dismissProgressDialog();
    }

    public int getLayout() {
        // Example: a package with 2 pages sets multiPage to true and picks the multi layout, while
        // 1 page or none gives the single-page layout.
        multiPage = GamePackageManager.getInstance().getGamePackage().getPages().size() > 1;

        return GamePackageManager.getInstance().getGamePackage().getPages().size() < 2 ? R.layout.fragment_game_package_stage : R.layout.fragment_game_package_stage_multi;
    }

    private void createBackgroundBitmapWithSymbols(String[] content) {
        Log.i(TAG, "createBackgroundBitmapWithSymbols()");
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the factory is built only once, not on
                // every later layout pass; the removal method name differs below API 16.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    view.getViewTreeObserver().
                            removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().
                            removeOnGlobalLayoutListener(this);
                }
                // The measured view size sets the size at which the factory draws its bitmaps.
                int w = view.getMeasuredWidth();
                int h = view.getMeasuredHeight();

                factory = new GamePackagePlayGroundFactory(getContext(), w, h, GamePackageManager.getInstance().getGamePackage(), content);
                factory.setIsMultiPage(multiPage);

                // Page 0, the front, is always drawn first; togglePage swaps in the other page.
                gamePackageBackgroundImage =
                        (ImageView) view.findViewById(R.id.gamePackageBackgroundImage);
                //DEFAULT - Front
                gamePackageBackgroundImage.setImageBitmap(factory.make(0));


                if (multiPage) {
                    multiGameScratchView.setEnabled(true);
                } else {
                    gameScratchView.setEnabled(true);
                }

                // With a layered cover the listener sets the cover and then dismisses the progress
                // dialog; otherwise the cover is already set and only the dialog is dismissed.
                if (onGameFactoryReadyListener != null) {
                    onGameFactoryReadyListener.onGameFactoryReady();
                } else {
                    onGameTicketDrawReady();
                }
            }
        });
    }

    @Override
    public void clearGameLayer() {
        Log.i(TAG, "clearGameLayer()");
        if (multiPage) {
            // postInvalidate requests a redraw so the cleared layer shows on screen.
            multiGameScratchView.clearCanvasAndDisableDrawing(true);
            multiGameScratchView.postInvalidate();
        } else {
            gameScratchView.clearCanvasAndDisableDrawing(true);
            gameScratchView.postInvalidate();
        }
    }

    @Override
    public void disableGamePlay() {
        Log.i(TAG, "disableGamePlay()");
        if (multiPage) {
            multiGameScratchView.setEnabled(false);
        } else {
            gameScratchView.setEnabled(false);
        }
    }

    /**
     * Shared by both page buttons, so each press flips to the other page whichever button was
     * pressed.
     */
    View.OnClickListener togglePage = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            togglePage();
        }
    };

    public int togglePage() {

        // Example: on page 1 a press shows the previous button, hides the next button, sets page 2
        // and draws factory page 1; a second press reverses all of it.
        if (currentPage == 1) {
            buttonPreviousPage.setVisibility(View.VISIBLE);
            buttonNextPage.setVisibility(View.GONE);
            currentPage = 2;
        } else {
            buttonPreviousPage.setVisibility(View.GONE);
            buttonNextPage.setVisibility(View.VISIBLE);
            currentPage = 1;
        }

        buttonNextPage.setEnabled(currentPage == 1);
        buttonPreviousPage.setEnabled(currentPage == 2);

        //FLIP BACKGROUND GAME IMAGE
        if (multiPage) {
            gamePackageBackgroundImage.setImageBitmap(factory.make(currentPage - 1));
        }
        // The scratch view switches its own cover page in step with the background.
        multiGameScratchView.togglePage();
        return currentPage;
    }

    public interface OnGameFactoryReadyListener {
        void onGameFactoryReady();
    }
}
