/*
 * Loads a remote image into an ImageView at a fixed pixel size, with rounded corners or cut to a
 * circle. Both routes share one options builder and one loader, and the loader adds a smaller
 * thumbnail request for the same url.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading with Glide. Sizes and radius are in dp; the thumbnail, a copy of the image at
 * thumbnailPercent of the size (1-100), shows until the full image is in.
 */
public class GlideUtils {

    public static void loadFix(Context context, String url, int widthDp, int heightDp, int radiusDp,
                               int thumbnailPercent, int placeholderRes, ImageView imageView) {
        RequestOptions options = options(context, widthDp, heightDp, placeholderRes);
        if (radiusDp > 0) {
            // The radius also goes from dp to px; CenterCrop runs first so the corners round the
            // cropped frame. A radius of 0 or less applies no transform.
            options = options.transform(new CenterCrop(), new RoundedCorners(DensityUtil.dip2px(context, radiusDp)));
        }
        load(context, url, thumbnailPercent, options, imageView);
    }

    public static void loadCircle(Context context, String url, int widthDp, int heightDp,
                                  int thumbnailPercent, int placeholderRes, ImageView imageView) {
        // circleCrop is the only shape transform on this route, so it takes no radius.
        load(context, url, thumbnailPercent, options(context, widthDp, heightDp, placeholderRes).circleCrop(), imageView);
    }

    private static RequestOptions options(Context context, int widthDp, int heightDp, int placeholderRes) {
        // The placeholder goes in as a Drawable: given a resource id, Glide resolves it through
        // AppCompat, which this app does not have.
        Drawable placeholder = ContextCompat.getDrawable(context, placeholderRes);
        // override fixes the decoded size at the dp values in pixels, e.g. 100 dp at density 2 is
        // 200 px. The same drawable serves as both placeholder and error image.
        return new RequestOptions()
                .override(DensityUtil.dip2px(context, widthDp), DensityUtil.dip2px(context, heightDp))
                .placeholder(placeholder)
                .error(placeholder);
    }

    private static void load(Context context, String url, int thumbnailPercent, RequestOptions options, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(options)
                .thumbnail(Glide.with(context).load(url).apply(options).sizeMultiplier(thumbnailPercent / 100f))
                .into(imageView);
    }
}
