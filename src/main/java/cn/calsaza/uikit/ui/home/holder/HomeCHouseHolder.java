/*
 * Shows the site's house types as a four-column grid, or a no-data text when the list is empty or
 * fails to load. The constructor sets up the grid and its HomeCHouseTypeAdapter, then calls
 * resetLoad, which fetches the types and hands a non-empty list to the adapter. A tap on a type
 * forwards its link to the shared listener. The more text does the same once refreshMore has given
 * it a link.
 */
package cn.calsaza.uikit.ui.home.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HomeCClientFactory;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.HouseType;
import cn.calsaza.uikit.ui.home.adapter.HomeCHouseTypeAdapter;
import cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter;

import java.util.List;

/**
 * 房产：the house types in a grid, each opening its link.
 */
public class HomeCHouseHolder extends RecyclerView.ViewHolder {

    private Context context;
    /**
     * Checked for null at tap time, so with no listener the taps do nothing.
     */
    private HomeCModuleContentAdapter.OnClickHomeCItemListener listener;

    private TextView moreTV;
    private TextView noDataTV;
    private RecyclerView houseTypeRecycler;
    private HomeCHouseTypeAdapter houseTypeAdapter;

    public HomeCHouseHolder(Context context, HomeCClientFactory factory,
                            HomeCModuleContentAdapter.OnClickHomeCItemListener listener, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        initView(itemView);
        resetLoad(factory);
    }

    /**
     * Public so the same views can be reloaded from another factory.
     */
    public void resetLoad(HomeCClientFactory factory) {
        refreshHouseTypes(factory);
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

    private void initView(View view) {
        moreTV = view.findViewById(R.id.tv_more);
        noDataTV = view.findViewById(R.id.tv_no_data);
        houseTypeRecycler = view.findViewById(R.id.recycler_house_type);
        // The outer page scrolls; this grid only lays out its rows.
        houseTypeRecycler.setNestedScrollingEnabled(false);
        // Four columns: six house types fill one full row and put the last two in a second row.
        houseTypeRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        houseTypeAdapter = new HomeCHouseTypeAdapter(context);
        houseTypeRecycler.setAdapter(houseTypeAdapter);
        // Only the link is used; both positions from the adapter are ignored.
        houseTypeAdapter.setOnClickItemListener((parentPosition, position, link) -> {
            if (listener != null) {
                listener.onClickLink(link);
            }
        });
    }

    private void refreshHouseTypes(HomeCClientFactory factory) {
        factory.getHouseTypeList(new HNCallback<List<HouseType>, HNError>() {
            @Override
            public void onSuccess(List<HouseType> data) {
                // A null or empty list shows the no-data text; the adapter keeps its old rows,
                // hidden.
                if (data == null || data.isEmpty()) {
                    noDataTV.setVisibility(View.VISIBLE);
                    houseTypeRecycler.setVisibility(View.GONE);
                    return;
                }
                noDataTV.setVisibility(View.GONE);
                houseTypeRecycler.setVisibility(View.VISIBLE);
                // Only a non-empty list reaches the adapter, so it never gets null from here.
                houseTypeAdapter.refresh(data);
            }

            @Override
            public void onFail(HNError error) {
                // A failure leaves the adapter untouched too; only the visibility changes.
                noDataTV.setVisibility(View.VISIBLE);
                houseTypeRecycler.setVisibility(View.GONE);
            }
        });
    }
}
