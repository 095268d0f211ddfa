package com.callavio.lastminutead.sorsjegyvilag.gamepackage;

import com.callavio.lastminutead.sorsjegyvilag.game.pack.zip.DownloadFileAsync;

/**
 * Receives the state of a game package download. DownloadFileAsync calls every method on the UI
 * thread, except setDownloaderTask, which runs in its constructor.
 */
public interface ProgressCallback
{
    /**
     * The running download, so that the receiver can cancel it.
     */
    void setDownloaderTask(DownloadFileAsync task);

    /**
     * @param update true when an older copy of the package is replaced
     */
    void started(boolean update);

    /**
     * @param percent 0..100, published only when the server sends the length
     */
    void progress(int percent);

    /**
     * Called after a download ends, whatever its result; not called when it was cancelled.
     */
    void finished();
}
