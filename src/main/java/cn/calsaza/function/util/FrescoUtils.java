/*
 * Shows a drawable resource in a drawee view through its own image pipeline.
 */
package cn.calsaza.function.util;

import com.facebook.drawee.view.SimpleDraweeView;

public class FrescoUtils {

    public static void loadDrawableRes(int drawableRes, SimpleDraweeView draweeView) {
        draweeView.setActualImageResource(drawableRes);
    }
}
