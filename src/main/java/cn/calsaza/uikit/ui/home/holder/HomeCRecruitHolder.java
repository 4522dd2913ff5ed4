/*
 * Shows a vertical list of recruitment entries fetched through the home client factory, under a
 * header with three shortcut texts and two "more" controls. The constructor builds the views and
 * adapter and then starts the fetch; the callback either shows the list and hands the data to the
 * adapter, or shows the placeholder text. Every click goes out as a link through the shared
 * listener: list items use their own link, while refreshMore supplies a base link that the "more"
 * controls use as is and the shortcuts extend with a page name.
 */
package cn.calsaza.uikit.ui.home.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HomeCClientFactory;
import cn.calsaza.nativeui.server.resp.JobApplyHuntingResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter;
import cn.calsaza.uikit.ui.home.adapter.HomeCRecruitAdapter;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;

import java.util.List;

public class HomeCRecruitHolder extends RecyclerView.ViewHolder {

    private Context context;
    /**
     * May be null; each handler checks it at tap time, not when the handler is installed.
     */
    private HomeCModuleContentAdapter.OnClickHomeCItemListener listener;

    private TextView titleTV;
    private TextView moreTV;
    private TextView viewMoreTV;
    private FrameLayout viewMoreLayout;
    private TextView noDataTV;
    private TextView recruitCampaignTV;
    private TextView findEnterpriseTV;
    private TextView findTalentsTV;
    private RecyclerView recruitRecycler;
    private HomeCRecruitAdapter recruitAdapter;

    public HomeCRecruitHolder(Context context, HomeCClientFactory factory, HomeCModuleContentAdapter.OnClickHomeCItemListener listener, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        initView(itemView);
        // Must follow initView, since the fetch callback writes to views and the adapter set up
        // there.
        resetLoad(factory);
    }

    /**
     * Reloads the list; both callback branches set both visibilities, so a later call simply
     * overwrites what the earlier one left.
     */
    public void resetLoad(HomeCClientFactory factory) {
        refreshRecruitList(factory);
    }

    public void refreshMore(String link) {
        // Returns before any handler is set, so an empty link leaves all five controls with
        // whatever a previous call gave them, or with none.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        moreTV.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickLink(link);
            }
        });
        viewMoreLayout.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickLink(link);
            }
        });
        // Each shortcut appends a fixed page name to the base link: a base of "L" gives
        // "L/zhaopinhui.html" here, and "L/company.html" and "L/resume.html" below.
        recruitCampaignTV.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickLink(link + "/zhaopinhui.html");
            }
        });
        findEnterpriseTV.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickLink(link + "/company.html");
            }
        });
        findTalentsTV.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickLink(link + "/resume.html");
            }
        });
    }

    private void initView(View view) {
        titleTV = view.findViewById(R.id.tv_job_apply_hunting);
        moreTV = view.findViewById(R.id.tv_more);
        viewMoreTV = view.findViewById(R.id.tv_view_more);
        viewMoreLayout = view.findViewById(R.id.layout_view_more);
        noDataTV = view.findViewById(R.id.tv_no_data);
        recruitCampaignTV = view.findViewById(R.id.tv_recruit_campaign);
        findEnterpriseTV = view.findViewById(R.id.tv_find_enterprise);
        findTalentsTV = view.findViewById(R.id.tv_find_talents);
        recruitRecycler = view.findViewById(R.id.recycler_recruit);
        // With nested scrolling off, the enclosing scrolling container handles drags, so this list
        // moves with the page instead of scrolling on its own.
        recruitRecycler.setNestedScrollingEnabled(false);
        recruitRecycler.setLayoutManager(new FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recruitAdapter = new HomeCRecruitAdapter(context);
        recruitRecycler.setAdapter(recruitAdapter);
        // Item taps forward only the entry's own link; both positions are ignored.
        recruitAdapter.setOnClickItemListener((parentPosition, position, link) -> {
            if (listener != null) {
                listener.onClickLink(link);
            }
        });
    }

    private void refreshRecruitList(HomeCClientFactory factory) {
        factory.getRecruitInfoList(new HNCallback<List<JobApplyHuntingResp>, HNError>() {

            @Override
            public void onSuccess(List<JobApplyHuntingResp> data) {
                // Null and empty results both hide the list and show the placeholder; the adapter
                // is not refreshed then.
                if (data == null || data.isEmpty()) {
                    recruitRecycler.setVisibility(View.GONE);
                    noDataTV.setVisibility(View.VISIBLE);
                } else {
                    recruitRecycler.setVisibility(View.VISIBLE);
                    noDataTV.setVisibility(View.GONE);
                    recruitAdapter.refresh(data);
                }
            }

            @Override
            public void onFail(HNError error) {
                recruitRecycler.setVisibility(View.GONE);
                noDataTV.setVisibility(View.VISIBLE);
            }
        });
    }
}
