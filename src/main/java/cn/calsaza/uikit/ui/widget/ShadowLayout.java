/*
 * Gives a FrameLayout a shadow by outlining its rectangular bounds and raising it 3dp, converted
 * to pixels.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import cn.calsaza.function.util.DensityUtil;

/**
 * A FrameLayout that casts a shadow (3dp elevation over its bounds).
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A BOUNDS outline ignores the background's shape, so the shadow is always rectangular.
        setOutlineProvider(ViewOutlineProvider.BOUNDS);
        setElevation(DensityUtil.dip2px(context, 3));
    }
}
