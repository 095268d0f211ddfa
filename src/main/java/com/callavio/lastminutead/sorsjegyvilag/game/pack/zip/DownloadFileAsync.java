/*
 * Downloads one URL to a file path on a background thread while holding a partial wake lock. It
 * reports progress through a ProgressCallback or, when none is kept, through its own cancellable
 * ProgressDialog. The URL is the first execute argument; the destination, the update flag and the
 * listeners come from the constructor. When the task ends without cancellation, the wake lock is
 * released, the callback is told it finished, and PostDownload receives the saved file, or null on
 * failure. Cancellation only releases the wake lock.
 */
package com.callavio.lastminutead.sorsjegyvilag.game.pack.zip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.callavio.lastminutead.sorsjegyvilag.R;
import com.callavio.lastminutead.sorsjegyvilag.gamepackage.ProgressCallback;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileAsync extends AsyncTask<String, Integer, String> {

    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    private static final String TAG = "DOWNLOADFILE";
    private PostDownload callback;
    private File file;
    private String downloadLocation;
    private FileDescriptor fd;
    private Context context;
    private PowerManager.WakeLock mWakeLock;
    private ProgressDialog progressDialog;

    /**
     * Kept only on API 16 and up; when it is null, onPreExecute shows a ProgressDialog instead.
     */
    private ProgressCallback downloadProgressCallback;

    /**
     * Chooses the updating or downloading message for the dialog and is passed to the callback's
     * started.
     */
    private boolean update;

    public DownloadFileAsync(boolean update, String s, Context c, PostDownload callback, ProgressCallback progressCallback) {
        context = c;
        this.callback = callback;
        downloadLocation = s;
        this.update = update;
        // Below API 16 the given progress callback is ignored and never linked to this task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.downloadProgressCallback = progressCallback;
            downloadProgressCallback.setDownloaderTask(this);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // take CPU lock to prevent CPU from going off if the user
        // presses the power button during download
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Partial wake lock keeps the CPU running with the screen off; it is released in
        // onPostExecute, or in onCancelled when the download is cancelled.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        mWakeLock.acquire();

        // On the dialog path, progress runs from 0 to 100, and cancelling the dialog cancels the
        // task with interruption.
        if (downloadProgressCallback == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(R.string.app_name);
            progressDialog.setMessage(context.getString(update ? R.string.updating_game : R.string.downloading_game));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.show();

            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    DownloadFileAsync.this.cancel(true);
                }
            });
        } else {
            downloadProgressCallback.started(update);
        }

    }

    @Override
    protected String doInBackground(String... urls) {
        int count;
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(urls[0]);
            connection = (HttpURLConnection) url.openConnection();

            connection.connect();

            // A non-OK status returns an error text before file is assigned, so the callback then
            // gets the file field as it stood, which is null on a first run.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // getContentLength gives -1 when the server sends no length, and progress is then not
            // published.
            int lenghtOfFile = connection.getContentLength();
            Log.d(TAG, "Length of the file: " + lenghtOfFile);

            file = new File(downloadLocation);

            // download the file
            input = connection.getInputStream();
            output = new FileOutputStream(file);

            // Reads in 4 KB chunks; total is a long, so total * 100 cannot overflow. Example: 8192
            // of 20000 bytes publishes 40.
            byte data[] = new byte[4096];
            long total = 0;
            while ((count = input.read(data)) != -1) {
                // allow canceling with back button
                if (isCancelled()) {
                    // After this early return, finally still closes the output stream and
                    // disconnects.
                    input.close();
                    return null;
                }

                total += count;

                if (lenghtOfFile > 0)
                    publishProgress((int) (total * 100 / lenghtOfFile));

                // writing data to file
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();

        } catch (Exception e) {
            e.printStackTrace();
            // A failed download hands on no file, not the part that was written.
            file = null;
        } finally {
            // Close failures are ignored so that disconnect still runs.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }

        // file is null if the download failed; the catch keeps that from failing the task.
        try {
            Log.d(TAG, "File saved at " + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every path that reaches here returns null; onPostExecute does not read the result.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

        super.onProgressUpdate(progress);
        Log.i(TAG, "" + progress[0]);
        // Progress updates run on the UI thread, so the dialog can be changed here.
        if (downloadProgressCallback != null) {
            downloadProgressCallback.progress(progress[0]);
        } else {
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(String unused) {
        // This release matches the acquire in onPreExecute; a cancelled task reaches onCancelled
        // instead of this method.
        mWakeLock.release();
        if (downloadProgressCallback != null) {
            downloadProgressCallback.finished();
        }
        if (callback != null) {
            // Called whatever the outcome: the receiver gets null when the download failed.
            callback.downloadDone(file);
        }

        // The dialog exists only when no progress callback was kept.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onCancelled() {
        mWakeLock.release();
    }

    /**
     * Callback for download completion
     *
     */
    public interface PostDownload {
        void downloadDone(File file);
    }

}
