/*
 * Maps each kind of text reply to the JSON field that holds its text. Most constants share "desc",
 * so the key alone cannot tell them apart; the constant itself identifies the request.
 */
package com.callavio.lastminutead.sorsjegyvilag.networking;

public enum ResponseKey {

	ASZF 					("aszf"),
	JSZF 					("jszf"),
	QUESTIONNARIE_WC    	("text"),	
	GAME_PHARAO_DESC    	("desc"),
	GAME_MUFFIN_MANIA_DESC  ("desc"),
	GAME_FISHFRIENDS_DESC   ("desc"),
	GAME_CARAT_CLUB_DESC    ("desc"),
	GAME_BUKSZA_DESC   	    ("desc"),
	GAME_GAME36_DESC   	    ("desc"),
	GAME_WINNER_FOUR_DESC   ("desc"),
	GAME_ROULETTE_ROYAL_DESC("desc"),
	GAME_VEGAS_DESC         ("desc"),
	GAME_SZUPERBANKO_DESC   ("desc"),
	GAME_BAKANCSLISTA_DESC  ("desc"),
	TOPLIST_HELP    	("desc"),
	BUY_COINS_HELP    	("desc"),
	GAMES_DESC    	    ("desc"),
	REGISTRATION_TITLE  ("desc"),
	DESC_SCHEME         ("desc");
	
	ResponseKey(String jsonKey) {
		key = jsonKey;
	}
	
	/**
	 * Set once by the constructor and read directly, with no getter.
	 */
	public String key;
}
