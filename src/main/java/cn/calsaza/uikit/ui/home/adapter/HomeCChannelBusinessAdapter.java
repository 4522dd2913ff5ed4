/*
 * Binds each business in a channel to a row with its cover, name and distance, and returns the
 * business url as the row's value.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.server.resp.BusinessResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeListAdapter;

import java.util.Locale;

/**
 * 频道商家：封面、店名和距离，点击上报商家链接
 */
public class HomeCChannelBusinessAdapter extends BaseHomeListAdapter<BusinessResp> {

    public HomeCChannelBusinessAdapter(Context context) {
        super(context, R.layout.recycler_item_homec_channel_business);
    }

    @Override
    protected String bind(@NonNull View row, @NonNull BusinessResp item, int position) {
        ImageView coverIV = row.findViewById(R.id.iv_cover);
        // The cover loads through GlideUtils.loadFix with img_holder_no_image as its placeholder.
        GlideUtils.loadFix(context, item.getCover(), 110, 80, 4, 20, R.drawable.img_holder_no_image, coverIV);
        TextView nameTV = row.findViewById(R.id.tv_name);
        nameTV.setText(item.getName());
        // 距离单位为 km，保留一位小数，例如 1.2km
        TextView distanceTV = row.findViewById(R.id.tv_distance);
        // Locale.US keeps a dot as the decimal separator whatever the device locale, so 12.34
        // shows as "12.3km" and never "12,3km".
        distanceTV.setText(String.format(Locale.US, "%.1fkm", item.getDistance()));
        return item.getUrl();
    }
}
