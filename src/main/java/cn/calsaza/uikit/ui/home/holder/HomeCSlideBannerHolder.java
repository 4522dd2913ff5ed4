package cn.calsaza.uikit.ui.home.holder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HomeCClientFactory;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter;
import cn.calsaza.uikit.ui.widget.AdvTagLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页顶部：城市、搜索、扫一扫，和轮播广告。
 * One ad is shown at a time; the next one follows every few seconds while the page is not paused.
 */
public class HomeCSlideBannerHolder extends RecyclerView.ViewHolder {

    /** 轮播间隔 */
    private static final long ROLL_INTERVAL = 3_000;

    private Context context;
    private HomeCModuleContentAdapter.OnClickHomeCItemListener listener;

    private TextView cityTV;
    private View bannerLayout;
    private AdvTagLayout bannerView;
    /** Shows the position of the ad in view, e.g. "1/3". */
    private TextView indicatorTV;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageAdResp> adList = new ArrayList<>();
    private int currentIndex = 0;
    /** 页面是否处于暂停状态 */
    private boolean isPagePause = false;

    private final Runnable rollTask = () -> {
        showAd(currentIndex + 1);
        restartRoll();
    };

    public HomeCSlideBannerHolder(Context context, HomeCClientFactory factory,
                                  HomeCModuleContentAdapter.OnClickHomeCItemListener listener, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        initView(itemView);
        resetLoad(factory);
    }

    public void resetLoad(HomeCClientFactory factory) {
        refreshBannerAds(factory);
    }

    /**
     * Pausing stops the rolling, resuming starts it again from the ad in view.
     */
    public void refreshPagePause(boolean isPause) {
        this.isPagePause = isPause;
        restartRoll();
    }

    public void refreshCurrentCity(String cityName) {
        cityTV.setText(cityName);
    }

    private void initView(View view) {
        cityTV = view.findViewById(R.id.tv_city);
        cityTV.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickSiteCity();
            }
        });
        TextView searchTV = view.findViewById(R.id.tv_search);
        searchTV.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickSearch();
            }
        });
        TextView scanTV = view.findViewById(R.id.tv_scan);
        scanTV.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickScan();
            }
        });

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
        bannerLayout = view.findViewById(R.id.layout_banner);
        bannerView = view.findViewById(R.id.view_banner);
        indicatorTV = view.findViewById(R.id.tv_banner_indicator);
        // The link is read at tap time, so it is always the one of the ad in view.
        bannerView.setOnClickListener(v -> {
            if (listener != null && currentIndex < adList.size()) {
                listener.onClickLink(adList.get(currentIndex).getLink());
            }
        });
    }

    private void refreshBannerAds(HomeCClientFactory factory) {
        factory.getSlideBannerAds(new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> data) {
                refreshBanner(data);
            }

            @Override
            public void onFail(HNError error) {
                // A failure hides the banner like an empty list.
                refreshBanner(null);
            }
        });
    }

    private void refreshBanner(List<ImageAdResp> data) {
        adList.clear();
        if (data != null) {
            adList.addAll(data);
        }
        bannerLayout.setVisibility(adList.isEmpty() ? View.GONE : View.VISIBLE);
        if (!adList.isEmpty()) {
            showAd(0);
        }
        restartRoll();
    }

    /**
     * Shows the ad at index, wrapping past the last one back to the first.
     */
    private void showAd(int index) {
        currentIndex = index % adList.size();
        ImageAdResp ad = adList.get(currentIndex);
        bannerView.refreshRoundAdv(ad.getImgUrl(), 0, ad.isShowAdvTag(), ad.getAdvMarkPosition());
        indicatorTV.setText((currentIndex + 1) + "/" + adList.size());
    }

    /**
     * Drops any pending roll and posts the next one, only while the page runs, the holder is on
     * the screen and there is more than one ad.
     */
    private void restartRoll() {
        handler.removeCallbacks(rollTask);
        if (!isPagePause && adList.size() > 1 && itemView.isAttachedToWindow()) {
            handler.postDelayed(rollTask, ROLL_INTERVAL);
        }
    }
}
