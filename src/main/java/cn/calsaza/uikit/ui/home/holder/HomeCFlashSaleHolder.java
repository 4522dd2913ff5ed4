/*
 * A RecyclerView row for the home page's flash sale block. It fills four areas from a client
 * factory through asynchronous callbacks: a countdown to the next sale, up to two sale
 * commodities, up to two image ads, and three count labels. The countdown works in steps.
 * refreshFlashSaleHour(factory) fetches the sale times, and refreshFlashSaleHour(long) stores the
 * interval in left and posts mUpdateSalesTimeTask. Each second that task sends the split hours,
 * minutes and seconds to FlashSaleWeakHandler, which calls refreshHourCountDown. The fields left
 * and isUpdateCountDown are shared by the task, the attach listener and the fetch callbacks, and
 * they decide whether a new chain may start.
 */
package cn.calsaza.uikit.ui.home.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.API;
import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.realm.ConfigCurrencyRealm;
import cn.calsaza.nativeui.server.client.HomeCClientFactory;
import cn.calsaza.nativeui.server.resp.FlashSaleTimeResp;
import cn.calsaza.nativeui.server.resp.HomeCInfoCountResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.TuanCommodityItemResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter;
import cn.calsaza.uikit.ui.widget.AdvTagLayout;
import cn.calsaza.uikit.ui.widget.ShadowLayout;

import java.util.List;

/**
 * 首页城市模块
 * 限时抢购
 */
public class HomeCFlashSaleHolder extends RecyclerView.ViewHolder {

    private TextView hourTV;
    private TextView minuteTV;
    private TextView secondTV;
    private ImageView commodity1IV;
    private TextView commodityPrice1TV;
    private ImageView commodity2IV;
    private TextView commodityPrice2TV;
    private LinearLayout commodity1Layout, commodity2Layout;
    private TextView noDataTV;
    private AdvTagLayout ad1View;
    private AdvTagLayout ad2View;
    private TextView localBusinessTV;
    private TextView businessCountTV;
    private TextView seeBusinessTV;
    private TextView resoldInfoTV;
    private TextView resoldInfoCountTV;
    private TextView seeResoldInfoTV;
    private TextView tiebaTV;
    private TextView tiebaCountTV;
    private TextView seeTiebaTV;
    private FrameLayout flashSaleLayout;
    private Context context;
    private HomeCModuleContentAdapter.OnClickHomeCItemListener listener;
    /**
     * Runs both the per-second task and the display messages on the looper of the thread that
     * built the holder.
     */
    private FlashSaleWeakHandler mHandler;

    /**
     * True from the moment a countdown chain is posted. Cleared when the count runs out or the row
     * leaves the screen.
     */
    private boolean isUpdateCountDown = false;
    /**
     * Seconds still to count down. refreshFlashSaleHour(long) sets it only when no chain is
     * running, and the task lowers it by one each tick. A non-zero value also lets a row that
     * comes back on the screen restart the countdown.
     */
    private long left;
    /** 生活服务 */
    private String lifeServiceModel;
    /** 本地商家 */
    private String countOfJiaModel;
    private String localBusinessModel;
    /** 二手信息 */
    private String countOfTiaoModel;
    private String yellowBookModel;
    /** 价格 */
    private String priceModel;

    /**
     * Symbol from the stored currency config, or "¥" when there is none. It is passed as the first
     * argument of priceModel.
     */
    private final String currency;
    private HomeCClientFactory homeCClientFactory;

    /**
     * Bundle keys that carry the split countdown from the task to handleMessage.
     */
    private static final String KEY_HOUR = "HomeCFlashSaleHolder.keyHour";
    private static final String KEY_MINUTE = "HomeCFlashSaleHolder.keyMinute";
    private static final String KEY_SECOND = "HomeCFlashSaleHolder.keySecond";

    /**
     * Moves each countdown update into a message that handleMessage turns into a call to
     * refreshHourCountDown.
     */
    private static class FlashSaleWeakHandler extends HNWeakHandler<HomeCFlashSaleHolder> {

        FlashSaleWeakHandler(Looper looper, HomeCFlashSaleHolder reference) {
            super(looper, reference);
        }

        @Override
        protected void handleMessage(HomeCFlashSaleHolder reference, Message msg) {
            if (reference == null) return;

            // 刷新倒计时
            Bundle b = msg.getData();
            // A missing key reads as 0, so a message without data shows 00:00:00.
            reference.refreshHourCountDown(b.getInt(KEY_HOUR, 0), b.getInt(KEY_MINUTE, 0), b.getInt(KEY_SECOND, 0));
        }

    }

    /**
     * 页面是否处于暂停状态
     */
    private boolean isPagePause;

    public HomeCFlashSaleHolder(Context context, HomeCClientFactory homeCClientFactory, HomeCModuleContentAdapter.OnClickHomeCItemListener listener, @NonNull View itemView) {
        super(itemView);

        this.context = context;
        this.listener = listener;

        countOfJiaModel = context.getString(R.string.count_of_jia);
        countOfTiaoModel = context.getString(R.string.count_of_tiao);
        lifeServiceModel = context.getString(R.string.life_service);
        localBusinessModel = context.getString(R.string.local_business);
        yellowBookModel = context.getString(R.string.convenience_yellow_book);
        priceModel = context.getString(R.string.resold_item_price);
        ConfigCurrencyRealm configCurrencyRealm = AppInfoUtils.getConfigCurrency(context);
        // Read once per holder, so a later change of currency config shows only in holders built
        // after it.
        currency = configCurrencyRealm == null ? "¥" : configCurrencyRealm.getSymbol();

        mHandler = new FlashSaleWeakHandler(Looper.myLooper(), this);

        // initView runs before resetLoad sets the homeCClientFactory field. The attach listener
        // reads that field only when it fires, by which time it is set.
        initView(itemView);

        resetLoad(homeCClientFactory);
    }

    /**
     * Stores the factory for the later refetches made by the attach listener and the expiry
     * branch, then starts three independent requests whose callbacks may arrive in any order.
     * While a countdown chain is running, the new interval from this reload is dropped, because
     * refreshFlashSaleHour(long) returns before it updates left.
     */
    public void resetLoad(HomeCClientFactory homeCClientFactory) {
        this.homeCClientFactory = homeCClientFactory;

        refreshFlashSaleHour(homeCClientFactory);
        refreshFlashSaleAds(homeCClientFactory);
        refreshCountInfo(homeCClientFactory);
    }

    public void refreshMore(final String url) {
        Logger.i("refresh homecFlashSale module url:" + url);
        // An empty url leaves any earlier click listener on the flash sale area in place.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        flashSaleLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickLink(url + "/qianggou.html");
            }
        });
    }

    private void initView(View itemView) {
        hourTV = itemView.findViewById(R.id.tv_hour);
        minuteTV = itemView.findViewById(R.id.tv_minute);
        secondTV = itemView.findViewById(R.id.tv_second);
        commodity1IV = itemView.findViewById(R.id.iv_commodity_cover1);
        commodityPrice1TV = itemView.findViewById(R.id.tv_commodity_price1);
        commodity2IV = itemView.findViewById(R.id.iv_commodity_cover2);
        commodityPrice2TV = itemView.findViewById(R.id.tv_commodity_price2);
        commodity1Layout = itemView.findViewById(R.id.layout_commodity1);
        commodity2Layout = itemView.findViewById(R.id.layout_commodity2);
        noDataTV = itemView.findViewById(R.id.tv_no_data);
        ad1View = itemView.findViewById(R.id.view_ad1);
        ad2View = itemView.findViewById(R.id.view_ad2);
        localBusinessTV = itemView.findViewById(R.id.tv_business);
        businessCountTV = itemView.findViewById(R.id.tv_business_count);
        seeBusinessTV = itemView.findViewById(R.id.tv_see_business);
        resoldInfoTV = itemView.findViewById(R.id.tv_resold_info);
        resoldInfoCountTV = itemView.findViewById(R.id.tv_resold_info_count);
        seeResoldInfoTV = itemView.findViewById(R.id.tv_see_resold_info);
        tiebaTV = itemView.findViewById(R.id.tv_tieba);
        tiebaCountTV = itemView.findViewById(R.id.tv_tieba_count);
        seeTiebaTV = itemView.findViewById(R.id.tv_see_tieba);
        flashSaleLayout = itemView.findViewById(R.id.layout_flash_sales);
        ShadowLayout shadow = itemView.findViewById(R.id.shadow_ad2);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // 左侧宽度 = (屏幕宽度 - 36dp) / 2
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // Example: if widthPixels is 1080 and 36dp converts to 108px, columnWidth is (1080 -
            // 108) / 2 = 486. Then adHeight is (int) 165.7 = 165, the flash sale height is 2 * 165
            // + 10dp, and the cover side is (int) 171.6 = 171.
            int columnWidth = displayMetrics.widthPixels - DensityUtil.dip2px(context, 36);
            columnWidth = columnWidth / 2;
            int adHeight = (int) (0.341 * columnWidth);
            // The flash sale area is as tall as the two stacked ads plus the 10dp gap between
            // them, so the two columns line up.
            int flashSaleHeight = adHeight * 2 + DensityUtil.dip2px(context, 10);
            // A width of zero keeps the sizes from the XML layout.
            if (columnWidth != 0) {
                FrameLayout.LayoutParams flashSaleLp = (FrameLayout.LayoutParams) flashSaleLayout.getLayoutParams();
                flashSaleLp.width = columnWidth;
                flashSaleLp.height = flashSaleHeight;
                flashSaleLayout.setLayoutParams(flashSaleLp);
                // ad
                FrameLayout.LayoutParams adLp = (FrameLayout.LayoutParams) ad1View.getLayoutParams();
                adLp.width = columnWidth;
                adLp.height = adHeight;
                ad1View.setLayoutParams(adLp);
                // Both ads get the same width and height from one LayoutParams object.
                ad2View.setLayoutParams(adLp);
                // ad2 top margin
                FrameLayout.LayoutParams shadowLp = (FrameLayout.LayoutParams) shadow.getLayoutParams();
                // Pushes the second ad below the first by its height plus the same 10dp gap used
                // in the flash sale height.
                shadowLp.topMargin = adHeight + DensityUtil.dip2px(context, 10);
                shadow.setLayoutParams(shadowLp);
                // commodity img, square
                LinearLayout.LayoutParams commodityCoverLp = (LinearLayout.LayoutParams) commodity1IV.getLayoutParams();
                commodityCoverLp.width =
                        commodityCoverLp.height = (int) (columnWidth * 0.353);
                commodity1IV.setLayoutParams(commodityCoverLp);
                // Both covers are square, with a side of 0.353 of the column width.
                commodity2IV.setLayoutParams(commodityCoverLp);

            }
        }

        // 本地商家
        LinearLayout layoutLocalBusiness = itemView.findViewById(R.id.layout_local_business);
        layoutLocalBusiness.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickLink(API.getInstance().getBaseUrl() + "/business");
            }
        });
        LinearLayout layoutResoldInfo = itemView.findViewById(R.id.layout_resold_info);
        layoutResoldInfo.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickLink(API.getInstance().getBaseUrl() + "/info");
            }
        });
        LinearLayout layoutTieba = itemView.findViewById(R.id.layout_tieba);
        layoutTieba.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickLink(API.getInstance().getBaseUrl() + "/tieba");
            }
        });

        // Off the screen the countdown stops. Back on it, the time is fetched again, since the
        // seconds in between were not counted.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The value in left is the one from before the row left the screen, so it is used
                // only as a sign that a countdown existed. The real time comes from the new fetch.
                if (!isUpdateCountDown && left != 0) {
                    refreshFlashSaleHour(homeCClientFactory);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                isUpdateCountDown = false;
                // Only the pending task is removed. A display message already sent still reaches
                // the handler.
                mHandler.removeCallbacks(mUpdateSalesTimeTask);
            }
        });
    }

    private void refreshFlashSaleAds(HomeCClientFactory homeCClientFactory) {
        homeCClientFactory.getFlashSalesAds(new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> imageAdRespList) {
                // A null or empty list leaves both ad views as they were.
                if (imageAdRespList == null || imageAdRespList.isEmpty()) {
                    return;
                }

                int adCount = imageAdRespList.size();
                final ImageAdResp ad1 = imageAdRespList.get(0);
                ad1View.refreshRoundAdv(ad1.getImgUrl(), 5, ad1.isShowAdvTag(), ad1.getAdvMarkPosition());
                ad1View.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClickLink(ad1.getLink());
                    }
                });
                // Only the first two ads are shown. With a single ad, the second view keeps its
                // earlier image and click target.
                if (adCount > 1) {
                    final ImageAdResp ad2 = imageAdRespList.get(1);
                    ad2View.refreshRoundAdv(ad2.getImgUrl(), 5, ad2.isShowAdvTag(), ad2.getAdvMarkPosition());
                    ad2View.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onClickLink(ad2.getLink());
                        }
                    });
                }
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    private void refreshCountInfo(HomeCClientFactory homeCClientFactory) {
        homeCClientFactory.getInfoCount(new HNCallback<HomeCInfoCountResp, HNError>() {
            @Override
            public void onSuccess(HomeCInfoCountResp homeCInfoCountResp) {
                refreshCountInfoShow(homeCInfoCountResp);
            }

            @Override
            public void onFail(HNError error) {
                // On failure every count label shows 0 rather than staying blank.
                refreshCountInfoShow(null);
            }
        });
    }

    private void refreshCountInfoShow(HomeCInfoCountResp resp) {
        // 本地商家-家数
        String localBusinessCount = String.format(countOfJiaModel, resp == null ? 0 : resp.getBusinessCount());
        SpannableString businessCountSpan = new SpannableString(localBusinessCount);
        businessCountSpan.setSpan(new RelativeSizeSpan(0.6f), resp == null ? 1 : resp.getBusinessCount().length(), localBusinessCount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        businessCountSpan.setSpan(new StyleSpan(Typeface.NORMAL), resp == null ? 1 : resp.getBusinessCount().length(), localBusinessCount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        businessCountTV.setText(businessCountSpan);

        // 二手信息-条数
        String resoldInfoCount = String.format(countOfTiaoModel, resp == null ? 0 : resp.getLifeServiceCount());
        SpannableString infoCountSpan = new SpannableString(resoldInfoCount);
        infoCountSpan.setSpan(new RelativeSizeSpan(0.6f), resp == null ? 1 : resp.getLifeServiceCount().length(), resoldInfoCount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        infoCountSpan.setSpan(new StyleSpan(Typeface.NORMAL), resp == null ? 1 : resp.getLifeServiceCount().length(), resoldInfoCount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        resoldInfoCountTV.setText(infoCountSpan);

        // 便民黄页-条数
        String countOfService = String.format(countOfTiaoModel, resp == null ? 0 : resp.getYellowBookCount());
        SpannableString serviceCountSpan = new SpannableString(countOfService);
        serviceCountSpan.setSpan(new RelativeSizeSpan(0.6f), resp == null ? 1 : resp.getYellowBookCount().length(), countOfService.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        serviceCountSpan.setSpan(new StyleSpan(Typeface.NORMAL), resp == null ? 1 : resp.getYellowBookCount().length(), countOfService.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // This label shows the yellow book count, not a tieba count, and uses the same template as
        // the resold info count.
        tiebaCountTV.setText(serviceCountSpan);
    }

    private void refreshFlashSaleHour(HomeCClientFactory homeCClientFactory) {
        homeCClientFactory.getFlashSalesTime(new HNCallback<FlashSaleTimeResp, HNError>() {
            @Override
            public void onSuccess(FlashSaleTimeResp localFlashSaleTime) {
                // 如果现在时间是15:30  然后距离下一拍时间 18:00, 距离倒计时 2个小时 30分钟
                long intervalTime = localFlashSaleTime.getNextFlashTime() - localFlashSaleTime.getCurrentTime();
                refreshFlashSaleHour(intervalTime);

                // The commodity list is fetched only after the time fetch succeeds, keyed by the
                // next sale time. After a time failure the commodity area is left as it was.
                refreshFlashSaleCommodity(localFlashSaleTime.getNextFlashTime(), homeCClientFactory);
            }

            @Override
            public void onFail(HNError error) {
                // A zero interval makes refreshFlashSaleHour(long) return at once, so the digits
                // keep whatever they last showed.
                refreshFlashSaleHour(0);
            }
        });
    }

    private void refreshFlashSaleCommodity(long nextFlashTime, HomeCClientFactory homeCClientFactory) {
        homeCClientFactory.getFlashSalesCommodityList(nextFlashTime, new HNCallback<List<TuanCommodityItemResp>, HNError>() {
            @Override
            public void onSuccess(List<TuanCommodityItemResp> tuanCommodityItemRespList) {
                // No commodities and a failed fetch both hide the two commodity layouts and show
                // the no-data text.
                if (tuanCommodityItemRespList == null || tuanCommodityItemRespList.isEmpty()) {
                    commodity1Layout.setVisibility(View.GONE);
                    commodity2Layout.setVisibility(View.GONE);
                    noDataTV.setVisibility(View.VISIBLE);
                    return;
                }
                noDataTV.setVisibility(View.GONE);

                commodity1Layout.setVisibility(View.VISIBLE);
                int commodityCount = tuanCommodityItemRespList.size();
                // 限时抢购 商品1 信息
                final TuanCommodityItemResp commodity1 = tuanCommodityItemRespList.get(0);
                // Only the first item is always shown. Any items past the second are ignored.
                GlideUtils.loadFix(context, commodity1.getCover(), 60, 60, 0, 20, R.drawable.img_holder_no_image, commodity1IV);
                String price = String.format(priceModel, currency, commodity1.getSpecialPrice());
                SpannableString priceSpan = new SpannableString(price);
                // Shrinks only the first character of the formatted price to 0.769 size. The
                // template receives the currency first.
                priceSpan.setSpan(new RelativeSizeSpan(0.769f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                commodityPrice1TV.setText(priceSpan);
                commodity1Layout.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClickLink(commodity1.getUrl());
                    }
                });
                // With one item, the second layout's visibility is not changed, so it keeps its
                // state from any earlier load.
                if (commodityCount > 1) {
                    commodity2Layout.setVisibility(View.VISIBLE);
                    // 商品2
                    final TuanCommodityItemResp commodity2 = tuanCommodityItemRespList.get(1);
                    GlideUtils.loadFix(context, commodity2.getCover(), 60, 60, 0, 20, R.drawable.img_holder_no_image, commodity2IV);
                    String price2 = String.format(priceModel, currency, commodity2.getSpecialPrice());
                    SpannableString priceSpan2 = new SpannableString(price2);
                    priceSpan2.setSpan(new RelativeSizeSpan(0.769f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    commodityPrice2TV.setText(priceSpan2);
                    commodity2Layout.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onClickLink(commodity2.getUrl());
                        }
                    });
                }
            }

            @Override
            public void onFail(HNError error) {
                commodity1Layout.setVisibility(View.GONE);
                commodity2Layout.setVisibility(View.GONE);
                noDataTV.setVisibility(View.VISIBLE);
            }
        });
    }

    private void refreshFlashSaleHour(long left) {
        // A running chain or a zero interval starts nothing. In that case left is not updated, so
        // a second result cannot disturb a countdown that is already going.
        if (isUpdateCountDown || left == 0) return;

        this.left = left;
        // A row off the screen starts its countdown once it is back on it.
        if (!itemView.isAttachedToWindow()) return;

        // Set now, so that a second interval that comes before the first tick starts no chain.
        isUpdateCountDown = true;
        // post rather than postDelayed, so the first digits appear right away instead of one
        // second later.
        mHandler.post(mUpdateSalesTimeTask);
    }

    private final Runnable mUpdateSalesTimeTask = new Runnable() {
        @Override
        public void run() {
            // A null handler ends the chain without clearing isUpdateCountDown.
            if (mHandler == null)
                return;

            // When the count runs out, the chain stops and the sale time is fetched again. If the
            // new interval is non-zero, that fetch starts a fresh chain through
            // refreshFlashSaleHour(long).
            if (left < 1) {
                isUpdateCountDown = false;
                mHandler.removeCallbacks(this);
                // 如果超出抢购时间范围, 刷新抢购倒计时
                refreshFlashSaleHour(homeCClientFactory);
            } else {
                isUpdateCountDown = true;

                // Example: left = 9000 gives hour 9000 / 3600 = 2, minute 9000 / 60 % 60 = 150 %
                // 60 = 30, and second 9000 % 60 = 0, which shows as 02:30:00.
                int hour = (int) (left / 3600),
                        minute = (int) (left / 60 % 60),
                        second = (int) (left % 60);

                Message message = new Message();
                Bundle b = new Bundle();
                b.putInt(KEY_HOUR, hour);
                b.putInt(KEY_MINUTE, minute);
                b.putInt(KEY_SECOND, second);
                message.setData(b);

                // While the page is paused, only the display update is skipped. left still goes
                // down, so the digits are correct when updates resume.
                if (!isPagePause) mHandler.sendMessage(message);

                // The value is lowered after the message is built, so the tick shows the time
                // before the decrement.
                left--;
                // The task reposts itself every second until the expiry branch above, or until the
                // row leaves the screen.
                mHandler.postDelayed(this, 1_000);
            }
        }
    };

    /**
     * Pads each part to two digits, so 5 shows as "05". Hours of 100 or more show all their
     * digits, for example "120".
     */
    private void refreshHourCountDown(int hour, int minute, int second) {
        hourTV.setText(hour < 10 ? "0" + hour : String.valueOf(hour));
        minuteTV.setText(minute < 10 ? "0" + minute : String.valueOf(minute));
        secondTV.setText(second < 10 ? "0" + second : String.valueOf(second));
    }

}
