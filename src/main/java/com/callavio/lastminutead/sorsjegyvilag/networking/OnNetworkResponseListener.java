/*
 * Defines the callback contracts through which network results reach the app. A base
 * OnResponseListener has generic error, success and completion hooks, and feature-specific
 * sub-interfaces extend it. An implementer of any sub-interface must therefore supply every base
 * method as well as its own. The outer interface has no members and only groups these types.
 */
package com.callavio.lastminutead.sorsjegyvilag.networking;

import com.callavio.lastminutead.sorsjegyvilag.database.QuestionnaireData;
import com.callavio.lastminutead.sorsjegyvilag.database.Questionnaires;
import com.callavio.lastminutead.sorsjegyvilag.database.Score;
import com.callavio.lastminutead.sorsjegyvilag.database.Toplist;
import com.callavio.lastminutead.sorsjegyvilag.database.User;
import com.callavio.lastminutead.sorsjegyvilag.gamedata.GameData;

public interface OnNetworkResponseListener {
	
	public interface OnResponseListener {


        /**
         * Each generic hook comes as a String overload and an int overload. Both also pass an
         * untyped data object.
         */
        public void onError(String errors, Object data);

		public void onError(int errors, Object data);
		
		public void onSucces(String status, Object data);
		
		public void onSucces(int errors, Object data);
		
		/**
		 * These three hooks each take only one String, named errors whatever it carries.
		 */
		public void onRequestCompleted(String errors);
		public void onSuccesWithLongMessage(String errors);
		public void onNewVersionIsAvailable(String errors);
	}

	/**
	 * Its three methods pair with the three registration status values in
	 * NetworkConst.ServerResponse.
	 */
	public interface OnRegistrationListener extends OnResponseListener {

		public void onUserRegisterdSuccess(String status);

		public void onUserRegistrationFailed(String status);

		public void onUserRegistrationDuplicate(String status);
	}
	
	public interface OnLoginListener extends OnResponseListener {

		/**
		 * The only login callback that carries more than a status: it also gets the numeric user
		 * id and the auth token.
		 */
		public void onLoginSuccess(String status, int userId, String authToken);
		
		public void onLoginFailed(String status);
		
		public void onLoginAccountDeleted(String status);
		
		public void onForgotPasswordResponse(String status);
	}
	
	public interface OnUserProfileManagingListener extends OnResponseListener {

		public void onUserProfileResponse(User user);
		
		public void onUserProfileUpdated(String status);
		
		public void onLoginPasswordChanged(String status);
		
		public void onDMSubscribeStateChanged(String state);
	}
	
	public interface OnQuestionnairesResponseListener extends OnResponseListener {

		public void onQuestionnaireListResponse(Questionnaires questionnaires);
		
		public void onQuestionnaireDataResponse(QuestionnaireData data);
	}
	
	public interface OnGameNetworkEventsListener extends OnResponseListener {

		public void onNewGameDataResponse(GameData data);
		
		public void onLotteryTickegBuyingSuccess(String successMessage);
				
		public void onLotteryTicketDescriptionResponse(String ticketDescription);
	}
	
	/**
	 * Its six methods match the six game-submission status values in NetworkConst.ServerResponse
	 * one-to-one.
	 */
	public interface OnGameCompleteResponseListener extends OnResponseListener {
		
		public void onMissingGameId(String status);
		
		public void onMissingTimestamp(String status);
		
		public void onGameNotFound(String status);
		
		public void onGameFailedToEvaluate(String status);
		
		public void onGameFailedtoSave(String status);
		
		public void onGameSubmitSuccess(String status);
	}
	
	/**
	 * Score and toplist results arrive here, separate from the profile callbacks.
	 */
	public interface OnPointsAndCoinsManagingListener extends OnResponseListener {

		public void onUsersScoreResponse(Score score);
		
		public void onToplistResponse(Toplist toplist);
	}
}
