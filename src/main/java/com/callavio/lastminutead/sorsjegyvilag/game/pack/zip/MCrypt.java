/*
 * Decrypts hex-encoded AES text with a key and IV fixed for each instance; a new Cipher is built
 * on every call, so calls share no cipher state.
 */
package com.callavio.lastminutead.sorsjegyvilag.game.pack.zip;

import com.callavio.lastminutead.sorsjegyvilag.TicketApp;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the server's bodies: hex text of AES/CBC/PKCS5Padding data.
 */
public class MCrypt {

    private static final Charset ASCII = Charset.forName("US-ASCII");
    private final SecretKeySpec keySpec = new SecretKeySpec("SjVilagKulcs2016".getBytes(ASCII), "AES");
    private final IvParameterSpec ivSpec = new IvParameterSpec("SjVilagIV1234567".getBytes(ASCII));

    /**
     * Throws when the text does not decrypt; the callers then read it as it is.
     */
    public byte[] decrypt(String hexText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // The hex becomes bytes first; bad padding or a length that is not a multiple of 16 makes
        // doFinal throw.
        return cipher.doFinal(TicketApp.hexStringToByteArray(hexText));
    }
}
