/*
 * Robolectric tests that each home row of `MainActivity` shows the sample site's items for the
 * stored city and opens the right url. `shown` waits until a text appears and climbs to its
 * clickable parent. `tap` clicks that view and returns the url extra of the `LoadActivity` it
 * started. The flash-sale and dating cases also talk to the site server directly: one to bound the
 * countdown, the other to start a second server whose data has no dating users.
 */
package cn.calsaza.uikit.ui.home;

import static cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.SiteTest;
import cn.calsaza.uikit.Wait;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.MainActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import site.SiteServer;

/** Each home row of MainActivity against the sample data (杭州 unless said). */
public class HomeRowsTest extends SiteTest {

    /**
     * Literal prefix of the links in the sample data, checked as is; the renovation case builds
     * its expected url from the running server instead.
     */
    private static final String SITE = "http://localhost:8080";

    @Test
    public void fixedRowsShowCityBannerModulesAndChannels() {
        storeCity("1", "杭州", "hz.localhost");
        MainActivity a = startHome();
        View banner = row(a, VIEW_SLIDE_BANNER).itemView;
        TextView indicator = banner.findViewById(R.id.tv_banner_indicator);
        assertEquals("杭州", ((TextView) banner.findViewById(R.id.tv_city)).getText().toString());
        // The first ad is shown once the banner's ads are loaded.
        Wait.until(() -> "1/2".equals(indicator.getText().toString()));
        assertEquals(SITE + "/ad/hz-spring", tap(a, banner.findViewById(R.id.view_banner)));
        // Three seconds later the banner is on the second of two ads, so the next tap opens the
        // second link.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("2/2", indicator.getText().toString());
        assertEquals(SITE + "/ad/hz-lake", tap(a, banner.findViewById(R.id.view_banner)));

        ViewGroup nav = row(a, VIEW_MODULE_NAV).itemView.findViewById(R.id.layout_nav);
        // 杭州 lists eleven modules; 苏州 lists ten.
        Wait.until(() -> nav.getChildCount() == 11);
        assertEquals("资讯", ((TextView) nav.getChildAt(0)).getText().toString());

        View channels = row(a, VIEW_BUSINESS_CHANNELS).itemView;
        RecyclerView channelList = channels.findViewById(R.id.recycler_channel);
        RecyclerView businesses = channels.findViewById(R.id.recycler_channel_business);
        Wait.until(() -> channelList.getChildCount() == 4 && businesses.getChildCount() == 3);
        // 精选商家 is the first channel tab.
        assertSame(shown(channelList, "精选商家"), channelList.getChildAt(0));
        // Choosing 酒店 narrows three businesses to one.
        shown(channelList, "酒店").performClick();
        Wait.until(() -> businesses.getChildCount() == 1);
        assertEquals(SITE + "/business/2", tap(a, shown(businesses, "钱江酒店")));
    }

    @Test
    public void listRowsShowTheCityItemsAndOpenThem() {
        storeCity("1", "杭州", "hz.localhost");
        MainActivity a = startHome();
        assertEquals(SITE + "/article/1", tap(a, shown(row(a, VIEW_REC_TOP_NEWS).itemView, "湖滨步行街夜市")));
        assertEquals(SITE + "/circle/2", tap(a, shown(row(a, VIEW_HOT_TOPICS).itemView, "#杭州美食地图#")));
        assertEquals(2, ((ViewGroup) row(a, VIEW_HOT_TOPICS).itemView.findViewById(R.id.layout_items)).getChildCount());
        assertEquals(SITE + "/live/1", tap(a, shown(row(a, VIEW_LIVE).itemView, "龙井茶园直播")));
        assertEquals(SITE + "/huodong/2", tap(a, shown(row(a, VIEW_ACTIVITIES).itemView, "茶园采茶体验")));
        assertEquals(SITE + "/tieba/1", tap(a, shown(row(a, VIEW_POST).itemView, "地铁新线开通")));
        assertEquals(SITE + "/job/2", tap(a, shown(row(a, VIEW_RECRUIT).itemView, "外卖骑手")));
        assertEquals(SITE + "/info/1", tap(a, shown(row(a, VIEW_RESOLD).itemView, "九成新自行车")));
        assertEquals(SITE + "/house/rent", tap(a, shown(row(a, VIEW_HOUSE).itemView, "租房")));
        assertEquals(site.url() + "/renovation", tap(a, shown(row(a, VIEW_RENOVATION).itemView, "装修")));
    }

    @Test
    public void flashSaleCountsDownAndShowsCommoditiesAdsAndCounts() throws Exception {
        storeCity("1", "杭州", "hz.localhost");
        startHome();
        // The rows read the currency that an earlier start stored.
        Wait.until(() -> AppInfoUtils.getConfigCurrency(RuntimeEnvironment.getApplication()) != null);
        // Seconds taken before and after the row loads bound the countdown that it shows.
        long before = System.currentTimeMillis() / 1000;
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = startHome(home);
        View flash = row(a, VIEW_FLASH_SALE).itemView;
        // Waiting for the third commodity's price means the commodities are bound.
        shown(flash, "￥29.9");
        long after = System.currentTimeMillis() / 1000;
        assertEquals("￥9.9", ((TextView) flash.findViewById(R.id.tv_commodity_price1)).getText().toString());
        // The first commodity's link is one of /shop/1, /shop/4 or /shop/7.
        assertTrue(tap(a, flash.findViewById(R.id.layout_commodity1)).matches(SITE + "/shop/[147]"));
        // Asks the server directly for the next flash time, the same value the row counts down to.
        String reply = new OkHttpClient().newCall(new Request.Builder()
                .url(site.url() + "/include/ajax.php?service=shop&action=flashTime").build()).execute().body().string();
        long next = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("info").get("nextFlashTime").getAsLong();
        long shown = left(flash);
        // The shown time left lies between next − after and next − before. For example, next 1000,
        // before 100 and after 102 allow 898 to 900.
        assertTrue(shown <= next - before && shown >= next - after);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Three seconds of looper time take exactly three seconds off.
        assertEquals(shown - 3, left(flash));

        Wait.until(() -> flash.findViewById(R.id.view_ad2).hasOnClickListeners());
        assertEquals(SITE + "/ad/coupon", tap(a, flash.findViewById(R.id.view_ad1)));
        assertEquals(SITE + "/ad/member", tap(a, flash.findViewById(R.id.view_ad2)));
        shown(flash, "3家");
        assertEquals("2条", ((TextView) flash.findViewById(R.id.tv_resold_info_count)).getText().toString());
        assertEquals("3条", ((TextView) flash.findViewById(R.id.tv_tieba_count)).getText().toString());

        // a reload takes the row off the screen and back: one countdown starts again
        EventBus.getDefault().post(new EventOnSelectCity(new Gson().fromJson("{\"chineseName\":\"苏州\"}", SiteCityResp.class), false));
        // The reload's replies must arrive before the new row is read.
        Wait.forReplies();
        View reloaded = row(a, VIEW_FLASH_SALE).itemView;
        long again = left(reloaded);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(again - 3, left(reloaded));
        // leaving the screen stops it
        home.pause().stop().destroy();
        long stopped = left(reloaded);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // After destroy the countdown no longer ticks.
        assertEquals(stopped, left(reloaded));
    }

    @Test
    public void datingShowsTheCityAvatarsAndMatcher() throws Exception {
        storeCity("1", "杭州", "hz.localhost");
        MainActivity a = startHome();
        View dating = row(a, VIEW_DATING).itemView;
        RecyclerView avatars = dating.findViewById(R.id.recycler_dating_avatar);
        Wait.until(() -> avatars.getChildCount() == 2);
        assertEquals(SITE + "/dating/u/2", tap(a, avatars.getChildAt(1)));
        assertEquals(SITE + "/dating/hongniang.html", tap(a, shown(dating, "红娘小周：本周已牵线12对")));

        // a site that sends no user list: no avatars, and the matcher still shows
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("sitedata")))).getAsJsonObject();
        data.remove("datingUsers");
        SiteServer bare = SiteServer.start(Files.writeString(Files.createTempFile("site", ".json"), data.toString()), 0);
        // The home screen's requests go to the base url in this property, so this start talks to
        // the bare server.
        System.setProperty("calsaza.baseUrl", bare.url());
        try {
            View bareDating = row(startHome(), VIEW_DATING).itemView;
            shown(bareDating, "红娘小周：本周已牵线12对");
            // Waiting for all replies makes the empty avatar list final rather than still loading.
            Wait.forReplies();
            assertEquals(0, ((RecyclerView) bareDating.findViewById(R.id.recycler_dating_avatar)).getChildCount());
        } finally {
            bare.close();
            // Restored in `finally` so later tests use the shared server even if an assertion
            // fails.
            System.setProperty("calsaza.baseUrl", site.url());
        }
    }

    @Test
    public void unlistedModuleGetsNoRowAndAnEmptyListShowsNoData() {
        storeCity("2", "苏州", "sz.localhost");
        MainActivity a = startHome();
        RecyclerView.Adapter<?> rows = ((RecyclerView) a.findViewById(R.id.recycler_module)).getAdapter();
        // 苏州 has thirteen rows and none is the renovation row, which it does not list.
        assertEquals(13, rows.getItemCount());
        for (int i = 0; i < 13; i++) {
            assertNotEquals(VIEW_RENOVATION, rows.getItemViewType(i));
        }
        ViewGroup nav = row(a, VIEW_MODULE_NAV).itemView.findViewById(R.id.layout_nav);
        Wait.until(() -> nav.getChildCount() == 10);
        View live = row(a, VIEW_LIVE).itemView;
        // A live list with no items hides its item layout and shows the no-data view.
        Wait.until(() -> live.findViewById(R.id.layout_items).getVisibility() == View.GONE);
        assertTrue(live.findViewById(R.id.tv_no_data).isShown());
    }

    /** Waits until a view under root shows the text; that view or its clickable parent. */
    private static View shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        Wait.until(() -> {
            // `findViewsWithText` appends to `found`, so the list is reused across retries and
            // holds a match once one appears.
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        View view = found.get(0);
        // Stops at `root` even when nothing above the match is clickable.
        while (!view.isClickable() && view != root) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the view; the url of the LoadActivity that it opened. */
    private static String tap(MainActivity a, View view) {
        view.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Every link on these rows must open `LoadActivity`.
        assertEquals(LoadActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(LoadActivity.EXTRA_URL);
    }

    private static long left(View flash) {
        long seconds = 0;
        for (int id : new int[] {R.id.tv_hour, R.id.tv_minute, R.id.tv_second}) {
            // Reads hours, minutes and seconds as one count. For example, 01, 02 and 03 give (1 ×
            // 60 + 2) × 60 + 3 = 3723.
            seconds = seconds * 60 + Long.parseLong(((TextView) flash.findViewById(id)).getText().toString());
        }
        return seconds;
    }
}
