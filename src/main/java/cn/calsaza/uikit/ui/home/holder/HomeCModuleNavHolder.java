/*
 * Fills a grid with one text entry per site module from getAllFuncInfoList, and each tap forwards
 * that module to the shared listener's onClickNavModule. The constructor finds the grid and calls
 * resetLoad; later calls reload the entries the same way. A successful reply replaces all entries,
 * while a failure leaves the current ones alone.
 */
package cn.calsaza.uikit.ui.home.holder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.HomeCClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter;

import io.realm.Realm;

import java.util.List;

/**
 * 模块导航：one entry per module of the site, in a grid.
 */
public class HomeCModuleNavHolder extends RecyclerView.ViewHolder {

    private Context context;
    /**
     * Checked for null at tap time, so with no listener taps do nothing.
     */
    private HomeCModuleContentAdapter.OnClickHomeCItemListener listener;

    private GridLayout navLayout;

    public HomeCModuleNavHolder(Context context, HNClientFactory clientFactory, HomeCClientFactory homeCClientFactory,
                                Realm realm, HomeCModuleContentAdapter.OnClickHomeCItemListener listener, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        initView(itemView);
        resetLoad(clientFactory, homeCClientFactory, realm);
    }

    /**
     * Only clientFactory is used: the module list comes from it. The other two are taken as the
     * adapter hands them over.
     */
    public void resetLoad(HNClientFactory clientFactory, HomeCClientFactory homeCClientFactory, Realm realm) {
        refreshNavModules(clientFactory);
    }

    private void initView(View view) {
        navLayout = view.findViewById(R.id.layout_nav);
    }

    private void refreshNavModules(HNClientFactory clientFactory) {
        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onSuccess(List<FuncResp> data) {
                // Cleared before the null check, so a null list empties the grid while a failure
                // keeps it. After a load with eight modules, null leaves zero entries and a
                // failure leaves eight.
                navLayout.removeAllViews();
                if (data == null) {
                    return;
                }
                // Entries follow the list's order; an empty list leaves the grid empty.
                for (FuncResp funcResp : data) {
                    navLayout.addView(createNavEntry(funcResp));
                }
            }

            @Override
            public void onFail(HNError error) {
                // The entries shown before stay in place.
            }
        });
    }

    private TextView createNavEntry(FuncResp funcResp) {
        TextView entryTV = new TextView(context);
        entryTV.setText(funcResp.getName());
        entryTV.setGravity(Gravity.CENTER);
        entryTV.setTextColor(ResourceUtils.getColor(context, R.color.holders_text));
        int padding = DensityUtil.dip2px(context, 10);
        entryTV.setPadding(0, padding, 0, padding);
        // Columns share the row's width evenly.
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        // The row and column specs stay UNDEFINED, so GridLayout puts each entry in the next free
        // cell. With zero width, each column's share comes only from the weight 1f, so short and
        // long names get equal columns.
        lp.width = 0;
        entryTV.setLayoutParams(lp);
        // funcResp is captured per entry, so each tap passes its own module.
        entryTV.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickNavModule(funcResp);
            }
        });
        return entryTV;
    }
}
