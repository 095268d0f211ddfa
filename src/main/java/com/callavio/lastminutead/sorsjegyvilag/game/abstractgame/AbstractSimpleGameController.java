/*
 * Decides a ticket's outcome from the controller's game data, which must be an
 * AbstractSimpleGameData or the cast throws ClassCastException.
 */
package com.callavio.lastminutead.sorsjegyvilag.game.abstractgame;

import android.app.Activity;

import com.callavio.lastminutead.sorsjegyvilag.fragments.games.GameFragment;
import com.callavio.lastminutead.sorsjegyvilag.game.GameResult;
import com.callavio.lastminutead.sorsjegyvilag.game.GameType;
import com.callavio.lastminutead.sorsjegyvilag.gamectrl.GameController;

abstract public class AbstractSimpleGameController extends GameController {

    private boolean prizeAdded = false;

    public AbstractSimpleGameController(Activity mainActivity, GameFragment gameFragment, GameType gameType) {
        super(mainActivity, gameFragment, gameType);
    }

    @Override
    synchronized public GameResult getGameTicketResult() {
        GameResult result = GameResult.NOT_WON;

        AbstractSimpleGameData gameData = (AbstractSimpleGameData) getGameData();
        if(gameData.isGameWon()) {
            result = GameResult.WON;
        }
        return result;
    }
}
