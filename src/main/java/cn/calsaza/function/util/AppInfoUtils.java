package cn.calsaza.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.calsaza.nativeui.realm.ConfigCurrencyRealm;

import com.google.gson.Gson;

/**
 * The site's currency, saved as Gson JSON in the default SharedPreferences.
 */
public class AppInfoUtils {

    private static final String CURRENCY = "AppInfoUtils_currency";

    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * null when nothing is stored.
     */
    public static ConfigCurrencyRealm getConfigCurrency(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return null;
        }
        String json = preferences.getString(CURRENCY, null);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ConfigCurrencyRealm.class);
    }

    public static void updateConfigCurrency(Context context, ConfigCurrencyRealm currency) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return;
        }
        preferences.edit().putString(CURRENCY, new Gson().toJson(currency)).apply();
    }
}
