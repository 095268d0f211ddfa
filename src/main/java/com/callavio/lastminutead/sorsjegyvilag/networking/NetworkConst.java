/*
 * Collects the backend endpoint addresses, all built on SERVER_HOST, together with the JSON keys
 * and status strings that replies carry. Templates with %1$d, %2$d or %1$s placeholders are filled
 * with String.format, using ids and names in argument order. Some questionnaire templates place
 * %2$d before %1$d, so the second argument appears earlier in the path. The nested ServerResponse
 * class holds the field names and the exact status values a reply may contain.
 */
package com.callavio.lastminutead.sorsjegyvilag.networking;

import com.callavio.lastminutead.sorsjegyvilag.BuildConfig;

public class NetworkConst {

	/**
	 * Comes from the generated BuildConfig, so the host is fixed at build time and every address
	 * below is a plain string once the class loads.
	 */
	public static final String SERVER_HOST = BuildConfig.HOST + "/api";

	//***********************  LOGIN API ********************************


	//Register
	public static final String URL_SING_UP_POST = SERVER_HOST + "/login/register2.json";
 
	//Login
	public static final String URL_SING_IN_POST = SERVER_HOST + "/login.json";
 
	//ASZF Info
	public static final String URL_ASZF_GET = SERVER_HOST + "/login/aszf.json";
 
	//JSZF Info
	public static final String URL_JSZF_GET = SERVER_HOST + "/login/jszf.json";
 
	//Register text
	public static final String URL_REG_TITLE = SERVER_HOST + "/login/regtext.json";
 
	//Forgot Password
	public static final String URL_FORGOT_PSSW_POST = SERVER_HOST + "/login/password.json";


	// ******************* CUSTOMER PROFILE API **************************
	//Get user profile
	public static final String URL_PROFILE_GET = SERVER_HOST + "/customer/details/%1$d.json";

	//Update user profile
	public static final String URL_PROFILE_UPDATE_POST = SERVER_HOST + "/customer/details/%1$d.json";

	//Change user password
	public static final String URL_PROFILE_CHANGE_PSSW_PUT = SERVER_HOST + "/customer/password/%1$d.json";

	//User direct marketing subscription
	public static final String URL_PROFILE_DM_REGISTER_POST = SERVER_HOST + "/customer/dm/%1$d.json";

	//User coins and points
	public static final String URL_USER_COINS_AND_POINTS_GET = SERVER_HOST + "/customer/score/%1$d.json";


	// ****************** SORSJEGY ********************************
    //GSurvey questionnaires
	//Get questionnaire lists
	public static final String URL_GSURVEY_LIST_POST = SERVER_HOST + "/gsurvey/index/%1$d.json";

	//Get new questionnaire data
	public static final String URL_GSURVEY_START_POST = SERVER_HOST + "/gsurvey/start.json";

	//Get questionnaire sheet
	public static final String URL_GSURVEY_SHEET_POST = SERVER_HOST + "/gsurvey/sheet/%1$d/%2$d.json";

	//Send user choose answers to server
	public static final String URL_GSURVEY_ANSWER_POST = SERVER_HOST + "/gsurvey/answer/%1$d/%2$d/%3$d.json";
	
	//Game List
	public static final String URL_GAME_LIST = SERVER_HOST + "/game/index.json";

	//Game Start
	public static final String URL_STARTED_GAME_POST = SERVER_HOST + "/game/start/%1$d.json";

	//Game Submit
	public static final String URL_SUBMIT_GAME_POST = SERVER_HOST + "/game/submit/%1$d.json";

	//Game Exit
	public static final String URL_EXIT_GAME_POST = SERVER_HOST + "/game/exit/%1$d.json";
	
	//Scratch game POST data
	public static final String URL_GAME_SCRATCH_DATA_POST = SERVER_HOST + "/game/scratching/%1$d.json";
	
	//New games
	public static final String URL_NEW_GAME_CARAT_CLUB = SERVER_HOST + "/game/new/carat_club/%1$d.json";
	public static final String URL_NEW_GAME_ROULETTE_ROYAL = SERVER_HOST + "/game/new/roulette_royal/%1$d.json";
	public static final String URL_NEW_GAME_FISHFRIENDS = SERVER_HOST + "/game/new/fishfriends/%1$d.json";
	public static final String URL_NEW_GAME_MUFFIN_MANIA = SERVER_HOST + "/game/new/muffin_mania/%1$d.json";
	public static final String URL_NEW_GAME_GAME36 = SERVER_HOST + "/game/new/haromszor_hat/%1$d.json";
	/**
	 * Generic form of the per-game URLs above. %1$s takes the game name and %2$d the numeric id,
	 * so String.format(URL_NEW_GAME_URL_SCHEMA, "fishfriends", 7) ends in
	 * /game/new/fishfriends/7.json.
	 */
	public static final String URL_NEW_GAME_URL_SCHEMA = SERVER_HOST + "/game/new/%1$s/%2$d.json";
	
	//Get exact scheme information
	public static final String URL_GAME_DESCRIPTION_CARAT_CLUB =SERVER_HOST +  "/game/desc/carat_club.json";
	public static final String URL_GAME_DESCRIPTION_ROULETTE_ROYAL =SERVER_HOST +  "/game/desc/roulette_royal.json";
	public static final String URL_GAME_DESCRIPTION_FISHFRIENDS =SERVER_HOST +  "/game/desc/fishfriends.json";
	public static final String URL_GAME_DESCRIPTION_MUFFIN_MANIA =SERVER_HOST +  "/game/desc/muffin_mania.json";
	public static final String URL_GAME_DESCRIPTION_GAME36 =SERVER_HOST +  "/game/desc/haromszor_hat.json";
	/**
	 * The name-only version of the generic template. It takes a game name and no id, so
	 * String.format(URL_GAME_DESCRIPTION_URL_SCHEMA, "muffin_mania") ends in
	 * /game/desc/muffin_mania.json.
	 */
	public static final String URL_GAME_DESCRIPTION_URL_SCHEMA =SERVER_HOST +  "/game/desc/%1$s.json";
	
	//Main Game Page help text
	public static final String URL_GAME_MAIN_HELP =  SERVER_HOST + "/game/info.json";

	// **********************QUESTIONNAIRE **************************
	//Get Welcome message text
	public static final String URL_QUESTIONNAIRE_WELCOME_GET = SERVER_HOST + "/question/start.json";

	//Get questionnare of user choice
	public static final String URL_QUESTIONNAIRE_SHEET_GET = SERVER_HOST + "/question/sheet/%2$d/%1$d.json";

	//Get all questionnaire questions
	public static final String URL_QUESTIONNAIRE_LIST_GET = SERVER_HOST + "/question/index/%1$d.json";
	
	//Send to the server questionnaire result
	public static final String URL_QUESTIONNAIRE_RESULT_POST =  SERVER_HOST + "/question/answers/%2$d/%1$d.json"; 

	// TOP LIST
	//Get list of top users
	public static final String URL_TOPLIST_GET = SERVER_HOST + "/customer/toplist/%1$d.json";

	//Get toplist help text
	public static final String URL_TPLIST_HELP = SERVER_HOST + "/customer/toplistinfo.json";

	// COINS API

	//Get coin values
	public static final String URL_PURCHASABLE_COIN_SETTINGS = SERVER_HOST + "/purchase/coinsettings.json";
	
	//Inform server about successful purchase
	public static final String URL_COIN_PURCHASE_SUCCESS = SERVER_HOST + "/purchase/coinpurchased/%1$d/%2$d.json";
	
	//Get TEXT for buy coins
	public static final String URL_BUY_COINS_HELP =  SERVER_HOST +"/purchase/info.json";


	/**
	 * Unlike the other endpoints, this path has no .json suffix and no placeholder.
	 */
	public static final String URL_GET_DM_INFO = SERVER_HOST +"/customer/dminfo";

	/**
	 * Field name under which a reply body may carry an error message.
	 */
	public static final String SERVER_RESPONSE_ERROR_KEY = "error";
	
	/**
	 * These two are absolute addresses and do not depend on SERVER_HOST.
	 */
	public static final String APPLICATION_URL = "http://www.lottery-operator.example/app";
	
	public static final String FACEBOOK_ICON_URL = "http://assets.agency.example/assets/img/app_icon.png";
	
	/**
	 * Groups the JSON field names read from replies and the string values the status field may
	 * hold. The values are case-sensitive text, so they must match the server's output exactly.
	 */
	public static class ServerResponse {
		
		public static final String KEY_STATUS = "status";
		public static final String KEY_MESSAGE = "message";
		public static final String KEY_TOKEN = "auth_token";
		/**
		 * Protected, unlike its siblings, so it is visible only inside this package and to
		 * subclasses.
		 */
		protected static final String KEY_TEXT = "text";
		
		// Login 
		public static final String LOGN_SUCCESS = "login_ok";
		public static final String LOGN_ERROR = "login_fail";	
		/**
		 * Two distinct values mark a deleted account: this one and FORGOT_PASSWORD_LOGIN_DELETED
		 * below.
		 */
		public static final String LOGIN_DELETED = "login_deleted";
		/**
		 * The status for a profile update, kept here with the login statuses.
		 */
		public static final String USER_PROFILE_MODIFIED_SUCCESS = "update_ok";
		
		//Forgot password
		public static final String FORGOT_PASSWORD_NO_USER = "customer_not_found";
		public static final String FORGOT_PASSWORD_RESET_SUCCESS = "customer_password_reseted";
		public static final String FORGOT_PASSWORD_LOGIN_DELETED = "customer_deleted";
		public static final String PASSWORD_CHANGED_SUCCESS = "customer_password_changed";
		
		//Registration
		public static final String REGISTRATION_SUCCESS = "reg_ok";
		public static final String REGISTRATION_FAILED = "reg_fail";
		/**
		 * Separate from REGISTRATION_FAILED, so a duplicate can be handled apart from other
		 * failures.
		 */
		public static final String REGISTRATION_DUPLICATE = "reg_double";
		
		// Questionnaire
		public static final String QUESTIONNAIRES_SENT_SUCCESS = "saved_all_answers";
		
		//GameResult
		public static final String SUBMIT_GAME_MISSING_GAMEID = "missing_game_id";
		public static final String SUBMIT_GAME_MISSING_TIMESTAMP = "missing_timestamps";
		public static final String SUBMIT_GAME_MISSING_GAME = "game_not_found";
		public static final String SUBMIT_GAME_FAILED_TO_EVALUATE = "game_failed_to_evaluate";
		public static final String SUBMIT_GAME_FAILED_TO_SAVE = "game_failed_to_save";
		/**
		 * The only non-error submission status. Each of the five values above names one specific
		 * failure.
		 */
		public static final String SUBMIT_GAME_SUCCESS = "game_submit_ok";		
	}
}
