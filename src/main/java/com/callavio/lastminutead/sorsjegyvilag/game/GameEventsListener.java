package com.callavio.lastminutead.sorsjegyvilag.game;

/**
 * A mini-játékok eseményeit fogadó interface: nem nyert, nyert, játék vége elfogyott érmékkel,
 * kilépés, illetve nincs elég érme a játékhoz. Az események egy üzenetet és a párbeszédablak címének szövegazonosítóját adják át.
 */
public interface GameEventsListener {
    public void onGameNotWon(String uiMessage, int dialogTitle);
    public void onGameWon(String uiMessage, int dialogTitle);
    public void onGameEndWithNotEnoughCoinsToPlay(String uiMessage, int dialogTitle);
    /**
     * onGameExit is the only event that carries no message or dialog title.
     */
    public void onGameExit();
    public void onNotEnoughCoinsToPlay(String uiMessage, int dialogTitle);
}
