/*
 * Holds app-wide helpers behind one shared instance that is created eagerly. The helpers are two
 * cached Raleway typefaces loaded from assets, the current time in Unix seconds, and a SHA-1 hex
 * digest. Each typeface getter keeps its result in an instance field, so only the Context passed
 * on the first call is used to load it. SHA1 hashes the text, then convertToHex turns the 20
 * digest bytes into 40 lowercase hex characters.
 */
package com.callavio.lastminutead.sorsjegyvilag.commons;

import android.content.Context;
import android.graphics.Typeface;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** This Class Serves as a container object for commonly used functions and variables */
public class Commons {

	/***********************Singleton **************************/

	public static Commons INSTANCE = new Commons();

	public static Commons getInstance() {return INSTANCE;}

	/***********************FIELDS **************************/

	public int targetImageHeight;

	/***********************RETURNS **************************/



	private Typeface raleWayFont;
	public Typeface getRaleWayFont(Context context){

		// The font is loaded from assets only while the field is null; later calls return the
		// cached Typeface and ignore their Context.
		if (raleWayFont == null)
			raleWayFont=Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf");

		return raleWayFont;
	}

	private Typeface raleWayFontExtraBold;
	public Typeface getRaleWayFontExtraBold(Context context){

		if (raleWayFontExtraBold == null)
			raleWayFontExtraBold=Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-ExtraBold.ttf");

		return raleWayFontExtraBold;
	}

	public long getCurrentHungaryTimestamp(){
		Calendar mydate = Calendar.getInstance(TimeZone.getTimeZone("Europe/Budapest"));
		Date aNotGMTDate = mydate.getTime();
		// Epoch milliseconds are the same in every time zone, and integer division drops the
		// remainder, e.g. 12,345 ms gives 12.
		return aNotGMTDate.getTime() / 1000;
	}

	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md;
		md = MessageDigest.getInstance("SHA-1");
		// ISO-8859-1 encodes one byte per char, so text.length() equals the byte count passed to
		// update.
		md.update(text.getBytes("iso-8859-1"), 0, text.length());
		byte[] sha1hash = md.digest();
		return convertToHex(sha1hash);
	}

	private static String convertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (byte b : data) {
			// The byte is sign-extended to int before >>>, and the mask keeps only its high
			// nibble: for 0xAF (-81) this gives 10, written 'a'.
			int halfbyte = (b >>> 4) & 0x0F;
			int two_halfs = 0;
			do {
				buf.append((0 <= halfbyte) && (halfbyte <= 9)
						? (char) ('0' + halfbyte)
						: (char) ('a' + (halfbyte - 10)));
				// The second pass of the do-while uses the low nibble, 15 for 0xAF, written 'f';
				// two_halfs stops the loop after exactly two digits per byte.
				halfbyte = b & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}

}
