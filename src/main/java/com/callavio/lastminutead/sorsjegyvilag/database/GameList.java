/*
 * Gson-mapped list of games, each with an enum type, a Hungarian name and a price. It can be
 * serialized back to JSON and searched for a game's price by type.
 */
package com.callavio.lastminutead.sorsjegyvilag.database;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.callavio.lastminutead.sorsjegyvilag.game.GameType;

import java.util.List;

public class GameList {

    @SerializedName("games")
    List<Game> games;

    public List<Game> getGames() {
        return games;
    }

    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public int getGamePriceByType(GameType gameType) {
        for (Game game : games) {
            // Enum constants are singletons, so == matches by type; the first matching game wins,
            // and a null nameEN never matches.
            if (game.nameEN == gameType) {
                return game.price;
            }
        }
        // -1 means no game of that type is in the list.
        return -1;
    }

    public class Game {
        @SerializedName("name_en")
        public GameType nameEN;
        @SerializedName("name_hu")
        public String nameHU;
        @SerializedName("price")
        public int price;
    }
}
