package com.tornevex.hakimiapps.utils;

import android.util.Log;

import com.tornevex.hakimiapps.BuildConfig;

/**
 * Logging that only speaks in debug builds.
 */
public class Debug {

    public static void e(String tag, String message) {
        // In release builds the message never reaches logcat.
        if (BuildConfig.DEBUG) {
            Log.e(tag, message);
        }
    }
}
