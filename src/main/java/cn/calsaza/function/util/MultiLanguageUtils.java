/*
 * Caches the raw text-pack JSON across launches under one preference key; callers parse it
 * themselves.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The JSON text of the site's text pack, kept in the default SharedPreferences.
 */
public class MultiLanguageUtils {

    /**
     * Renaming this key loses the pack saved by earlier runs.
     */
    private static final String TEXT_JSON = "MultiLanguageUtils_textJson";

    /**
     * null when nothing is stored.
     */
    public static String getMultiLanguageJson(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(TEXT_JSON, null);
    }

    public static void updateMultiLanguageJson(Context context, String json) {
        // Passing null removes the key, after which the getter returns null again.
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putString(TEXT_JSON, json).apply();
    }
}
