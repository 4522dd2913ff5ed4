/*
 * Binds each recommended member to a row holding only an avatar image, loaded through
 * GlideUtils.loadCircle, and returns the member's link as the row's value.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeListAdapter;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;
import cn.calsaza.uikit.model.DatingUserAvatar;

/**
 * 推荐会员头像，点击上报会员链接
 */
public class HomeCDatingAvatarAdapter extends BaseHomeListAdapter<DatingUserAvatar> {

    public HomeCDatingAvatarAdapter(Context context) {
        super(context, R.layout.recycler_item_homec_dating_avatar);
    }

    /**
     * Only a typed name for setOnClickItemListener; the listener receives the String links that
     * bind returns.
     */
    public void setOnClickDatingAvatarListener(OnClickItemListener<String> listener) {
        setOnClickItemListener(listener);
    }

    @Override
    protected String bind(@NonNull View row, @NonNull DatingUserAvatar item, int position) {
        ImageView avatarIV = row.findViewById(R.id.iv_avatar);
        // img_holder_no_image is passed as the placeholder image.
        GlideUtils.loadCircle(context, item.getAvatarUrl(), 30, 30, 20, R.drawable.img_holder_no_image, avatarIV);
        return item.getLink();
    }
}
