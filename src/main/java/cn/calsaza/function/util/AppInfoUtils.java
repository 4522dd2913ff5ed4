/*
 * Keeps the currency object across launches by writing it as one JSON string under a single
 * preference key and reading it back with the same Gson mapping.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.preference.PreferenceManager;

import cn.calsaza.nativeui.realm.ConfigCurrencyRealm;

import com.google.gson.Gson;

/**
 * The site's currency, saved as Gson JSON in the default SharedPreferences.
 */
public class AppInfoUtils {

    /**
     * The getter and the setter share this key; renaming it loses what earlier runs stored.
     */
    private static final String CURRENCY = "AppInfoUtils_currency";

    /**
     * null when nothing is stored.
     */
    public static ConfigCurrencyRealm getConfigCurrency(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(CURRENCY, null);
        // Gson returns null for a null string, which gives the documented null when the key is
        // missing.
        return new Gson().fromJson(json, ConfigCurrencyRealm.class);
    }

    public static void updateConfigCurrency(Context context, ConfigCurrencyRealm currency) {
        // apply() writes to disk in the background, yet a getter called right after already sees
        // the new value in memory.
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                .putString(CURRENCY, new Gson().toJson(currency)).apply();
    }
}
