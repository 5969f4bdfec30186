package com.belrorel.souge.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the app's half of the key pair (the private key; the server holds the public half).
 * The app encrypts request fields with it and decrypts what the server encrypted with the public key.
 * RSA/ECB/PKCS1Padding; data longer than one block is split into blocks (modulus bytes - 11 when
 * encrypting, modulus bytes when decrypting) and the cipher blocks are joined; text travels as
 * UTF-8 bytes, cipher text as Base64 without line breaks.
 */
public class RSAUtil {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    // PKCS#8, Base64. The key pair was generated for this project (2048 bits).
    private static final String PRIVATE_KEY =
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQD2lmM0CWa9yw6/+kgfgWFRAGgL" +
            "Z+AebnHcZg5fv1qyELB4x/2qEMEC68M3EFEoUlUaCD0v1AYV+xBlGjXSQmqQdJVOesuhIzqRl5K8" +
            "HGlKHsL5UlYmmAcGTG+wWsFfp4m55GWb567eZZ+OljNY3BttkLqliDuINiWckRKaq1IuVBPLhhZI" +
            "+VMMJpQhFrci3vz8qi7hFZ7Uv4Yupmr1lGe6PklZ5BxDr/PghVEYX3QucFtZF+1fLy1ivBZR5Ub6" +
            "A0xrtkCXWejr7MN+xLENDEcueEWt3jr05MTIt1yXMhGOAurfB+MWCsx4DKmGXz8rvCuc6cguCF76" +
            "T3dDWZe3YH6dAgMBAAECggEAGwdF7WzAYbpRrhJReH6We6n3PZTPuJYzjcxz8+PGHbF9nmeRcuQu" +
            "O9M6zRzRQIGxyU4w4r6zQhKIbASQ9LCJ/LaCrR0Bl/KEF3RNRag5lEHF7k0rm0RbtMGJFoQEISd8" +
            "ja8uwgWFoePyts7Y5vsNWJeeFcnWeKoyujQenWx88A3ZHypkrKxzwz4sdgnORrvkzsUNlEoVf70G" +
            "4VjHLyp1sGT4pMKuCP7ywF85GSbrGu3H/Q/StEidieF7SduwSr6nl61J2wmlw+Eb5DIP2Sr9Fjqf" +
            "y4h1tEuOEbH/71Xcrqoj8J05E+9O5yC2BHjAORH6dG05x9W0U4czLnuUitcqUQKBgQD72TLC7b4J" +
            "jdd13EqklGZ5mOsdCHq6KIvHZOBtSQEwbtEOtcxRBJ/ouPjLYbQAQqpRWrlmfm3hJA40jrgSZMD1" +
            "hF9/AmdEXbtOIROWu9ncUG8ztNXookxd5lWVTVBnqDFUE7Uny0IOwJcJWq6DXWcGlF/XlnCDpbE9" +
            "0tsGYE+pGQKBgQD6pvzkqi5sn+9fHvVvo7jogSJcQyL/1aW1eTpGKYgn4wD/WacwBatlLjbHvGgf" +
            "+6LeOAl4Gj6NGs9ElxOKj2qiFh3zBFBkvvwr0VYVccsByIDGWFE+pE1fX64SuH0l8zBhXW4TisZb" +
            "8rzpqnphQhfLVn0jf26DB/GShqbEAFE+JQKBgEUuxh38Fw8i0sRCrpKFXZ0bn8KK+MO4raUplekP" +
            "e+8lEfK7iBPddFwGq/markrABW9xv6pjIqYNNIXFitUqrkMDiQQn0dxa70AoH+xxUAiQY+vNSlGs" +
            "e9PzmSD5axP+hQZ2n3X+BPhueU8NhRD7EHkjOyzK27+ePZEhIh+fR2LJAoGAQRg0/T2lKNiwVce4" +
            "ffHLB7bhsYxN/psBmguNssL+dT1i+O3TmYkfZfuGhoDLmeLD/WoYK3TFYefghDOoA4gTbVzJEl/A" +
            "cSmYW9jVvmP7EM99ggVVtCr/XRGAJ6R5++0YV3DoMXMM6Lw1i4mWlsOPYmNnxFxH2wepGSCXFrfu" +
            "YXECgYEAmzcbu4CR0tgbNk48ADAYCpEs+0t+COBSnErsZ+ECtYP2rn4sRvwGbMZ/R812KGmRGvQz" +
            "Wwbu2yawQudf+J9vgkohshs/PIfz7tbDphHkQkYC6umIHTTC+NfhzbSZVHjy8MC3QEWymd/9PXsH" +
            "rCkvKjh/etGm5RCA/1OjdXbeePM=";

    private static PrivateKey privateKey;

    private static synchronized PrivateKey privateKey() throws GeneralSecurityException {
        if (privateKey == null) {
            byte[] encoded = Base64.decode(PRIVATE_KEY, Base64.DEFAULT);
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
        }
        return privateKey;
    }

    /**
     * Encrypts the UTF-8 bytes of data with the private key. Returns null for null data or if the
     * cipher fails.
     */
    public static String encryptByprivateKey(String data) {
        if (data == null) {
            return null;
        }
        try {
            PrivateKey key = privateKey();
            byte[] out = doFinal(Cipher.ENCRYPT_MODE, key, data.getBytes(StandardCharsets.UTF_8),
                    modulusBytes(key) - 11);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts Base64 cipher text that the server encrypted with the public key. Returns null for
     * null data, text that is not Base64, or cipher text that does not decrypt with this key.
     */
    public static String decryptByprivateKey(String data) {
        if (data == null) {
            return null;
        }
        try {
            PrivateKey key = privateKey();
            byte[] in = Base64.decode(data, Base64.DEFAULT);
            return new String(doFinal(Cipher.DECRYPT_MODE, key, in, modulusBytes(key)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int modulusBytes(PrivateKey key) {
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static byte[] doFinal(int mode, PrivateKey key, byte[] in, int block) throws GeneralSecurityException {
        if (mode == Cipher.DECRYPT_MODE && (in.length == 0 || in.length % block != 0)) {
            throw new GeneralSecurityException("cipher text is not a whole number of blocks");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        do {
            int length = Math.min(block, in.length - offset);
            byte[] b = cipher.doFinal(in, offset, length);
            out.write(b, 0, b.length);
            offset += length;
        } while (offset < in.length);
        return out.toByteArray();
    }
}
