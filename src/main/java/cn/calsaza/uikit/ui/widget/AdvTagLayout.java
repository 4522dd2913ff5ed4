/*
 * Builds a FrameLayout in code: an image that fills it and, above the image, a small white text
 * tag that stays hidden until it is asked for. refreshRoundAdv loads the image through GlideUtils
 * at the view's own layout size converted to dp, moves the tag to the chosen corner and shows or
 * hides it. The view needs layout params holding pixel sizes before refreshRoundAdv is called.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;

/**
 * An ad image with rounded corners and an optional "广告" tag at one corner.
 */
public class AdvTagLayout extends FrameLayout {

    private final ImageView advIV;
    private final TextView tagTV;

    public AdvTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        advIV = new ImageView(context);
        advIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(advIV, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tagTV = new TextView(context);
        tagTV.setText(R.string.widget_adv_tag);
        tagTV.setTextColor(Color.WHITE);
        tagTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tagTV.setBackgroundColor(ResourceUtils.getColor(context, R.color.widget_adv_tag_bg));
        // 3dp of horizontal padding, converted to pixels; there is no vertical padding.
        int padding = DensityUtil.dip2px(context, 3);
        tagTV.setPadding(padding, 0, padding, 0);
        tagTV.setVisibility(GONE);
        addView(tagTV, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Loads the image at this view's size (from its layout params).
     *
     * @param position tag corner: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right
     */
    public void refreshRoundAdv(String url, int radiusDp, boolean showTag, int position) {
        // Layout sizes are in pixels; dividing by density gives dp, so a width of 300px at density
        // 2 is passed as 150.
        float density = getResources().getDisplayMetrics().density;
        GlideUtils.loadFix(getContext(), url, Math.round(getLayoutParams().width / density),
                Math.round(getLayoutParams().height / density), radiusDp, 20, R.drawable.img_holder_no_image, advIV);
        LayoutParams tagLp = (LayoutParams) tagTV.getLayoutParams();
        // The top bit chooses the row and the low bit the side: position 3 gives BOTTOM|END and
        // position 0 gives TOP|START.
        tagLp.gravity = (position >= 2 ? Gravity.BOTTOM : Gravity.TOP) | (position % 2 == 1 ? Gravity.END : Gravity.START);
        // setLayoutParams triggers a new layout so the changed gravity takes effect.
        tagTV.setLayoutParams(tagLp);
        tagTV.setVisibility(showTag ? VISIBLE : GONE);
    }
}
