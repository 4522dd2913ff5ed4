/*
 * Binds each city activity to a row showing its cover image and title, and returns the activity
 * url from bind as the row's value.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.server.resp.CityActivityResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeListAdapter;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;

/**
 * 同城活动：封面和标题，点击上报活动链接
 */
public class HomeCActivityAdapter extends BaseHomeListAdapter<CityActivityResp> {

    public HomeCActivityAdapter(Context context) {
        super(context, R.layout.recycler_item_homec_activity);
    }

    /**
     * Only a typed name for setOnClickItemListener; the listener receives String values, which are
     * the urls that bind returns.
     */
    public void setOnClickActivityListener(OnClickItemListener<String> listener) {
        setOnClickItemListener(listener);
    }

    @Override
    protected String bind(@NonNull View row, @NonNull CityActivityResp item, int position) {
        ImageView coverIV = row.findViewById(R.id.iv_cover);
        // The cover loads through GlideUtils.loadFix with img_holder_no_image as its placeholder
        // image.
        GlideUtils.loadFix(context, item.getCover(), 140, 80, 4, 20, R.drawable.img_holder_no_image, coverIV);
        TextView titleTV = row.findViewById(R.id.tv_title);
        titleTV.setText(item.getTitle());
        return item.getUrl();
    }
}
