/*
 * Shows one home-page row with a horizontal list of city activities, fetched through the client
 * factory passed in. The constructor binds the views and then starts the fetch, and resetLoad can
 * be called again later to fetch once more. A failed request or a null or empty result shows the
 * no-data text and hides the list; any other result shows the list and fills the adapter. Taps on
 * an activity item, and on the "more" text once refreshMore has a non-empty link, are both handed
 * to the shared listener's onClickLink.
 */
package cn.calsaza.uikit.ui.home.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HomeCClientFactory;
import cn.calsaza.nativeui.server.resp.CityActivityResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.adapter.HomeCActivityAdapter;
import cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter;

import java.util.List;

public class HomeCActivityHolder extends RecyclerView.ViewHolder {

    private Context context;
    private HomeCModuleContentAdapter.OnClickHomeCItemListener listener;
    //region UI
    private TextView cityActivityTV;
    private TextView moreTV;
    private TextView noDataTV;
    private RecyclerView activityRecycler;
    private HomeCActivityAdapter activityAdapter;
    //endregion

    public HomeCActivityHolder(Context context, HomeCClientFactory clientFactory,
                               HomeCModuleContentAdapter.OnClickHomeCItemListener listener, @NonNull View itemView) {
        // Context must be set before initView, because the layout manager and the adapter are
        // built from it. resetLoad runs last because its callbacks write to views that initView
        // binds.
        super(itemView);
        this.context = context;
        this.listener = listener;
        initView(itemView);
        resetLoad(clientFactory);
    }

    public void resetLoad(HomeCClientFactory clientFactory) {
        //加载同城活动栏目
        refreshActivities(clientFactory);
    }

    /**
     * A null or empty link returns early and leaves any earlier handler in place, so a call with
     * "" after a call with "x" still opens "x".
     */
    public void refreshMore(String link) {
        if(TextUtils.isEmpty(link)){
            return;
        }
        moreTV.setOnClickListener(v -> {
            // With no listener the tap is simply dropped.
            if (null != listener) {
                listener.onClickLink(link);
            }
        });
    }

    private void initView(View view) {
        cityActivityTV = view.findViewById(R.id.tv_city_activity);
        moreTV = view.findViewById(R.id.tv_more);
        noDataTV = view.findViewById(R.id.tv_no_data);
        //region 同城活动配置
        activityRecycler = view.findViewById(R.id.recycler_activity);
        activityRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        activityAdapter = new HomeCActivityAdapter(context);
        activityRecycler.setAdapter(activityAdapter);
        // Only the link is passed on; both positions are ignored here.
        activityAdapter.setOnClickActivityListener((parentPosition, position, link) -> {
            if (null != listener) {
                listener.onClickLink(link);
            }
        });
        //endregion
    }

    /**
     * 刷新同城活动
     */
    private void refreshActivities(HomeCClientFactory clientFactory) {
        // The callbacks write straight to the views, so if resetLoad is called again before a
        // reply arrives, whichever reply comes last decides what is shown.
        clientFactory.getCityActivityList(new HNCallback<List<CityActivityResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                //显示无数据，隐藏列表
                noDataTV.setVisibility(View.VISIBLE);
                activityRecycler.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<CityActivityResp> cityActivityResps) {
                // A null or empty list is handled the same way as a failed request.
                if (null == cityActivityResps || cityActivityResps.isEmpty()) {
                    //显示无数据，隐藏列表
                    noDataTV.setVisibility(View.VISIBLE);
                    activityRecycler.setVisibility(View.GONE);
                    return;
                }
                // The list is made visible again here because an earlier failed or empty load may
                // have hidden it.
                noDataTV.setVisibility(View.GONE);
                activityRecycler.setVisibility(View.VISIBLE);
                activityAdapter.refresh(cityActivityResps);
            }
        });
    }
}
