/*
 * Saves and loads one serialized Java object per file in the app's private storage, using standard
 * object streams. Neither method throws. Write errors are printed and dropped. Reading returns
 * null when the file is missing, unreadable or holds an unknown class, so callers must treat null
 * as no stored data.
 */
package com.callavio.lastminutead.sorsjegyvilag.networking;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LocalPersistence {

	public static void witeObjectToFile(Context context, Object object, String file) {
		ObjectOutputStream objectOut = null;
         FileOutputStream fos;
		try {
            // MODE_PRIVATE overwrites any existing file of this name instead of appending.
            fos = context.openFileOutput(file, Context.MODE_PRIVATE);
            objectOut = new ObjectOutputStream(fos);
			objectOut.writeObject(object);
			// Flushes the file descriptor to storage before the stream is closed.
			fos.getFD().sync();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
            // Closing the object stream also closes fos. Errors from close are ignored.
            if(objectOut != null){
                try {
                    objectOut.close();

                }catch (IOException e)
                {

                }
            }
		}
	}

	public static Object readObjectFromFile(Context context, String file) {
		ObjectInputStream objectIn = null;
		FileInputStream fis = null;
		Object object = null;

		try {
			// Goes through the application context, so any Context passed in works.
			fis = context.getApplicationContext().openFileInput(file);
			objectIn = new ObjectInputStream(fis);
			object = objectIn.readObject();

		} catch (FileNotFoundException e) {
			// no stored object yet
		} catch (IOException e) {

			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
            // Closing objectIn also closes fis. fis is closed on its own only when the
            // ObjectInputStream constructor failed, for example on a truncated header.
            if(objectIn != null){
                try {
                    objectIn.close();

                }catch (IOException e)
                {

                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }

        }
		return object;
	}
}
