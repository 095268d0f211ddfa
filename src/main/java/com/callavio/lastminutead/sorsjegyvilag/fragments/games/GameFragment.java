package com.callavio.lastminutead.sorsjegyvilag.fragments.games;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.TicketApp;
import com.callavio.lastminutead.sorsjegyvilag.activities.GameResultDialogActivity;
import com.callavio.lastminutead.sorsjegyvilag.fragments.ModelFragment;
import com.callavio.lastminutead.sorsjegyvilag.game.GameEventsListener;
import com.callavio.lastminutead.sorsjegyvilag.game.GameResult;
import com.callavio.lastminutead.sorsjegyvilag.gamectrl.GameController;
import com.callavio.lastminutead.sorsjegyvilag.gamedata.GameData;
import com.callavio.lastminutead.sorsjegyvilag.navigation.NavigationListener;
import com.callavio.lastminutead.sorsjegyvilag.navigation.Page;

import java.util.Locale;

public abstract class GameFragment extends ModelFragment implements GameEventsListener, NavigationListener
{
	protected final String TAG = GameFragment.class.getSimpleName();
	
	/**
	 * Az aktuális játékhoz rendelt játék adatai
	 */
	public GameData gameData;
	
	
	/**
	 * Játékot vezérlõ objektum referenciája
	 */
	private GameController gameController;
	
	/**
	 * Címkép bitmap
	 */
	private Bitmap titleBitmap;
	
	/**
	 * Címkép resource
	 */
	private int titleResource;

	public Button gamePlayCheckingButton;
	
	/**
	 * When this constructor is used, gameData stays null until it is set from outside.
	 */
	public GameFragment()
	{
		super();
	}
	
	/**
	 * This constructor does not call the controller setup. The controller is still created only in
	 * onAttach.
	 */
	public GameFragment(GameData gameData)
	{
		this.gameData = gameData;
	}
	
	/**
	 * játék címét tartalmazó kép (bmp) lekérdezése
	 * @return játék címét tartalmazó kép (bmp)
	 */
	public Bitmap getGameTitleLogoBitmap()
	{
		return null;
	}
	
	@Override
	public boolean showAD() {
		
		return false;
	}
	
	/**
	 * Játékot vezérlõ objektum lekérése
	 * @return játékot vezérlõ objektum
	 */
	public GameController getGameController()
	{
		return this.gameController;
	}
	
	/**
	 * A lottószelvény vizsgálatakor dobott eseményt lekezelõ metódus. Elõször ellenõrzi a metódus,  hogy csak abban az esetben vizsgálja a
	 * metódus az aktuális gameController példányt, ha kezdetét vette már a játék. 
	 */
	public void checkLotteryTickect()
	{
		// A finished game is handled first and shows nothing. A game not yet started gets an
		// alert, and only a started, unfinished game reaches the controller's check.
		if(gameController.isGameComplete()){
			Log.i(TAG, "Game not complete.");
		} else if(!gameController.isGameStarted()){
			Log.i(TAG, "Game not started.");
			/* 
			 * Ha a játék gameController-ben "isGameStarted" értéke hamis akkor 
			 * üzenetet küldünk hogy a játék nem kezdõdött még el.
			 */
			new AlertDialog.Builder(this.getActivity())
						   .setTitle(R.string.game_dialog_title_alert)
						   .setMessage(getString(R.string.game_not_started))
						   .setPositiveButton(android.R.string.ok, null)
						   .setCancelable(false)
						   .show();
		} else {
			Activity act = getActivity();
			if(act == null) act = TicketApp.currentActivity;
			gameController.checkLotteryTickect();
		}
	}
	
	
	/**
	 * Játékot vezérlõ objektum létrehozása; az onAttach hívja meg.
	 * @return a játékot vezérlõ objektum
	 */
	public abstract GameController setGameController();
	
	/**
	 * Címkép erõforrás azonosítójának lekérdezése
	 * @return Címkép erõforrás azonosítója
	 */
	public abstract int getGameTitleLogo();
	
	
	@SuppressLint("InlinedApi")
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		
		// The controller is created here, so onStart, checkLotteryTickect and every dialog handler
		// that calls it rely on the fragment having been attached first.
		this.gameController = setGameController();
		
		titleResource = getGameTitleLogo();
		titleBitmap = getGameTitleLogoBitmap();
	}	
	
	 
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// A non-zero resource id wins. The bitmap is used only when getGameTitleLogo returns 0,
		// and the base getGameTitleLogoBitmap returns null.
		if (titleResource != 0)
			lotteryTicketApp.getNavigation().setTitleImage(titleResource);
		else lotteryTicketApp.getNavigation().setTitleImage(titleBitmap);
		
		/**
		 * Szelvény ellenõrzése gomb megjelenítése és eseménykezelõjének beállítása
		 */
		
		try{
		// The check button belongs to the activity layout, not this fragment's view. Any failure
		// here, such as the id not being found, is caught and logged so the game screen still
		// opens.
		this.gamePlayCheckingButton = (Button) getActivity().findViewById(R.id.gamePlayCheckingButton);
		this.gamePlayCheckingButton.setVisibility(View.VISIBLE);
		this.gamePlayCheckingButton.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View button1) {
				  
				  checkLotteryTickect();  
				  
			  }
		});
		}
		catch(Exception e){
			Log.e(TAG, "Cannot load new game: \n"+e.getMessage());
		}
	}
	
	public void onStart()
	{
		super.onStart();
			
		// While this game is shown, navigation is told to notify the fragment, which routes page
		// changes through beforeChangePage.
		getTicketApp().getNavigation().setMustNotifyFragment(true);
	}
	
	
	@Override
	public void onDetach() 
	{	
		 try {    
			// Wrapped in try so a failure reaching the navigation does not stop super.onDetach
			// from running.
			getTicketApp().getNavigation().setMustNotifyFragment(false);
		  } catch (Exception e) {
			e.printStackTrace();
		  }
		super.onDetach();
	}
	
	@Override
	public void onDestroy()
	{
		try{
			getTicketApp().getNavigation().setMustNotifyFragment(true);
		  } catch (Exception e){
			e.printStackTrace();
		  } 
		super.onDestroy();
	}

	
	/**
	 * Megerõsítõ párbeszédablak a játék megszakításáról
	 */
	private void showConfirmDialog(final Handler handler)
	{
		// The dialog is built on the UI thread because this may be called from another thread.
		// Whichever button is pressed passes the same handler back to allowPageChange.
		getActivity().runOnUiThread(new Runnable() 
		{ 
			@Override
			public void run()
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.game_dialog_title_alert)
					.setMessage(getString(R.string.game_play_aborting_message))
					.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() 
					{
					   @Override
					   public void onClick(DialogInterface dialog, int which) 
					   { 
						   allowPageChange(handler, false); 
					   }
					})
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
					{
					   @Override
					   public void onClick(DialogInterface dialog, int which) 
					   {   
						   // The game is aborted before the page change is allowed, so the
						   // controller has recorded the abort by the time the next page loads.
						   gameController.gameAborted();
						   allowPageChange(handler, true); 
					   }
					});
				 dialog.setCancelable(false);
				 AlertDialog alert = dialog.create();
				 alert.setCanceledOnTouchOutside(false);
				 alert.show();
			}
		});
		
	}
	
	@Override
	public void beforeChangePage(Page currentPage, Page nextPage, Handler handler) 
	{
		// Until the bought ticket's result is in, leaving the page asks first.
		if (!gameController.isGameComplete())
		{
			showConfirmDialog(handler);
			return;
		}
		// The game layer is cleared before the page change is allowed.
		clearGameLayer();
		allowPageChange(handler, true);
	}
	
	@Override
	public void onPageChanged(Page previousPage, Page currentPage) 
	{
		
	}
	
	@Override
	public void onMenuAppears(Page currentPage) 
	{
		
	}
	
	@Override
	public void onShareButtonClicked(Page currentPage) 
	{
		
	}

	@Override
	public void onHelpButtonClicked(Page currentPage) 
	{
		super.onHelpButtonClicked(currentPage);
	}
	
	/**
	 * Hibaüzenetek fogadását szolgáló metódus
	 * @param message hibaüzenet szövegével megegyezõ karakterlánc
	 * @param parameter üzenet paraméterobjektuma (megadása esetén az üzenet ezt is tartalmazza)
	 */
	@Override
	public void onError(String message, Object parameter) 
	{
		
	}
	
	/**
	 * Hibaüzenetek fogadását szolgáló metódus
	 * @param message hibaüzenet szövegével megegyezõ eforrás-azonosító
	 * @param parameter üzenet paraméterobjektuma (megadása esetén az üzenet ezt is tartalmazza)
	 */
	@Override
	public void onError(int message, Object parameter) 
	{
		
	}
	
	/**
	 * Sikerüzenetek fogadását szolgáló metódus
	 * @param message sikerüzenet szövegével megegyezõ karakterlánc
	 * @param parameter üzenet paraméterobjektuma (megadása esetén az üzenet ezt is tartalmazza)
	 */
	@Override
	public void onSucces(String message, Object parameter) 
	{
		
	}
	
	/**
	 * Sikerüzenetek fogadását szolgáló metódus
	 * @param message sikerüzenet szövegével megegyezõ erõforrás-azonosító
	 * @param parameter üzenet paraméterobjektuma (megadása esetén az üzenet ezt is tartalmazza)
	 */
	@Override
	public void onSucces(int message, Object parameter) 
	{

	}
	
	
	/**
	 * Hosszabb õs metódus meghagyása, bizonyos esetekben érdemes lehet hosszabb ideig megjeleníteni egy üzenetet, értesítést
	 */
	@Override
	public void onSuccesWithLongMessage(String message) {
		super.onSuccesWithLongMessage(message);
	}
	
	
	/**
	 * Elfogyott a pénzünk
	 * ##Itt tudunk dönteni: feltöltés (2002), kilépés a játékból (2001), vagy az eredmény megtekintése (2005)
	 */
	@Override
	public void onGameEndWithNotEnoughCoinsToPlay(String message, int resource) 
	{
		// A resource of 0 means the caller gave no title, so the default dialog title is used.
		if(resource == 0) resource = R.string.game_dialog_title_default;
		
		Intent intent = new Intent(getActivity(), GameResultDialogActivity.class);
		intent.putExtra("DIALOG_BUTTON_1_TEXT", getString(R.string.game_dialog_button_getcoins));
		intent.putExtra("DIALOG_BUTTON_1_ACTION", GameResultDialogActivity.BUTTON_DIALOG_GET_COINS);
		intent.putExtra("DIALOG_BUTTON_2_TEXT", getString(R.string.game_dialog_button_back));
		intent.putExtra("DIALOG_BUTTON_2_ACTION", GameResultDialogActivity.BUTTON_DIALOG_BACK);
		/*
		 * Show result button
		 */
		intent.putExtra("DIALOG_BUTTON_3_TEXT", getString(R.string.show_result));
		intent.putExtra("DIALOG_BUTTON_3_ACTION", GameResultDialogActivity.BUTTON_DIALOG_SHOW_RESULTS);
		/*
		 * Game message
		 */
		intent.putExtra("DIALOG_MESSAGE", getString(R.string.game_end_dialog_message_out_of_coins));
		intent.putExtra("DIALOG_TITLE", getString(resource));
		
		startActivityForResult(intent, GAME_END_DIALOG_ACTION);
	}

	
	
	
	/**
	 * Nem nyertem:
	 * ##Itt tudunk dönteni: fel akarunk tölteni (2002), új játékot akarunk játszani (2003), másik játékot választunk (2004), vagy az eredményt nézzük meg (2005)
	 */
	@Override
	public void onGameNotWon(String message, int resource) 
	{
		if(resource == 0) resource = R.string.game_dialog_title_default;
		
		Intent intent = new Intent(getActivity(), GameResultDialogActivity.class);
		intent.putExtra("DIALOG_BUTTON_1_TEXT", getString(R.string.game_dialog_button_again));
		intent.putExtra("DIALOG_BUTTON_1_ACTION", GameResultDialogActivity.BUTTON_DIALOG_PLAY_AGAIN);
		intent.putExtra("DIALOG_BUTTON_2_TEXT", getString(R.string.game_dialog_button_other_game));
		intent.putExtra("DIALOG_BUTTON_2_ACTION", GameResultDialogActivity.BUTTON_DIALOG_PLAY_ANOTHER);
		/*
		 * Show result button
		 */
		intent.putExtra("DIALOG_BUTTON_3_TEXT", getString(R.string.show_result));
		intent.putExtra("DIALOG_BUTTON_3_ACTION", GameResultDialogActivity.BUTTON_DIALOG_SHOW_RESULTS);
		
		/*
		 * +1 Button: get coins
		 */
		intent.putExtra("DIALOG_BUTTON_4_TEXT", getString(R.string.game_dialog_button_getcoins));
		intent.putExtra("DIALOG_BUTTON_4_ACTION", GameResultDialogActivity.BUTTON_DIALOG_GET_COINS);
		
		/*
		 * Game message
		 */
		intent.putExtra("DIALOG_MESSAGE", getString(R.string.game_not_won_dialog_message_));
		intent.putExtra("DIALOG_TITLE", getString(resource));
		
		startActivityForResult(intent, GAME_END_DIALOG_ACTION);
	}
	
	
	/**
	 * One request code serves the win, lose and out-of-coins dialogs, so onActivityResult tells
	 * them apart only by the SELECTED_ACTION value the dialog returns.
	 */
	private static final int GAME_END_DIALOG_ACTION = 25515;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == GAME_END_DIALOG_ACTION && data != null)
		{
			// A missing extra reads as 0, which matches no case, so nothing happens. A null data
			// intent is ignored the same way.
			int resultAction = data.getIntExtra("SELECTED_ACTION", 0);
		
			// These action codes must match the DIALOG_BUTTON_n_ACTION values put into the
			// intents: 2001 exit, 2002 buy coins, 2003 reload the same game, 2004 play another,
			// 2005 only clears the game layer so the result stays visible.
			switch (resultAction) {
				case GameResultDialogActivity.BUTTON_DIALOG_BACK:
					gameController.setGameOverWithOption(GameResult.GameOverDecision.EXIT);
					break;
				case GameResultDialogActivity.BUTTON_DIALOG_GET_COINS:
					gameController.setGameOverWithOption(GameResult.GameOverDecision.BUY_COINS);
					break;
				case GameResultDialogActivity.BUTTON_DIALOG_PLAY_AGAIN:
					gameController.reloadGame();
					break;
				case GameResultDialogActivity.BUTTON_DIALOG_PLAY_ANOTHER:
					gameController.setGameOverWithOption(GameResult.GameOverDecision.PLAY_ANOTHER);
					break;
				case GameResultDialogActivity.BUTTON_DIALOG_SHOW_RESULTS:
					clearGameLayer();
					break;
				default:
					break;
			}
		}
	}
	
	
	
	
	/**
	 * Nyertünk: a nyert pontok és érmék megjelenítése
	 */
	@Override
	public void onGameWon(String message, int resource)
	{
		if(resource == 0) resource = R.string.game_dialog_title_default;
		Log.i(TAG, "Won: "+gameData.getGameWinPoints()+" points and "+gameData.getGameWinCoins()+" coins");
		Log.i(TAG, "Points: "+getTicketApp().getCurrentUser().getScore().getPoints()+" | Coins "+getTicketApp().getCurrentUser().getScore().getCoins());
		// getString and startActivityForResult need an attached fragment. When it is detached the
		// win dialog is skipped, but the log lines above still run and read gameData.
		if(this.isAdded()==true){
			 
			 // The message format takes points first, then coins, for example 10 points and 5
			 // coins.
			 final String msg = String.format(Locale.getDefault(), getString(R.string.game_won_dialog_message),
						gameData.getGameWinPoints(), gameData.getGameWinCoins()
			  );
			 
			 Intent intent = new Intent(getActivity(), GameResultDialogActivity.class);
			 intent.putExtra("DIALOG_BUTTON_1_TEXT", getString(R.string.game_dialog_button_again));
			 intent.putExtra("DIALOG_BUTTON_1_ACTION", GameResultDialogActivity.BUTTON_DIALOG_PLAY_AGAIN);
			 intent.putExtra("DIALOG_BUTTON_2_TEXT", getString(R.string.game_dialog_button_other_game));
			 intent.putExtra("DIALOG_BUTTON_2_ACTION", GameResultDialogActivity.BUTTON_DIALOG_PLAY_ANOTHER);
			
			 /*
			  * Show result button
			  */
			 intent.putExtra("DIALOG_BUTTON_3_TEXT", getString(R.string.show_result));
			 intent.putExtra("DIALOG_BUTTON_3_ACTION", GameResultDialogActivity.BUTTON_DIALOG_SHOW_RESULTS);
			 /*
			  * +1 Button: get coins
			  */
			 intent.putExtra("DIALOG_BUTTON_4_TEXT", getString(R.string.game_dialog_button_getcoins));
			 intent.putExtra("DIALOG_BUTTON_4_ACTION", GameResultDialogActivity.BUTTON_DIALOG_GET_COINS);
			 intent.putExtra("DIALOG_MESSAGE", msg);
			 intent.putExtra("DIALOG_TITLE", getString(resource));
			 
			 startActivityForResult(intent, GAME_END_DIALOG_ACTION);
			}
		}
	
	
	/**
	 * Nincs elég pénzünk:
	 * választás a kérdõívek és a kilépés között
	 */
	@Override
	public void onNotEnoughCoinsToPlay(String message, int resource) 
	{
		if(resource == 0) resource = R.string.game_dialog_title_default;
		
		Activity act = getActivity();
		// When the fragment has no activity, the dialog is built on the app's current activity
		// instead.
		if(act == null) act = TicketApp.currentActivity;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		 
		builder.setTitle(resource);
		builder.setMessage(R.string.game_start_with_not_enough_coins);

		builder.setNegativeButton(R.string.game_dialog_button_my_questionnaires, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    	gameController.setGameOverWithOption(GameResult.GameOverDecision.SHOW_QUESTIONS);
		    }
		});
		
		builder.setPositiveButton(R.string.game_dialog_button_exit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) 
			 {
				gameController.setGameOverWithOption(GameResult.GameOverDecision.EXIT);
			 }
		});
		
		// The dialog cannot be cancelled or closed by touching outside. The user must pick one of
		// the two options, so the controller always gets a game-over decision.
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		
		dialog.show();
	}
	
	
	/**
	 * Navigáció konfigurálása [inicializálása]
	 */
	@Override
	public NavigationRights initNavigationRights() 
	{
		return new NavigationRights(true, false, false, false, true);
	}
	
	/**
	 * Kilépéskor a játéktér törlése
	 */
	@Override
	public void onGameExit() 
	{
		this.clearGameLayer();
	}
	
	/**
	 * Animációk és játéktér leállítása
	 */
	public abstract void clearGameLayer();
	
	
	/**
	 * Játék-játszhatóság letiltása
	 */
	public abstract void disableGamePlay();
	
}
