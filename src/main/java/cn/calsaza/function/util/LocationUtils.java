/*
 * Scans every enabled location provider for its cached fix and keeps the one with the newest
 * timestamp. Each getter returns its longitude or latitude as decimal text, and each getter runs
 * the full scan again.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The newest last known location over the enabled providers, as text; "" when there is none or
 * the location permission is not held.
 */
public class LocationUtils {

    private static Location getLastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location last = null;
        // getProviders(true) lists only enabled providers; a provider with no cached fix gives
        // null and is skipped.
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                // Comparing fix times lets a newer fix from any provider replace an older one; on
                // equal times the provider listed first wins.
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            } catch (SecurityException e) {
                // 未授予定位权限
            }
        }
        return last;
    }

    public static String getCurrentLongitude(Context context) {
        Location location = getLastLocation(context);
        // String.valueOf of a double gives text such as "116.4", or scientific form such as
        // "1.0E-4" for tiny values.
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    public static String getCurrentLatitude(Context context) {
        Location location = getLastLocation(context);
        return location == null ? "" : String.valueOf(location.getLatitude());
    }
}
