/*
 * Gson-mapped score counters: all_points, points, and the money key, which is held in coins. The
 * increase and decrease methods are synchronized on the instance, while the getters and setters
 * are not.
 */
package com.callavio.lastminutead.sorsjegyvilag.database;

import com.google.gson.annotations.SerializedName;

public class Score {

    private static final String TAG = "Score";

    @SerializedName("all_points")
    int allPoints;
    @SerializedName("points")
    int points;
    @SerializedName("money")
    int coins;

    /**
     * No bound is checked, so a large sum can overflow and wrap around.
     */
    public synchronized void incraseCoins(int moneyToWin) {
        coins += moneyToWin;
    }

    /**
     * Only points changes; allPoints is left as it is.
     */
    public synchronized void incrasePoints(int pointsToWin) {
        points += pointsToWin;

    }

    /**
     * Coins can go negative, e.g. 250 minus 300 gives -50.
     */
    public synchronized void decraseCoins(int cointsToDecrase) {
        coins -= cointsToDecrase;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    @Override
    public String toString() {
        // E.g. coins 5, points 10 and allPoints 40 give "Coins: 5, Points: 10, All Points: 40".
        return "Coins: " + coins + ", Points: " + points + ", All Points: " + allPoints;
    }

    public int getAllPoints() {
        return allPoints;
    }

    public void setAllPoints(int allPoints) {
        this.allPoints = allPoints;
    }

}
