/*
 * Process-wide static holder for the current GameTicket and GameData, read and written through
 * plain getters and setters. TicketManager.postGameStart stores GameData here after a successful
 * purchase.
 */
package com.callavio.lastminutead.sorsjegyvilag.commons;

import com.callavio.lastminutead.sorsjegyvilag.database.realm.GameTicket;
import com.callavio.lastminutead.sorsjegyvilag.gamedata.GameData;

public class GameHelper {

    private static GameTicket gameTicket;

    public static GameTicket getGameTicket() {
        return gameTicket;
    }

    public static void setGameTicket(GameTicket gameTicket) {
        GameHelper.gameTicket = gameTicket;
    }

    private static GameData gameData;

    public static GameData getGameData() {
        return gameData;
    }

    public static void setGameData(GameData gameData) {
        GameHelper.gameData = gameData;
    }

}
