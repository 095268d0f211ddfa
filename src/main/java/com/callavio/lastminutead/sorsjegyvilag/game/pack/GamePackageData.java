package com.callavio.lastminutead.sorsjegyvilag.game.pack;

import com.google.gson.annotations.SerializedName;
import com.callavio.lastminutead.sorsjegyvilag.game.GameType;
import com.callavio.lastminutead.sorsjegyvilag.game.abstractgame.AbstractSimpleGameData;

public class GamePackageData extends AbstractSimpleGameData {

    @SerializedName("content")
    public String[] content;
    @SerializedName("win")
    public Win win;
    @SerializedName("id")
    int id = -1;
    private GameType gameType;

    @Override
    public int getGameID() {
        return id;
    }

    @Override
    public int getGameWinPoints() {
        return win == null ? 0 : win.pointsToWin;
    }

    @Override
    public int getGameWinCoins() {
        return win == null ? 0 : win.moneyToWin;
    }

    @Override
    public GameType getGameType() {
        return gameType;
    }

    @Override
    public void setGameType(GameType gameType) {
        this.gameType = gameType;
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
