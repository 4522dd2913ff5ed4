/*
 * Converts dp to pixels with the screen's density factor.
 */
package cn.calsaza.function.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp 转 px, rounded to the nearest pixel (negative values too).
     */
    public static int dip2px(Context context, float dpValue) {
        // E.g. 10.3 dp at density 3 gives 30.9, rounded to 31.
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }
}
