/*
 * Builds a fresh Paint with only colour and stroke width set; other settings keep their defaults.
 */
package cn.calsaza.function.util;

import android.graphics.Paint;

public class PaintUtils {

    /**
     * A paint of the colour whose stroke width is width (px).
     */
    public static Paint paint(int color, int width) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(width);
        return paint;
    }
}
