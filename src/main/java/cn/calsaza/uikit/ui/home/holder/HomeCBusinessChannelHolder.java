/*
 * Shows a home-page row with a horizontal strip of business channels and, below it, a horizontal
 * list of businesses for the selected channel. resetLoad stores the factory, loads the channel
 * strip with a locally built default channel placed first, and loads the businesses of that
 * default channel. Tapping a channel scrolls the strip so that its neighbour comes into view, then
 * reloads the business list for that channel through the stored factory, using the current
 * location. Taps on a business and on the "more" image send a link to the shared listener, and
 * each failed or empty business load shows the no-data text in place of the list.
 */
package cn.calsaza.uikit.ui.home.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.API;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.LocationUtils;
import cn.calsaza.function.util.PaintUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HomeCClientFactory;
import cn.calsaza.nativeui.server.resp.BusinessChannelResp;
import cn.calsaza.nativeui.server.resp.BusinessResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.adapter.HomeCChannelAdapter;
import cn.calsaza.uikit.ui.home.adapter.HomeCChannelBusinessAdapter;
import cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HomeCBusinessChannelHolder extends RecyclerView.ViewHolder {

    /**
     * Id of the channel built locally and put first in the strip; it is also the channel whose
     * businesses each resetLoad fetches.
     */
    private String defaultChannelId = "0";

    private Context context;
    private HomeCModuleContentAdapter.OnClickHomeCItemListener listener;
    /**
     * Display name of the default channel, read from resources in the constructor.
     */
    private String selectionBusinessModel;

    //region 频道
    private RecyclerView channelRecycler;
    private HomeCChannelAdapter channelAdapter;
    //endregion

    //region 频道门店列表
    private RecyclerView channelBusinessRecycler;
    private HomeCChannelBusinessAdapter channelBusinessAdapter;
    //endregion

    private ImageView moreIV;
    private TextView noDataTV;

    /**
     * Kept so channel taps in initView can make requests. resetLoad replaces it, so taps use the
     * factory of the latest load.
     */
    private HomeCClientFactory homeCClientFactory;
    /**
     * Refreshed from LocationUtils on every business request, so these hold the coordinates sent
     * most recently.
     */
    private String longitude;
    private String latitude;

    public HomeCBusinessChannelHolder(Context context,
                                      HomeCClientFactory clientFactory,
                                      HomeCModuleContentAdapter.OnClickHomeCItemListener listener,
                                      @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        this.homeCClientFactory = clientFactory;
        // Must be read before resetLoad, because refreshBusinessChannels uses it to name the
        // default channel.
        selectionBusinessModel = context.getString(R.string.selection_business);
        initView(itemView);
        resetLoad(clientFactory);
    }

    public void resetLoad(HomeCClientFactory clientFactory) {
        this.homeCClientFactory = clientFactory;
        //加载频道
        refreshBusinessChannels(clientFactory);
        //加载默认频道商家列表
        refreshChannelBusinesses(clientFactory, defaultChannelId);
    }

    private void initView(View view) {
        moreIV = view.findViewById(R.id.iv_more);
        moreIV.setOnClickListener(v -> {
            if (null != listener) {
                // The target is the API base URL plus "/business" and never changes; with no
                // listener the tap is dropped.
                listener.onClickLink(API.getInstance().getBaseUrl() + "/business");
            }
        });
        noDataTV = view.findViewById(R.id.tv_no_data);
        //region 频道配置
        channelRecycler = view.findViewById(R.id.recycler_channel);
        channelRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Both paints are transparent, so the dividers act only as spacing: 25dp is given as the
        // paint and 13dp as the edge paint. showLastDivider(true) also requests a divider after
        // the last channel.
        RecyclerView.ItemDecoration itemDecoration = new VerticalDividerItemDecoration.Builder(context)
                .paint(PaintUtils.paint(ResourceUtils.getColor(context, R.color.transparent), DensityUtil.dip2px(context, 25f)))
                .edgePaint(PaintUtils.paint(ResourceUtils.getColor(context, R.color.transparent), DensityUtil.dip2px(context, 13f)))
                .showLastDivider(true)
                .build();
        channelRecycler.addItemDecoration(itemDecoration);
        channelAdapter = new HomeCChannelAdapter(context);
        channelRecycler.setAdapter(channelAdapter);
        // parentPosition is the index used for scrolling; the inner position is not used.
        channelAdapter.setOnClickItemListener((parentPosition, position, channelId) -> {
            checkoutChannel(parentPosition);
            //更新显示频道商家列表
            refreshChannelBusinesses(homeCClientFactory, channelId);
        });
        //endregion

        //region 频道商家列表配置
        channelBusinessRecycler = view.findViewById(R.id.recycler_channel_business);
        channelBusinessRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        channelBusinessAdapter = new HomeCChannelBusinessAdapter(context);
        channelBusinessRecycler.setAdapter(channelBusinessAdapter);
        channelBusinessAdapter.setOnClickItemListener((parentPosition, position, link) -> {
            if (null != listener) {
                listener.onClickLink(link);
            }
        });
        //endregion
    }

    /**
     * Scrolls just enough that the channel next to the tapped one becomes visible. Example with
     * items 2..5 visible: tapping 3 scrolls to 3 (already visible), tapping 5 scrolls to 6, and
     * tapping 2 scrolls to 1.
     */
    private void checkoutChannel(final int position) {
        // Handling the first and last index here keeps the position ± 1 below inside 0..count-1.
        if (position == 0 || position == (channelAdapter.getItemCount() - 1)) {
            channelRecycler.scrollToPosition(position);
            return;
        }
        LinearLayoutManager layoutManager = ((LinearLayoutManager) channelRecycler.getLayoutManager());
        // Without a layout manager both bounds are 0, so every middle position takes the position
        // + 1 branch.
        int firstPosition = (layoutManager == null) ? 0 : layoutManager.findFirstVisibleItemPosition();
        int lastPosition = (layoutManager == null) ? 0 : layoutManager.findLastVisibleItemPosition();
        // 然后区分情况
        if (position > firstPosition && position < lastPosition) {
            channelRecycler.scrollToPosition(position);
        } else if (position >= lastPosition) {
            channelRecycler.scrollToPosition(position + 1);
        } else {
            // 当要置顶的项在当前显示的第一个项的前面时
            channelRecycler.scrollToPosition(position - 1);
        }
    }

    /**
     * 刷新频道
     */
    private void refreshBusinessChannels(HomeCClientFactory clientFactory) {
        // A fresh list is built on each call with the default channel first. If the server returns
        // 3 channels the adapter gets 4, and on failure or an empty reply it still gets the
        // default channel alone.
        List<BusinessChannelResp> channels = new ArrayList<>();
        BusinessChannelResp defaultChannel = new BusinessChannelResp();
        defaultChannel.setTypeId(defaultChannelId);
        defaultChannel.setTypeName(selectionBusinessModel);
        channels.add(defaultChannel);
        clientFactory.getBusinessChannelList(new HNCallback<List<BusinessChannelResp>, HNError>() {
            @Override
            public void onSuccess(List<BusinessChannelResp> businessChannelResps) {
                if (null != businessChannelResps && !businessChannelResps.isEmpty()) {
                    channels.addAll(businessChannelResps);
                }
                channelAdapter.refresh(channels);
            }

            @Override
            public void onFail(HNError error) {
                channelAdapter.refresh(channels);
            }
        });
    }

    /**
     * 刷新频道商家列表
     */
    private void refreshChannelBusinesses(HomeCClientFactory clientFactory, String channelId) {
        // Location is read on each request, so switching channels sends the device's current
        // coordinates rather than those from the first load.
        longitude = LocationUtils.getCurrentLongitude(context);
        latitude = LocationUtils.getCurrentLatitude(context);
        clientFactory.getChannelBusinessList(channelId, longitude, latitude, new HNCallback<List<BusinessResp>, HNError>() {
            @Override
            public void onSuccess(List<BusinessResp> businessResps) {
                // On a null or empty reply, and likewise on failure, the adapter is not refreshed,
                // so the hidden list keeps its earlier items.
                if (null == businessResps || businessResps.isEmpty()) {
                    noDataTV.setVisibility(View.VISIBLE);
                    channelBusinessRecycler.setVisibility(View.GONE);
                    return;
                }
                // The adapter is filled before the list is made visible again, since an earlier
                // empty reply or failure may have hidden it.
                channelBusinessAdapter.refresh(businessResps);
                noDataTV.setVisibility(View.GONE);
                channelBusinessRecycler.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(HNError error) {
                noDataTV.setVisibility(View.VISIBLE);
                channelBusinessRecycler.setVisibility(View.GONE);
            }
        });
    }
}
