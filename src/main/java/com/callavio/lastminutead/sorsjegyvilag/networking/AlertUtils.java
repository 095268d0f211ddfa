/*
 * Shows error toasts and dialogs through static helpers that all share one Activity stored by
 * init, so init must run before any of them. The toast helpers and the resource-ID dialog do
 * nothing while no activity is stored. The String-message dialog and displayDialog need it to be
 * set. Dialogs are built inside runOnUiThread, so they can be requested from any thread.
 * displayDialog reports the OK press through a ServerResponseCallback.
 */
package com.callavio.lastminutead.sorsjegyvilag.networking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.callavio.lastminutead.sorsjegyvilag.R;

public class AlertUtils {
	
	/**
	 * Every method uses this one reference. A later init replaces the earlier activity.
	 */
	private static Activity activity;
	
	public static void init(Activity act) {
		activity = act;
	}
	
	/**
	 * Puts "Error:" and a line break before the text and shows it as a long toast.
	 */
	public static void displayErrorMessage(String error) {
		if(activity != null)
			Toast.makeText(activity, "Error:\n" + error, Toast.LENGTH_LONG).show();
	}
	
	public static void displayErrorMessage(int resourceID) {
		if(activity != null) {
			// Resolves the resource to text and hands it to the String overload, so both overloads
			// show the same prefix.
			displayErrorMessage(activity.getResources().getString(resourceID));
		}
	}

	public static void displayErrorDialog(final int title, final int msg) {
		if(activity != null) {
			// The resource IDs are resolved inside the runnable, on the UI thread, where the
			// dialog is built and shown.
			activity.runOnUiThread( new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(activity)
				            .setTitle(activity.getString(title))
				            .setMessage(activity.getString(msg))
				            .setNegativeButton("OK", null)
				            .show();
						}
					});

		}
	}
    public static void displayErrorDialog(final int title, final String message) {



                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(title))
                                .setMessage(message)
                                .setNegativeButton("OK", null)
                                .show();
                    }
                });




        }

	/**
	 * Shows a non-cancelable dialog titled with the app name. The only way to close it is OK,
	 * which calls callbackTask(null) when a callback is given. If posting throws, for example
	 * because init never ran, the exception is caught and printed.
	 */
	public static void displayDialog(final String message,final ServerResponseCallback callback) {
        try {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                            .setTitle(R.string.app_name)
                            .setMessage(message)
                            .setCancelable(false)
                            .setNegativeButton(android.R.string.ok,  new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    if(callback!=null){callback.callbackTask(null);}
                                }

                            });


                   dialog.setCancelable(false);
                   dialog.show();


                }
            });
        }catch (Exception e){e.printStackTrace();}
    }
}
