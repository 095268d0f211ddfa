package com.callavio.lastminutead.sorsjegyvilag.game.pack;

import com.google.gson.annotations.SerializedName;
import com.callavio.lastminutead.sorsjegyvilag.game.abstractgame.AbstractSimpleGameData;

/**
 * The JSON fields (content, win, id) and the game type are the parent's, with their getters;
 * Gson takes each name once.
 */
public class GamePackageData extends AbstractSimpleGameData {

    @Override
    public int getGameWinPoints() {
        return win == null ? 0 : win.pointsToWin;
    }

    @Override
    public int getGameWinCoins() {
        return win == null ? 0 : win.moneyToWin;
    }

    @Override
    public boolean isGameWon() {
        // Both amounts must be positive, so points without coins, or coins without points, count
        // as not won. A missing "win" object gives 0 for both and so never wins.
        return getGameWinPoints() > 0 && getGameWinCoins() > 0;
    }

    public class Win {

        @SerializedName("won_points")
        public int pointsToWin;
        @SerializedName("won_money")
        public int moneyToWin;
        @SerializedName("where")
        public String where;
    }

}
