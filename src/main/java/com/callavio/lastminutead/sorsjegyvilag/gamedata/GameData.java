/*
 * Read-only description of one game: its id, type, win rewards in points and coins, and purchase
 * success.
 */
package com.callavio.lastminutead.sorsjegyvilag.gamedata;

import com.callavio.lastminutead.sorsjegyvilag.game.GameType;

public interface GameData {

	public static final int NO_GAME_ID = -1;

	public int getGameID();

	public GameType getGameType();

	public int getGameWinPoints();

	public int getGameWinCoins();

	public boolean isPurchaseSuccess();
}
