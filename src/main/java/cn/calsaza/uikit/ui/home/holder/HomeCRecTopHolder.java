/*
 * Shows top headlines one at a time in a single text view, using BaseRollHolder for the item list,
 * the current index and the rolling. The constructor wires the tap and calls resetLoad, which
 * fetches the headlines and passes them to refreshNewsList, or null on failure. show sets the text
 * for the headline in view.
 */
package cn.calsaza.uikit.ui.home.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HomeCClientFactory;
import cn.calsaza.nativeui.server.resp.LinkItemResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseRollHolder;
import cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter;

import java.util.List;

/**
 * 头条推荐：one headline at a time, rolling to the next every few seconds while the page is not
 * paused.
 */
public class HomeCRecTopHolder extends BaseRollHolder<LinkItemResp> {

    /**
     * Checked for null at tap time; with no listener, taps do nothing.
     */
    private HomeCModuleContentAdapter.OnClickHomeCItemListener listener;

    private TextView topNewsTV;

    public HomeCRecTopHolder(Activity activity, HomeCClientFactory factory,
                             HomeCModuleContentAdapter.OnClickHomeCItemListener listener, @NonNull View itemView) {
        super(itemView);
        this.listener = listener;
        initView(itemView);
        resetLoad(factory);
    }

    public void resetLoad(HomeCClientFactory factory) {
        refreshTopNews(factory);
    }

    private void initView(View view) {
        topNewsTV = view.findViewById(R.id.tv_top_news);
        // The url is read at tap time, so it is always the one of the headline in view.
        topNewsTV.setOnClickListener(v -> {
            // currentIndex and items come from BaseRollHolder; the bound check keeps get from
            // running past the end of the list.
            if (listener != null && currentIndex < items.size()) {
                listener.onClickLink(items.get(currentIndex).getUrl());
            }
        });
    }

    private void refreshTopNews(HomeCClientFactory factory) {
        factory.getTopNewsList(new HNCallback<List<LinkItemResp>, HNError>() {
            @Override
            public void onSuccess(List<LinkItemResp> data) {
                refreshNewsList(data);
            }

            @Override
            public void onFail(HNError error) {
                refreshNewsList(null);
            }
        });
    }

    private void refreshNewsList(List<LinkItemResp> data) {
        // Must come before the empty check, which reads items as refreshItems has left them.
        refreshItems(data);
        // With no headline the no-data text shows and a tap does nothing.
        if (items.isEmpty()) {
            topNewsTV.setText(R.string.holders_no_data);
        }
    }

    @Override
    protected void show(@NonNull LinkItemResp news) {
        // Only the title changes; the tap reads the url separately, at tap time.
        topNewsTV.setText(news.getTitle());
    }
}
