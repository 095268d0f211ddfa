package com.callavio.lastminutead.sorsjegyvilag.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.callavio.lastminutead.sorsjegyvilag.R;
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
    public interface OnGamePackageDownloadedListener
    {
        void onReady();

        ModelFragment getFragment();
    }

    private static final String TAG = GamePackageManager.class.getSimpleName();
    private static final String STORE_FOLDER = "gamepackages";
    private static final String PACKAGE_JSON = "package.json";

    private static GamePackageManager INSTANCE;

    private GamePackage gamePackage;
    private File currentPackageFolder;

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
        return gameTicket != null && gameTicket.getName_en() != null
                && new File(getPackageFolder(context, gameTicket), PACKAGE_JSON).isFile();
    }

    /**
     * True when the package is on the device but older than the ticket's updated_at (epoch
     * seconds).
     */
    public boolean updateAvailable(Context context, GameTicket gameTicket)
    {
        return isGamePackageAlreadyDownloaded(context, gameTicket)
                && getPackageFolder(context, gameTicket).lastModified() / 1000 < gameTicket.getUpdated_at();
    }

    /**
     * True when the ticket's package is on the device and up to date. Otherwise the download
     * starts, reporting to the dialog, and false is returned; once the package is unpacked and
     * read, listener.onReady() runs on the main thread. A failed download shows an error instead.
     */
    public boolean gamePackageExists(Context context, GameTicket gameTicket,
                                     final OnGamePackageDownloadedListener listener,
                                     PackageDownloaderDialog packageDownloaderDialog)
    {
        boolean downloaded = isGamePackageAlreadyDownloaded(context, gameTicket);
        if (downloaded && !updateAvailable(context, gameTicket))
        {
            return true;
        }

        final Context appContext = context.getApplicationContext();
        final File folder = getPackageFolder(appContext, gameTicket);
        final File zip = new File(getGamePackagesStoreRootFolderPath(appContext), gameTicket.getName_en() + ".zip");
        final long packageTime = gameTicket.getUpdated_at() * 1000L;

        String path = gameTicket.getPackage_url() == null ? "" : gameTicket.getPackage_url();
        String url = path.startsWith("http") ? path
                : GameTicketManager.getInstance().getUrlForImage(path.replaceFirst("^/+", ""));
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
                        final boolean installed = file != null && install(file, folder, packageTime);
                        zip.delete();
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                packageReady(appContext, installed, listener);
                            }
                        });
                    }
                }).start();
            }
        }, packageDownloaderDialog).execute(url);

        return false;
    }

    /**
     * Unpacks into a fresh folder beside the old one and swaps them only when the new one holds
     * the package JSON, so a broken download leaves the old package in place.
     */
    private boolean install(File zipFile, File folder, long packageTime)
    {
        File unpacked = new File(folder.getParentFile(), folder.getName() + ".new");
        deleteRecursive(unpacked);
        if (!Decompress.unzip(zipFile, unpacked) || !new File(unpacked, PACKAGE_JSON).isFile())
        {
            Log.e(TAG, "Not a game package: " + zipFile);
            deleteRecursive(unpacked);
            return false;
        }
        deleteRecursive(folder);
        if (!unpacked.renameTo(folder))
        {
            deleteRecursive(unpacked);
            return false;
        }
        folder.setLastModified(Math.max(System.currentTimeMillis(), packageTime));
        return true;
    }

    private void packageReady(Context context, boolean installed, OnGamePackageDownloadedListener listener)
    {
        ModelFragment fragment = listener.getFragment();
        // A page that is gone gets no call.
        if (fragment != null && !fragment.isAdded())
        {
            return;
        }
        if (installed)
        {
            setCurrentGamePackage(context);
            listener.onReady();
        }
        else if (fragment != null)
        {
            new AlertDialog.Builder(fragment.getActivity())
                    .setTitle(R.string.dialog_title_error)
                    .setMessage(R.string.game_package_download_failed)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    private static void deleteRecursive(File file)
    {
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Reads the selected ticket's package JSON; the package is null when the selected ticket's
     * package is not on the device (yet) or cannot be read.
     */
    public void setCurrentGamePackage(Context context)
    {
        gamePackage = null;
        currentPackageFolder = null;
        GameTicket gameTicket = GameTicketManager.getInstance().getSelectedGameTicket();
        if (!isGamePackageAlreadyDownloaded(context, gameTicket))
        {
            return;
        }
        File folder = getPackageFolder(context, gameTicket);
        Reader reader = null;
        try
        {
            reader = new InputStreamReader(new FileInputStream(new File(folder, PACKAGE_JSON)), "UTF-8");
            gamePackage = new Gson().fromJson(reader, GamePackage.class);
            currentPackageFolder = folder;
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
     * The absolute path of a file named by the current package (relative to its root).
     */
    public String getFileFromGamePackage(Context context, String path)
    {
        File folder = currentPackageFolder != null ? currentPackageFolder
                : new File(getGamePackagesStoreRootFolderPath(context));
        return new File(folder, path).getAbsolutePath();
    }

    /**
     * The page at this position of the package's page list (zero-based), or null.
     */
    private GamePage getPage(int page)
    {
        if (gamePackage == null || gamePackage.getPages() == null
                || page < 0 || page >= gamePackage.getPages().size())
        {
            return null;
        }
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
        return gamePage != null && !TextUtils.isEmpty(gamePage.fg_text_file);
    }

    public Bitmap getGameForegroundImage(Context context)
    {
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
