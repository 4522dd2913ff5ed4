/*
 * Binds each second-hand listing to a row with its title and a price string led by the configured
 * currency symbol, and returns the listing url as the row's value.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.nativeui.realm.ConfigCurrencyRealm;
import cn.calsaza.nativeui.server.resp.ResoldInfoResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeListAdapter;

/**
 * 二手信息：标题和价格（货币符号在前），点击上报信息链接
 */
public class HomeCResoldAdapter extends BaseHomeListAdapter<ResoldInfoResp> {

    /**
     * Read once in the constructor, so a currency configured later shows only in a newly built
     * adapter.
     */
    private final String currency;

    public HomeCResoldAdapter(Context context) {
        super(context, R.layout.recycler_item_homec_resold);
        // 未配置货币时与限时抢购一样使用 "¥"
        ConfigCurrencyRealm configCurrencyRealm = AppInfoUtils.getConfigCurrency(context);
        currency = configCurrencyRealm == null ? "¥" : configCurrencyRealm.getSymbol();
    }

    @Override
    protected String bind(@NonNull View row, @NonNull ResoldInfoResp item, int position) {
        TextView titleTV = row.findViewById(R.id.tv_title);
        titleTV.setText(item.getTitle());
        TextView priceTV = row.findViewById(R.id.tv_price);
        // The string resource resold_item_price gets the symbol as its first argument and the
        // price as its second.
        priceTV.setText(context.getString(R.string.resold_item_price, currency, item.getPrice()));
        return item.getUrl();
    }
}
