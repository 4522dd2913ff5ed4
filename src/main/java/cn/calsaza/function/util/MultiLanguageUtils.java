package cn.calsaza.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The JSON text of the site's text pack, kept in the default SharedPreferences.
 */
public class MultiLanguageUtils {

    private static final String TEXT_JSON = "MultiLanguageUtils_textJson";

    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * null when nothing is stored.
     */
    public static String getMultiLanguageJson(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences == null ? null : preferences.getString(TEXT_JSON, null);
    }

    public static void updateMultiLanguageJson(Context context, String json) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return;
        }
        preferences.edit().putString(TEXT_JSON, json).apply();
    }
}
