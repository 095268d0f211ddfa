package com.callavio.lastminutead.sorsjegyvilag.game;

/**
 * A mini-játékok eseményeit fogadó interface: nem nyert, nyert, játék vége elfogyott érmékkel,
 * kilépés, illetve nincs elég érme a játékhoz. Az események a játék azonosítóját és az érmék számát adják át.
 */
public interface GameEventsListener {
    public void onGameNotWon(String gameID, int missedCoins);
    public void onGameWon(String gameID, int winCoins);
    public void onGameEndWithNotEnoughCoinsToPlay(String gameID, int missedCoins);
    /**
     * onGameExit is the only event that carries no game ID or coin count.
     */
    public void onGameExit();
    public void onNotEnoughCoinsToPlay(String gameID, int coins);
}
