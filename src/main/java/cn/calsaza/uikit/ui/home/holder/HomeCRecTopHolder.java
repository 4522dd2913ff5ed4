package cn.calsaza.uikit.ui.home.holder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HomeCClientFactory;
import cn.calsaza.nativeui.server.resp.LinkItemResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条推荐：one headline at a time, rolling to the next every few seconds while the page is not
 * paused.
 */
public class HomeCRecTopHolder extends RecyclerView.ViewHolder {

    /** 轮播间隔 */
    private static final long ROLL_INTERVAL = 3_000;

    private Activity activity;
    private HomeCModuleContentAdapter.OnClickHomeCItemListener listener;

    private TextView topNewsTV;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LinkItemResp> newsList = new ArrayList<>();
    private int currentIndex = 0;
    /** 页面是否处于暂停状态 */
    private boolean isPagePause = false;

    private final Runnable rollTask = () -> {
        showNews(currentIndex + 1);
        restartRoll();
    };

    public HomeCRecTopHolder(Activity activity, HomeCClientFactory factory,
                             HomeCModuleContentAdapter.OnClickHomeCItemListener listener, @NonNull View itemView) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        initView(itemView);
        resetLoad(factory);
    }

    public void resetLoad(HomeCClientFactory factory) {
        refreshTopNews(factory);
    }

    /**
     * Pausing stops the rolling, resuming starts it again from the headline in view.
     */
    public void refreshPagePause(boolean isPause) {
        this.isPagePause = isPause;
        restartRoll();
    }

    private void initView(View view) {
        // A holder off the screen, such as the one a change animation replaces, stops rolling.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                restartRoll();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(rollTask);
            }
        });
        topNewsTV = view.findViewById(R.id.tv_top_news);
        // The url is read at tap time, so it is always the one of the headline in view.
        topNewsTV.setOnClickListener(v -> {
            if (listener != null && currentIndex < newsList.size()) {
                listener.onClickLink(newsList.get(currentIndex).getUrl());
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
        newsList.clear();
        if (data != null) {
            newsList.addAll(data);
        }
        // With no headline the no-data text shows and a tap does nothing.
        if (newsList.isEmpty()) {
            topNewsTV.setText(R.string.holders_no_data);
        } else {
            showNews(0);
        }
        restartRoll();
    }

    /**
     * Shows the headline at index, wrapping past the last one back to the first.
     */
    private void showNews(int index) {
        currentIndex = index % newsList.size();
        topNewsTV.setText(newsList.get(currentIndex).getTitle());
    }

    private void restartRoll() {
        handler.removeCallbacks(rollTask);
        if (!isPagePause && newsList.size() > 1 && itemView.isAttachedToWindow()) {
            handler.postDelayed(rollTask, ROLL_INTERVAL);
        }
    }
}
