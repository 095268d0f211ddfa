/*
 * A message over a horizontal progress bar that can be driven both before and after it is shown.
 * The percentage is kept in a field and applied by showProgress once onCreateDialog has made the
 * bar; dismiss likewise records a request made before the fragment is attached and carries it out
 * in onStart. The message travels in the arguments, so it survives recreation of the fragment.
 */
package com.callavio.lastminutead.sorsjegyvilag.gamepackage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The app's progress dialog: a message over a progress bar. The bar runs indeterminate until
 * setProgress gives a percentage, which may come before the dialog is on screen.
 */
public class TicketProgressDialog extends DialogFragment
{
    private static final String ARG_MESSAGE = "message";

    private ProgressBar progressBar;
    /**
     * -1 while no percentage is known.
     */
    private int percent = -1;
    private boolean dismissPending;

    public static TicketProgressDialog newInstance(String message)
    {
        TicketProgressDialog dialog = new TicketProgressDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Context context = getActivity();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        // Made before showProgress runs, so a percentage set earlier shows at once.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        FrameLayout frame = new FrameLayout(context);
        frame.setPadding(padding, padding, padding, padding);
        frame.addView(progressBar);
        showProgress();

        // Requires creation through newInstance, which puts the message into the arguments read
        // here.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setView(frame)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setProgress(int percent)
    {
        this.percent = percent;
        showProgress();
    }

    private void showProgress()
    {
        if (progressBar != null)
        {
            // A negative percent keeps the bar animating; 0 to 100 fills it against the max of
            // 100, so 75 fills three quarters.
            progressBar.setIndeterminate(percent < 0);
            if (percent >= 0)
            {
                progressBar.setProgress(percent);
            }
        }
    }

    /**
     * Callers show and dismiss it from posted tasks, so a dismiss can come before the dialog was
     * added: it is then done once the dialog starts.
     */
    @Override
    public void dismiss()
    {
        if (getFragmentManager() == null)
        {
            dismissPending = true;
            return;
        }
        // Allowing state loss lets the dismiss go through even after the activity has saved its
        // state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (dismissPending)
        {
            dismissAllowingStateLoss();
        }
    }
}
