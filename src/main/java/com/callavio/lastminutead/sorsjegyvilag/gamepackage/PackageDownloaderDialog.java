/*
 * Displays a ticket's image with a message and a horizontal progress bar while its package
 * downloads, acting as the ProgressCallback the downloader reports to. Every report is stored in
 * fields and pushed through showState, which does nothing until onCreateDialog has built the views
 * and then applies whatever was stored, so reports that arrive earlier are not lost. finished
 * together with onStart covers a download that ends before the dialog appears, and both the cancel
 * button and onCancel forward to the stored task.
 */
package com.callavio.lastminutead.sorsjegyvilag.gamepackage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.game.pack.zip.DownloadFileAsync;

/**
 * Shows the ticket's picture and the progress of its package download. The download reports to
 * it before it is shown, so the state is kept and put on the views once they exist. Cancelling
 * (button or back) stops the download.
 */
public class PackageDownloaderDialog extends DialogFragment implements ProgressCallback
{
    /**
     * Set only by newInstance, so a fragment the system recreates has no image and shows none.
     */
    private Drawable ticketImage;
    private DownloadFileAsync downloaderTask;
    /**
     * Chooses between the updating and the downloading message; false until started says
     * otherwise.
     */
    private boolean update;
    /**
     * -1 until the first progress: the bar runs indeterminate until then.
     */
    private int percent = -1;
    private boolean finished;

    private TextView messageText;
    private ProgressBar progressBar;

    /**
     * The picture is kept in a field, since a Drawable cannot go into the arguments.
     */
    public static PackageDownloaderDialog newInstance(Drawable ticketImage)
    {
        PackageDownloaderDialog dialog = new PackageDownloaderDialog();
        dialog.ticketImage = ticketImage;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Context context = getActivity();
        // 16 dp turned into pixels; at density 2.0 this is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        if (ticketImage != null)
        {
            // A copy, so the list row keeps its own drawable (bounds, dimmed alpha).
            Drawable image = ticketImage;
            Drawable.ConstantState state = ticketImage.getConstantState();
            if (state != null)
            {
                // mutate() gives the copy its own state, so setAlpha does not reach other
                // drawables built from the same constant state.
                image = state.newDrawable(getResources()).mutate();
                image.setAlpha(255);
            }
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setImageDrawable(image);
            layout.addView(imageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        messageText.setPadding(0, padding, 0, padding / 2);
        layout.addView(messageText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The horizontal style draws a bar that setMax and setProgress fill; the default
        // ProgressBar style is a spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Applies any state reported before these views existed.
        showState();

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which)
                    {
                        cancelDownload();
                    }
                })
                .create();
        // Only touches outside are blocked; back still cancels, through onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The download may have ended before the dialog got on screen.
        if (finished)
        {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        cancelDownload();
    }

    private void cancelDownload()
    {
        if (downloaderTask != null)
        {
            // true lets the task's thread be interrupted while it is blocked on the network.
            downloaderTask.cancel(true);
        }
    }

    private void showState()
    {
        // progressBar is made last in onCreateDialog, so once it is set messageText exists too;
        // until then the state waits in the fields.
        if (progressBar == null)
        {
            return;
        }
        messageText.setText(update ? R.string.updating_game : R.string.downloading_game);
        // percent stays -1 until the first progress report, so the bar animates without a value;
        // progress(40) then switches it to a bar filled to 40 of 100.
        progressBar.setIndeterminate(percent < 0);
        if (percent >= 0)
        {
            progressBar.setProgress(percent);
        }
    }

    //
    // ProgressCallback
    //
    @Override
    public void setDownloaderTask(DownloadFileAsync task)
    {
        downloaderTask = task;
    }

    @Override
    public void started(boolean update)
    {
        this.update = update;
        showState();
    }

    @Override
    public void progress(int percent)
    {
        this.percent = percent;
        showState();
    }

    @Override
    public void finished()
    {
        finished = true;
        // Not shown yet: onStart dismisses it.
        if (getFragmentManager() != null)
        {
            dismissAllowingStateLoss();
        }
    }
}
