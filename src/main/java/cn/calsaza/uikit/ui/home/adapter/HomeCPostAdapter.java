/*
 * Binds each forum post to a row with its title and cover image, and returns the post url from
 * bind as the row's value. It adds nothing to BaseHomeListAdapter beyond this binding.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.server.resp.PostDetailResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeListAdapter;

/**
 * 贴吧帖子：标题和封面，点击上报帖子链接
 */
public class HomeCPostAdapter extends BaseHomeListAdapter<PostDetailResp> {

    public HomeCPostAdapter(Context context) {
        super(context, R.layout.recycler_item_homec_post);
    }

    @Override
    protected String bind(@NonNull View row, @NonNull PostDetailResp item, int position) {
        TextView titleTV = row.findViewById(R.id.tv_title);
        titleTV.setText(item.getTitle());
        ImageView coverIV = row.findViewById(R.id.iv_cover);
        // The cover loads through GlideUtils.loadFix with img_holder_no_image as its placeholder.
        GlideUtils.loadFix(context, item.getCover(), 100, 70, 4, 20, R.drawable.img_holder_no_image, coverIV);
        return item.getUrl();
    }
}
