/*
 * Shows a list of HouseType entries as one text row each, set to the entry's name. Tapping a row
 * passes its position, a fixed 0 and the entry's URL to the click listener. refresh replaces the
 * whole list and redraws every row.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseRecyclerAdapter;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;
import cn.calsaza.uikit.model.HouseType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeCHouseTypeAdapter extends RecyclerView.Adapter<HomeCHouseTypeAdapter.HouseTypeHolder>
        implements BaseRecyclerAdapter<HouseType> {
    /**
     * Filled only by refresh, which copies into it, so the adapter never holds the caller's list
     * itself.
     */
    private List<HouseType> houseTypeList = new ArrayList<>();
    private OnClickItemListener listener;
    private Context context;

    public HomeCHouseTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Can be set at any time, because each tap reads the field when it fires rather than when the
     * row was bound.
     */
    public void setOnClickItemListener(OnClickItemListener<String> listener) { this.listener = listener; }

    @NonNull
    @Override
    public HouseTypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_homec_house_type, parent, false);
        return new HouseTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HouseTypeHolder holder, final int position) {
        final HouseType type = houseTypeList.get(position);
        // A null entry gets no new text or click handler from this bind.
        if (type == null) return;

        holder.houseTypeTV.setText(type.getName());
        // The lambda captures the position and entry from bind time. With a null listener the tap
        // does nothing.
        holder.houseTypeTV.setOnClickListener((view) -> {
            if (listener != null) listener.onClickItem(position, 0, type.getUrl());
        });
    }

    @Override
    public int getItemCount() {
        return houseTypeList.size();
    }

    @Override
    public void refresh(List<HouseType> t) {
        // addAll copies the element references, so later changes to the caller's list are not seen
        // until the next refresh. A null t throws only after the old entries have been cleared.
        this.houseTypeList.clear();
        this.houseTypeList.addAll(t);
        notifyDataSetChanged();
    }

    static class HouseTypeHolder extends RecyclerView.ViewHolder {
        private final TextView houseTypeTV;
        HouseTypeHolder(@NonNull View view) {
            super(view);
            houseTypeTV = view.findViewById(R.id.tv_house_type);
        }
    }

    @Override
    public void refresh(Map<HouseType, Boolean> map) {

    }

    @Override
    public void refreshText(@NonNull TextSiteConfigResp resp) {
    }
}
