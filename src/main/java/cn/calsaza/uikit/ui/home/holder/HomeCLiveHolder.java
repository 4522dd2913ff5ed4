/*
 * Reuses the hot topics rows and no-data handling, but fetches its items from the live list
 * instead.
 */
package cn.calsaza.uikit.ui.home.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HomeCClientFactory;
import cn.calsaza.nativeui.server.resp.LinkItemResp;
import cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter;

import java.util.List;

/**
 * 直播：the hot topics rows, fed by the live list.
 */
public class HomeCLiveHolder extends HomeCHotTopicsHolder {

    public HomeCLiveHolder(Context context, HomeCClientFactory factory,
                           HomeCModuleContentAdapter.OnClickHomeCItemListener listener, @NonNull View itemView) {
        super(context, factory, listener, itemView);
    }

    /**
     * Called from the superclass constructor and from each resetLoad; the first call comes before
     * this class's constructor body, so it must not use fields of this class, and it has none.
     */
    @Override
    protected void fetchList(HomeCClientFactory factory, HNCallback<List<LinkItemResp>, HNError> callback) {
        factory.getLiveList(callback);
    }
}
