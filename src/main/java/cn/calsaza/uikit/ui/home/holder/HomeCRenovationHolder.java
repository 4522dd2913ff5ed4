/*
 * Shows one text that, when tapped, hands the renovation page url to the shared listener; nothing
 * is fetched or refreshed.
 */
package cn.calsaza.uikit.ui.home.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.API;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter;

/**
 * 装修：a single block that opens the site's renovation page. It loads nothing.
 */
public class HomeCRenovationHolder extends RecyclerView.ViewHolder {

    /**
     * Checked for null at tap time, so with no listener the tap does nothing.
     */
    private HomeCModuleContentAdapter.OnClickHomeCItemListener listener;

    public HomeCRenovationHolder(Context context, HomeCModuleContentAdapter.OnClickHomeCItemListener listener,
                                 @NonNull View itemView) {
        super(itemView);
        this.listener = listener;
        initView(itemView);
    }

    private void initView(View view) {
        TextView renovationTV = view.findViewById(R.id.tv_renovation);
        renovationTV.setOnClickListener(v -> {
            if (listener != null) {
                // The url is built at each tap from the current base url with /renovation
                // appended.
                listener.onClickLink(API.getInstance().getBaseUrl() + "/renovation");
            }
        });
    }
}
