/*
 * Game controller for the package game: it is built from a GameFragment, answers a reload by
 * restarting the shared GameTicketManager, and turns the game data's won flag into a GameResult.
 */
package com.callavio.lastminutead.sorsjegyvilag.game.pack;

import com.callavio.lastminutead.sorsjegyvilag.fragments.games.GameFragment;
import com.callavio.lastminutead.sorsjegyvilag.game.GameResult;
import com.callavio.lastminutead.sorsjegyvilag.game.abstractgame.AbstractSimpleGameData;
import com.callavio.lastminutead.sorsjegyvilag.gamectrl.GameController;
import com.callavio.lastminutead.sorsjegyvilag.manager.GameTicketManager;

public class GamePackageController extends GameController {

    private boolean prizeAdded = false;

    public GamePackageController(GameFragment fragment) {
        super(fragment.getActivity(), fragment, null);
    }

    @Override
    public void reloadGame() {
        GameTicketManager.getInstance().restart();
    }

    @Override
    public synchronized GameResult getGameTicketResult() {
        GameResult gameResult = GameResult.NOT_WON;
        // The result starts at NOT_WON and becomes WON only when the data reports a win; the cast
        // throws if the game data is not an AbstractSimpleGameData.
        AbstractSimpleGameData packageData = (AbstractSimpleGameData) getGameData();

        if (packageData.isGameWon()) {
            gameResult = GameResult.WON;
        }
        return gameResult;

    }
}
