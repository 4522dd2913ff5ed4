/*
 * Shows a list of links as plain text rows, or a no-data text when there are none. The constructor
 * finds the views and calls resetLoad, which asks fetchList for the data and passes success or
 * failure to refreshItems. refreshItems rebuilds one row per item, and each row opens its url
 * through the shared listener. refreshMore sets the more link separately, and resetLoad may be
 * called again to reload with another factory.
 */
package cn.calsaza.uikit.ui.home.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HomeCClientFactory;
import cn.calsaza.nativeui.server.resp.LinkItemResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter;

import java.util.List;

/**
 * 热门话题：one text row per topic, each opening its link. Subclasses show another list by
 * overriding fetchList.
 */
public class HomeCHotTopicsHolder extends RecyclerView.ViewHolder {

    private Context context;
    /**
     * Checked for null at tap time, so with no listener every tap does nothing.
     */
    private HomeCModuleContentAdapter.OnClickHomeCItemListener listener;

    private TextView moreTV;
    private TextView noDataTV;
    private LinearLayout itemsLayout;

    public HomeCHotTopicsHolder(Context context, HomeCClientFactory factory,
                                HomeCModuleContentAdapter.OnClickHomeCItemListener listener, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        initView(itemView);
        resetLoad(factory);
    }

    public void resetLoad(HomeCClientFactory factory) {
        // fetchList runs from the constructor, before a subclass's own constructor body, so an
        // override must not rely on fields that subclass sets.
        fetchList(factory, new HNCallback<List<LinkItemResp>, HNError>() {
            @Override
            public void onSuccess(List<LinkItemResp> data) {
                refreshItems(data);
            }

            @Override
            public void onFail(HNError error) {
                refreshItems(null);
            }
        });
    }

    /**
     * An empty or null link keeps any click handler set by an earlier call.
     */
    public void refreshMore(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // A later non-empty link replaces this handler; the link is captured when it is set.
        moreTV.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickLink(link);
            }
        });
    }

    /**
     * 请求列表数据
     */
    protected void fetchList(HomeCClientFactory factory, HNCallback<List<LinkItemResp>, HNError> callback) {
        factory.getHotTopicList(callback);
    }

    private void initView(View view) {
        moreTV = view.findViewById(R.id.tv_more);
        noDataTV = view.findViewById(R.id.tv_no_data);
        itemsLayout = view.findViewById(R.id.layout_items);
    }

    private void refreshItems(List<LinkItemResp> data) {
        // A null or empty list and a failure all show the no-data text.
        if (data == null || data.isEmpty()) {
            noDataTV.setVisibility(View.VISIBLE);
            itemsLayout.setVisibility(View.GONE);
            // Rows from an earlier load stay in itemsLayout, only hidden, until a non-empty list
            // replaces them.
            return;
        }
        noDataTV.setVisibility(View.GONE);
        itemsLayout.setVisibility(View.VISIBLE);
        // Cleared so a reload replaces the rows instead of appending to them.
        itemsLayout.removeAllViews();
        // The 8dp padding is converted to pixels once and shared by every row.
        int padding = DensityUtil.dip2px(context, 8);
        for (LinkItemResp item : data) {
            TextView itemTV = new TextView(context);
            itemTV.setText(item.getTitle());
            itemTV.setTextColor(ResourceUtils.getColor(context, R.color.holders_text));
            itemTV.setSingleLine(true);
            itemTV.setEllipsize(TextUtils.TruncateAt.END);
            itemTV.setPadding(0, padding, 0, padding);
            // Each lambda captures its own item, so a tap opens the url of that row.
            itemTV.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onClickLink(item.getUrl());
                }
            });
            itemsLayout.addView(itemTV);
        }
    }
}
