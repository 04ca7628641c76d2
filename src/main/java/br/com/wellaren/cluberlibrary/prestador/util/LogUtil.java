/*
 * Forwards debug, info and error messages unchanged to android.util.Log under the caller's tag.
 */
package br.com.wellaren.cluberlibrary.prestador.util;

import android.util.Log;

/**
 * The library's log calls, over android.util.Log.
 */
public class LogUtil {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
