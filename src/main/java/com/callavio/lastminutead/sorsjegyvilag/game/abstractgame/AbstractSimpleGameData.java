/*
 * Gson-mapped ticket data: JSON keys id, content, win and isPurchaseSuccess fill the fields, while
 * gameType has no annotation and must be set with setGameType before any getGameType call.
 */
package com.callavio.lastminutead.sorsjegyvilag.game.abstractgame;

import com.google.gson.annotations.SerializedName;
import com.callavio.lastminutead.sorsjegyvilag.game.GameType;
import com.callavio.lastminutead.sorsjegyvilag.gamedata.GameData;

public class AbstractSimpleGameData implements GameData {
    @SerializedName("id")
    int id = NO_GAME_ID;

    @SerializedName("content")
    public String[] content;

    @SerializedName("win")
    public Win win;

    @SerializedName("isPurchaseSuccess")
    public boolean isPurchaseSuccess;

    @Override
    public int getGameID() {
        return id;
    }

    @Override
    public boolean isPurchaseSuccess() {
        return isPurchaseSuccess;
    }

    @Override
    public int getGameWinPoints() {
        // A missing win object counts as 0 points; getGameWinCoins does the same for money.
        return win == null ? 0 : win.pointsToWin;
    }

    @Override
    public int getGameWinCoins() {
        return win == null ? 0 : win.moneyToWin;
    }

    private GameType gameType;

    @Override
    public GameType getGameType() {
        return gameType;
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    /**
     * Both amounts must be positive. For example, 10 points with 0 money is not a win.
     */
    public boolean isGameWon() {
        return getGameWinPoints() > 0 && getGameWinCoins() > 0;
    }

    /**
     * A non-static inner class, so each Win is tied to an enclosing AbstractSimpleGameData
     * instance.
     */
    public class Win {
        @SerializedName("won_points")
        public int pointsToWin;

        @SerializedName("won_money")
        public int moneyToWin;

        @SerializedName("where")
        public String where;
    }
}
