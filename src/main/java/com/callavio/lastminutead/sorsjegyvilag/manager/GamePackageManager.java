/*
 * Decides whether a ticket's package must be fetched, drives its download and unpacking, and then
 * serves the selected ticket's JSON description and images. gamePackageExists compares the folder
 * time with the ticket's updated_at and, when needed, starts DownloadFileAsync; its callback
 * unzips on a worker thread, stamps the folder time, deletes the zip and, back on the main thread,
 * loads the JSON through setCurrentGamePackage. The image getters all rely on that loaded
 * gamePackage, state of the single instance that each load replaces.
 */
package com.callavio.lastminutead.sorsjegyvilag.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.callavio.lastminutead.sorsjegyvilag.database.gson.GamePackage;
import com.callavio.lastminutead.sorsjegyvilag.database.gson.GamePage;
import com.callavio.lastminutead.sorsjegyvilag.database.realm.GameTicket;
import com.callavio.lastminutead.sorsjegyvilag.fragments.ModelFragment;
import com.callavio.lastminutead.sorsjegyvilag.game.pack.zip.Decompress;
import com.callavio.lastminutead.sorsjegyvilag.game.pack.zip.DownloadFileAsync;
import com.callavio.lastminutead.sorsjegyvilag.gamepackage.PackageDownloaderDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Keeps the game packages on the device and reads the selected ticket's one. A ticket's package
 * is the zip at its package_url, unpacked into the store root's folder named by its name_en; its
 * description is the package.json at the zip's root. The folder's last-modified time is the time
 * the package stands for: the download time, or the ticket's updated_at if that is later.
 */
public class GamePackageManager
{
    /**
     * Told about a successful install only; onReady runs on the main thread after the package was
     * read.
     */
    public interface OnGamePackageDownloadedListener
    {
        void onReady();

        ModelFragment getFragment();
    }

    private static final String TAG = GamePackageManager.class.getSimpleName();
    private static final String STORE_FOLDER = "gamepackages";
    private static final String PACKAGE_JSON = "package.json";

    /**
     * Made on first use by getInstance, so every caller shares the same gamePackage.
     */
    private static GamePackageManager INSTANCE;

    /**
     * Replaced on each setCurrentGamePackage call and read by every image getter.
     */
    private GamePackage gamePackage;

    public static GamePackageManager getInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new GamePackageManager();
        }
        return INSTANCE;
    }

    /**
     * The selected ticket's package, read by setCurrentGamePackage; null when it is not on the
     * device.
     */
    public GamePackage getGamePackage()
    {
        return gamePackage;
    }

    public String getGamePackagesStoreRootFolderPath(Context context)
    {
        // Lies in the app's private files folder and is made whenever it is missing, each time the
        // path is asked for.
        File root = new File(context.getFilesDir(), STORE_FOLDER);
        if (!root.isDirectory())
        {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }

    private File getPackageFolder(Context context, GameTicket gameTicket)
    {
        return new File(getGamePackagesStoreRootFolderPath(context), gameTicket.getName_en());
    }

    public boolean isGamePackageAlreadyDownloaded(Context context, GameTicket gameTicket)
    {
        // A package counts as present only when its package.json exists, so a folder left without
        // that file is downloaded again.
        return gameTicket != null && gameTicket.getName_en() != null
                && new File(getPackageFolder(context, gameTicket), PACKAGE_JSON).isFile();
    }

    /**
     * True when the package is on the device but older than the ticket's updated_at (epoch
     * seconds).
     */
    public boolean updateAvailable(Context context, GameTicket gameTicket)
    {
        // lastModified is in milliseconds and updated_at in seconds, hence the division: a folder
        // time of 1,500,000,000,500 ms is 1,500,000,000 s, older than an updated_at of
        // 1,500,000,100.
        return isGamePackageAlreadyDownloaded(context, gameTicket)
                && getPackageFolder(context, gameTicket).lastModified() / 1000 < gameTicket.getUpdated_at();
    }

    /**
     * True when the ticket's package is on the device and up to date. Otherwise the download
     * starts, reporting to the dialog, and false is returned; once the package is unpacked and
     * read, listener.onReady() runs on the main thread.
     */
    public boolean gamePackageExists(Context context, GameTicket gameTicket,
                                     final OnGamePackageDownloadedListener listener,
                                     PackageDownloaderDialog packageDownloaderDialog)
    {
        // Passed as the first argument of the download below; it is true for a package that is
        // present but outdated.
        boolean downloaded = isGamePackageAlreadyDownloaded(context, gameTicket);
        if (downloaded && !updateAvailable(context, gameTicket))
        {
            return true;
        }

        // The application context outlives the activity, and the worker thread and the posted task
        // use it after this call returns.
        final Context appContext = context.getApplicationContext();
        final File folder = getPackageFolder(appContext, gameTicket);
        // The zip sits beside the package folders under the store root and is deleted after
        // unpacking, whether that worked or not.
        final File zip = new File(getGamePackagesStoreRootFolderPath(appContext), gameTicket.getName_en() + ".zip");
        // Seconds to milliseconds, so it can be compared with System.currentTimeMillis below.
        final long packageTime = gameTicket.getUpdated_at() * 1000L;

        String url = GameTicketManager.getInstance().getUrlForImage(gameTicket.getPackage_url());
        Log.i(TAG, "Download game package: " + url);

        new DownloadFileAsync(downloaded, zip.getAbsolutePath(), context, new DownloadFileAsync.PostDownload()
        {
            @Override
            public void downloadDone(final File file)
            {
                // Unpacked off the main thread; the listener is called back on it.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A null file skips unpacking and counts as not installed.
                        final boolean installed = file != null && Decompress.unzip(file, folder);
                        // Taking the later time keeps updateAvailable false for this updated_at
                        // even when the device clock is behind: with updated_at an hour ahead, the
                        // folder is stamped with that later instant.
                        folder.setLastModified(Math.max(System.currentTimeMillis(), packageTime));
                        zip.delete();
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // A failed install calls no listener.
                                if (installed)
                                {
                                    setCurrentGamePackage(appContext);
                                    listener.onReady();
                                }
                            }
                        });
                    }
                }).start();
            }
        }, packageDownloaderDialog).execute(url);

        return false;
    }

    /**
     * Reads the selected ticket's package JSON; the package is null when the selected ticket's
     * package is not on the device (yet) or cannot be read.
     */
    public void setCurrentGamePackage(Context context)
    {
        // Cleared first, so a missing or unreadable package leaves null instead of the previously
        // read package.
        gamePackage = null;
        GameTicket gameTicket = GameTicketManager.getInstance().getSelectedGameTicket();
        if (!isGamePackageAlreadyDownloaded(context, gameTicket))
        {
            return;
        }
        Reader reader = null;
        try
        {
            reader = new InputStreamReader(new FileInputStream(new File(getPackageFolder(context, gameTicket), PACKAGE_JSON)), "UTF-8");
            // Gson maps the JSON fields onto GamePackage by name; malformed JSON throws, is logged
            // below and leaves null.
            gamePackage = new Gson().fromJson(reader, GamePackage.class);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Cannot read " + PACKAGE_JSON + " of " + gameTicket.getName_en(), e);
        }
        finally
        {
            try
            {
                if (reader != null)
                {
                    reader.close();
                }
            }
            catch (Exception ignored)
            {
            }
        }
    }

    /**
     * The absolute path of a file named by the selected ticket's package (relative to its root).
     */
    public String getFileFromGamePackage(Context context, String path)
    {
        // Only builds the path; the file may not exist.
        return new File(getPackageFolder(context, GameTicketManager.getInstance().getSelectedGameTicket()), path).getAbsolutePath();
    }

    /**
     * The page at this position of the package's page list (zero-based), or null without a package.
     */
    private GamePage getPage(int page)
    {
        if (gamePackage == null || gamePackage.getPages() == null)
        {
            return null;
        }
        // page must be below the list size, or get throws IndexOutOfBoundsException; a two-page
        // package accepts 0 and 1.
        return gamePackage.getPages().get(page);
    }

    /**
     * A new bitmap each call (callers recycle them); null when no file is named or it is missing.
     */
    private Bitmap decode(Context context, String path)
    {
        if (TextUtils.isEmpty(path))
        {
            return null;
        }
        // decodeFile gives null for a missing or undecodable file, so callers get null in that
        // case as well.
        return BitmapFactory.decodeFile(getFileFromGamePackage(context, path));
    }

    public Bitmap getGameTitleLogo(Context context)
    {
        return gamePackage == null ? null : decode(context, gamePackage.getTitle_logo());
    }

    /**
     * True when the page has a foreground text layer to draw over its cover.
     */
    public boolean multiLayeredForeground(Context context, int page)
    {
        GamePage gamePage = getPage(page);
        // Checks only that a text layer file is named, not that it exists.
        return gamePage != null && !TextUtils.isEmpty(gamePage.fg_text_file);
    }

    public Bitmap getGameForegroundImage(Context context)
    {
        // The first page, index 0.
        return getGameForegroundImageForPage(context, 0);
    }

    public Bitmap getGameForegroundImageForPage(Context context, int page)
    {
        GamePage gamePage = getPage(page);
        return gamePage == null ? null : decode(context, gamePage.fg_file);
    }

    public Bitmap getGameForegroundLanguageLayerForPage(Context context, int page)
    {
        GamePage gamePage = getPage(page);
        return gamePage == null ? null : decode(context, gamePage.fg_text_file);
    }

    public Bitmap getBackgroundImageForPage(Context context, int page)
    {
        GamePage gamePage = getPage(page);
        return gamePage == null ? null : decode(context, gamePage.bg_file);
    }

    public Bitmap getGameBackgroundLanguageLayerForPage(Context context, int page)
    {
        GamePage gamePage = getPage(page);
        return gamePage == null ? null : decode(context, gamePage.bg_text_file);
    }
}
