/*
 * Currency value filled by Gson from the server reply or from preferences.
 */
package cn.calsaza.nativeui.realm;

/**
 * The site's currency.
 */
public class ConfigCurrencyRealm {

    private String symbol;

    public String getSymbol() {
        return symbol;
    }
}
