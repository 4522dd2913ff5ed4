/*
 * Shows a vertical list of resold-item entries fetched through the home client factory, with a
 * placeholder text when the fetch fails or returns nothing. Construction wires the views and
 * adapter and then starts the fetch; the callback picks list or placeholder and feeds the adapter.
 * Item taps forward their own link, and refreshMore gives the "more" text and the view-more layout
 * one shared base link, all through the same listener.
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
import cn.calsaza.nativeui.server.resp.ResoldInfoResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter;
import cn.calsaza.uikit.ui.home.adapter.HomeCResoldAdapter;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;

import java.util.List;

public class HomeCResoldHolder extends RecyclerView.ViewHolder {

    private Context context;
    /**
     * May be null; every handler checks it when tapped.
     */
    private HomeCModuleContentAdapter.OnClickHomeCItemListener listener;

    private TextView resoldInfoTV;
    private TextView moreTV;
    private TextView viewMoreTV;
    private FrameLayout viewMoreLayout;
    private TextView noDataTV;

    private RecyclerView resoldRecycler;
    private HomeCResoldAdapter resoldAdapter;

    public HomeCResoldHolder(Context context, HomeCClientFactory factory, HomeCModuleContentAdapter.OnClickHomeCItemListener listener, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        initView(itemView);
        // Order matters: the callback uses resoldRecycler, noDataTV and resoldAdapter, which exist
        // only after initView.
        resetLoad(factory);
    }

    /**
     * Safe to repeat for a reload, since each result sets both the placeholder and list
     * visibility.
     */
    public void resetLoad(HomeCClientFactory factory) {
        refreshResoldInfoList(factory);
    }

    public void refreshMore(String link) {
        // An empty or null link returns early and leaves any earlier handlers on both controls
        // unchanged.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        moreTV.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickLink(link);
            }
        });
        // The handler sits on the frame layout, not on viewMoreTV inside it.
        viewMoreLayout.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickLink(link);
            }
        });
    }

    private void initView(View view) {
        resoldInfoTV = view.findViewById(R.id.tv_resold_info);
        moreTV = view.findViewById(R.id.tv_more);
        viewMoreTV = view.findViewById(R.id.tv_view_more);
        viewMoreLayout = view.findViewById(R.id.layout_view_more);
        noDataTV = view.findViewById(R.id.tv_no_data);
        resoldRecycler = view.findViewById(R.id.recycler_resold_info);
        // With nested scrolling off, the enclosing scrolling container handles drags for this
        // list.
        resoldRecycler.setNestedScrollingEnabled(false);
        resoldRecycler.setLayoutManager(new FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        resoldAdapter = new HomeCResoldAdapter(context);
        resoldRecycler.setAdapter(resoldAdapter);
        // Only the link is used; both positions reported by the adapter are dropped.
        resoldAdapter.setOnClickItemListener((parentPosition, position, link) -> {
            if (listener != null) {
                listener.onClickLink(link);
            }
        });
    }

    private void refreshResoldInfoList(HomeCClientFactory factory) {
        factory.getResoldInfoList(new HNCallback<List<ResoldInfoResp>, HNError>() {

            @Override
            public void onSuccess(List<ResoldInfoResp> data) {
                // Null or empty hides the list and shows the placeholder without refreshing the
                // adapter.
                if (data == null || data.isEmpty()) {
                    noDataTV.setVisibility(View.VISIBLE);
                    resoldRecycler.setVisibility(View.GONE);
                } else {
                    noDataTV.setVisibility(View.GONE);
                    resoldRecycler.setVisibility(View.VISIBLE);
                    resoldAdapter.refresh(data);
                }
            }

            @Override
            public void onFail(HNError error) {
                noDataTV.setVisibility(View.VISIBLE);
                resoldRecycler.setVisibility(View.GONE);
            }
        });
    }
}
