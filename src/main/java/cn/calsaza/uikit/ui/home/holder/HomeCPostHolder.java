/*
 * Shows a horizontally paged strip of posts fetched through the home client factory, with a
 * placeholder text when there is nothing to show. The constructor wires the views and adapter
 * first and then starts the fetch, whose callback switches between the list and the placeholder
 * and feeds the adapter. Taps on a post, or on the "more" text once refreshMore has given it a
 * link, go out as links through the shared item listener.
 */
package cn.calsaza.uikit.ui.home.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HomeCClientFactory;
import cn.calsaza.nativeui.server.resp.PostDetailResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter;
import cn.calsaza.uikit.ui.home.adapter.HomeCPostAdapter;

import java.util.List;

public class HomeCPostHolder extends RecyclerView.ViewHolder {

    private Context context;
    /**
     * May be null, so each click handler checks it when the tap happens rather than when the
     * handler is set.
     */
    private HomeCModuleContentAdapter.OnClickHomeCItemListener listener;

    private TextView titleTV;
    private TextView moreTV;
    private TextView noDataTV;
    private RecyclerView postRecycler;
    private HomeCPostAdapter postAdapter;
    private PagerSnapHelper pagerSnapHelper;

    public HomeCPostHolder(Context context, HomeCClientFactory factory, HomeCModuleContentAdapter.OnClickHomeCItemListener listener, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        // initView has to run before resetLoad, because the fetch callback writes to the recycler,
        // placeholder and adapter created there.
        initView(itemView);
        resetLoad(factory);
    }

    /**
     * Can be called again to reload; both callback branches set both visibilities, so the latest
     * result decides what shows.
     */
    public void resetLoad(HomeCClientFactory factory) {
        refreshPostList(factory);
    }

    public void refreshMore(String link) {
        // Returns before touching moreTV, so an empty or null link leaves any handler set by an
        // earlier call in place.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        moreTV.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickLink(link);
            }
        });
    }

    private void initView(View view) {
        titleTV = view.findViewById(R.id.tv_post_social);
        moreTV = view.findViewById(R.id.tv_more);
        noDataTV = view.findViewById(R.id.tv_no_data);

        postRecycler = view.findViewById(R.id.recycler_post);
        postRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        postAdapter = new HomeCPostAdapter(context);
        postRecycler.setAdapter(postAdapter);
        // Both positions are dropped; only the tapped post's link is forwarded.
        postAdapter.setOnClickItemListener((parentPosition, position, link) -> {
            if (listener != null) {
                listener.onClickLink(link);
            }
        });

        // Makes a fling settle on one whole post at a time.
        pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(postRecycler);
    }

    private void refreshPostList(HomeCClientFactory factory) {
        factory.getPostList(new HNCallback<List<PostDetailResp>, HNError>() {

            @Override
            public void onSuccess(List<PostDetailResp> data) {
                // Null and empty are treated alike, and the adapter is not refreshed in that case.
                if (data == null || data.isEmpty()) {
                    postRecycler.setVisibility(View.GONE);
                    noDataTV.setVisibility(View.VISIBLE);
                } else {
                    postRecycler.setVisibility(View.VISIBLE);
                    noDataTV.setVisibility(View.GONE);
                    postAdapter.refresh(data);
                }
            }

            @Override
            public void onFail(HNError error) {
                postRecycler.setVisibility(View.GONE);
                noDataTV.setVisibility(View.VISIBLE);
            }
        });
    }
}
