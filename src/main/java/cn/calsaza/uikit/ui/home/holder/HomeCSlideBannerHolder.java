/*
 * Drives the home page's top block: a city label, search and scan buttons, and a rolling banner of
 * image ads built on BaseRollHolder. The three buttons only forward taps to the shared listener's
 * onClickSiteCity, onClickSearch and onClickScan. The constructor wires them and calls resetLoad,
 * which fetches the ads and passes them to refreshBanner, or null on failure. show draws the ad in
 * view and its position, and the city text is set from outside through refreshCurrentCity.
 */
package cn.calsaza.uikit.ui.home.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HomeCClientFactory;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseRollHolder;
import cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter;
import cn.calsaza.uikit.ui.widget.AdvTagLayout;

import java.util.List;

/**
 * 首页顶部：城市、搜索、扫一扫，和轮播广告。
 * One ad is shown at a time; the next one follows every few seconds while the page is not paused.
 */
public class HomeCSlideBannerHolder extends BaseRollHolder<ImageAdResp> {

    /**
     * Checked for null at every tap, so with no listener all four taps do nothing.
     */
    private HomeCModuleContentAdapter.OnClickHomeCItemListener listener;

    private TextView cityTV;
    private View bannerLayout;
    private AdvTagLayout bannerView;
    /** Shows the position of the ad in view, e.g. "1/3". */
    private TextView indicatorTV;

    public HomeCSlideBannerHolder(Context context, HomeCClientFactory factory,
                                  HomeCModuleContentAdapter.OnClickHomeCItemListener listener, @NonNull View itemView) {
        super(itemView);
        this.listener = listener;
        initView(itemView);
        resetLoad(factory);
    }

    public void resetLoad(HomeCClientFactory factory) {
        refreshBannerAds(factory);
    }

    /**
     * The holder keeps no city of its own; this text changes only through this call.
     */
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

        bannerLayout = view.findViewById(R.id.layout_banner);
        bannerView = view.findViewById(R.id.view_banner);
        indicatorTV = view.findViewById(R.id.tv_banner_indicator);
        // The link is read at tap time, so it is always the one of the ad in view.
        bannerView.setOnClickListener(v -> {
            // currentIndex and items come from BaseRollHolder; the bound check keeps get from
            // running past the end of the list, as with an empty list.
            if (listener != null && currentIndex < items.size()) {
                listener.onClickLink(items.get(currentIndex).getLink());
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
        refreshItems(data);
        // Checked after refreshItems, since it reads items as that call leaves them.
        bannerLayout.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void show(@NonNull ImageAdResp ad) {
        bannerView.refreshRoundAdv(ad.getImgUrl(), 0, ad.isShowAdvTag(), ad.getAdvMarkPosition());
        // currentIndex is zero-based, so the third of five ads reads "3/5"; the text is rewritten
        // each time an ad is shown.
        indicatorTV.setText((currentIndex + 1) + "/" + items.size());
    }
}
