/*
 * Reads and writes one string in a private preferences file; ActivitySignin saves it and PostForm
 * sends it as user_id.
 */
package com.melvotec.mn.Wain;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user name, kept in SharedPreferences; "" means nobody is signed in.
 */
public class UserPrefs {
    private static final String PREFS = "user_prefs";
    private static final String KEY_USERNAME = "username";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getUsername(Context context) {
        return prefs(context).getString(KEY_USERNAME, "");
    }

    public static void saveUsername(Context context, String username) {
        // apply writes to disk in the background, but getUsername sees the new value at once
        // through the in-memory copy.
        prefs(context).edit().putString(KEY_USERNAME, username).apply();
    }
}
