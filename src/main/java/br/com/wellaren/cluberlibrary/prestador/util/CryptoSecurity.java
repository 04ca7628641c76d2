/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a key and IV fixed
 * when the class loads, with Base64 text as the ciphertext form. The two methods are inverses only
 * while both sides share the key, the IV and the platform default charset used by getBytes and new
 * String. Either method returns null instead of throwing on any failure, such as null input or
 * ciphertext whose padding does not check out.
 */
package br.com.wellaren.cluberlibrary.prestador.util;

import android.util.Base64;

import br.com.wellaren.cluberlibrary.prestador.ClUber;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoSecurity {
    private static final String TAG = CryptoSecurity.class.getSimpleName();

    private static String key = ClUber.Defaults.CRYPTO_KEY;

    /**
     * Decoded once during class initialization, so bad Base64 here fails class loading rather than
     * individual calls.
     */
    private static byte[] key_Array = Base64.decode(key, Base64.DEFAULT);

    private static byte[] iv = ClUber.Defaults.CRYPTO_IV;

    public static String encrypt(String value) {
        try {

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            IvParameterSpec iv_spec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key_Array, "AES"), iv_spec);
            return Base64.encodeToString(cipher.doFinal(value.getBytes()), Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "[Exception]:" + e.getMessage());
        }
        return null;
    }

    public static String decrypt(String value) {
        try{

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            IvParameterSpec iv_spec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key_Array, "AES"), iv_spec);
            byte[] decodedValue = Base64.decode(value, Base64.DEFAULT);
            return new String(cipher.doFinal(decodedValue));

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "[Exception]:" + e.getMessage());
        }
        return null;
    }
}
