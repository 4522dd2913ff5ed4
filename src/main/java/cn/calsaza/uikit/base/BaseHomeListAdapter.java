/*
 * Forms the base of single-layout home lists. The adapter owns its own copy of the items, inflates
 * layoutRes for every row and asks the subclass to fill each row through bind. The string that
 * bind returns becomes the row's tap value. A tap goes through onClickRow to the listener set
 * last, if any. refreshText and the map form of refresh do nothing here, so only refresh(List)
 * changes what is shown.
 */
package cn.calsaza.uikit.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.common.eventListener.OnClickItemListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A home page list whose rows all use one layout. refresh(List) replaces the items. Tapping a row
 * reports its position, a fixed 0 and the value that bind returned for it to the listener.
 */
public abstract class BaseHomeListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements BaseRecyclerAdapter<T> {
    protected final Context context;
    private final int layoutRes;
    private final List<T> items = new ArrayList<>();
    /**
     * Optional. While it is null, taps are ignored.
     */
    private OnClickItemListener<String> listener;

    protected BaseHomeListAdapter(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public void setOnClickItemListener(OnClickItemListener<String> listener) { this.listener = listener; }

    /**
     * Shows the item in its row and returns the value a tap on the row reports.
     */
    protected abstract String bind(@NonNull View row, @NonNull T item, int position);

    protected void onClickRow(int position, String value) {
        // Subclasses can call this for taps on their own child views and still go through the same
        // null check.
        if (listener != null) listener.onClickItem(position, 0, value);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough when rows
        // need no view fields.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        T item = items.get(position);
        // Null entries are skipped, and the row keeps whatever it showed before.
        if (item == null) return;
        String value = bind(holder.itemView, item, position);
        // The closure keeps the position and value of this bind. A rebind replaces the listener
        // with fresh ones.
        holder.itemView.setOnClickListener(view -> onClickRow(position, value));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void refresh(List<T> t) {
        // The entries are copied, so later changes to the caller's list don't change the rows.
        items.clear();
        // t must not be null. An empty list clears every row.
        items.addAll(t);
        notifyDataSetChanged();
    }

    @Override
    public void refresh(Map<T, Boolean> map) {

    }

    @Override
    public void refreshText(@NonNull TextSiteConfigResp resp) {
    }
}
