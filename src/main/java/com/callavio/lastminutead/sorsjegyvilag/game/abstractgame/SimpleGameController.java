/*
 * Concrete controller that both fragments create; reloadGame does nothing, and ticket results come
 * from AbstractSimpleGameController's win check.
 */
package com.callavio.lastminutead.sorsjegyvilag.game.abstractgame;

import android.app.Activity;

import com.callavio.lastminutead.sorsjegyvilag.fragments.games.GameFragment;
import com.callavio.lastminutead.sorsjegyvilag.game.GameType;

public class SimpleGameController extends AbstractSimpleGameController {
    public SimpleGameController(Activity mainActivity, GameFragment gameFragment, GameType gameType) {
        super(mainActivity, gameFragment, gameType);
    }

    @Override
    public void reloadGame() {
    }
}
