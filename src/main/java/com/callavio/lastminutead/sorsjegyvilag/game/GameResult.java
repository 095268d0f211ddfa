package com.callavio.lastminutead.sorsjegyvilag.game;

/**
 * A mini-játék lehetséges kimenetelei, és a játék végén választható döntések.
 */

public enum GameResult {
    /**
     * Each outcome combines the win state with whether the player ran out of coins.
     */
    WON,
    NOT_WON,
    NOT_WON_AND_OUT_OF_COINS,
    WON_AND_OUT_OF_COINS,
    ;

    public enum GameOverDecision{
        PLAY_AGAIN,
        PLAY_ANOTHER,
        EXIT,
        BUY_COINS,
        SHOW_QUESTIONS,
    }
}
