/*
 * Turns packed data back into usable form: unzipString reverses Base64 and then gzip in memory and
 * yields text, while unzip streams each entry of a zip file into a folder tree on disk. Both share
 * the copy loop, which moves bytes in fixed chunks until the source ends.
 */
package com.callavio.lastminutead.sorsjegyvilag.game.pack.zip;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the server's gzipped bodies and the game package zips.
 */
public class Decompress {

    private static final String TAG = Decompress.class.getSimpleName();

    /**
     * Base64 text of gzip data to the UTF-8 text it holds.
     */
    public static String unzipString(String zipped) throws IOException {
        // Base64.DEFAULT accepts line breaks in the text; malformed Base64 throws
        // IllegalArgumentException, which is not an IOException.
        byte[] data = Base64.decode(zipped, Base64.DEFAULT);
        // GZIPInputStream reads the gzip header as it is built, so data without one fails with an
        // IOException here, before the try.
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        // Text is decoded only after the whole stream is buffered, so a multi-byte character split
        // across two read chunks still comes out whole.
        return out.toString("UTF-8");
    }

    /**
     * Unpacks zipFile into targetDir (made if missing), keeping the folders of its entries.
     * False when the zip cannot be read.
     */
    public static boolean unzip(File zipFile, File targetDir) {
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            // getNextEntry positions the stream at this entry's data, and ZipInputStream reports
            // -1 at the entry's end, so copy reads one entry only.
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A file entry need not be preceded by entries for its folders, so its parent
                // folders are made here too.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
            }
            return true;
        } catch (IOException e) {
            // Any read or write failure gives false; files already written stay on disk.
            Log.e(TAG, "unzip " + zipFile + ": " + e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Leaves both streams open; the callers close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
