/*
 * Base class for Robolectric tests run against a SiteServer built from the sample data. Each test
 * class gets one server, and the base URL property points the app at it. Each test gets a fresh
 * EventBus default. The helpers store a city the way the app does, start MainActivity and wait
 * until every row is laid out, and find a row's holder by view type. The tall screen qualifier
 * lets the RecyclerView lay out every row, which both startHome and row depend on.
 */
package cn.calsaza.uikit;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CookieRealmHelper;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.ui.MainActivity;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import site.SiteServer;

/**
 * The site stand-in in-process on the sample data, and MainActivity started against it on a screen
 * tall enough for every home row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h12000dp")
public abstract class SiteTest {

    protected static SiteServer site;

    @BeforeClass
    public static void startSite() {
        // One server per test class, shared by all tests in a subclass.
        site = SiteServer.start(Paths.get(System.getProperty("sitedata")), 0);
        System.setProperty("calsaza.baseUrl", site.url());
    }

    @AfterClass
    public static void closeSite() {
        site.close();
    }

    /**
     * Robolectric keeps the activities of earlier tests alive: a new bus keeps their fragments
     * from hearing this test's events.
     */
    @Before
    public void newEventBus() throws Exception {
        // Clearing the static defaultInstance makes the next EventBus.getDefault() create a new
        // bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * What the app stores once a city is confirmed (ToggleCityDialogFragment, then
     * HomeCFragment.onSelectCity).
     */
    protected static void storeCity(String cityId, String name, String domain) {
        // The JSON is built by string concatenation, so the values must not contain quotes or
        // backslashes.
        String json = "{\"cityId\":\"" + cityId + "\",\"chineseName\":\"" + name + "\",\"domain\":\"" + domain + "\"}";
        SiteCityResp city = new Gson().fromJson(json, SiteCityResp.class);
        SiteCityUtils.updateAppCityJson(RuntimeEnvironment.getApplication(), json);
        // An empty cookie string, so the stored cookie ends up as the expiry plus this JSON as
        // HN_siteCityInfo.
        CookieRealmHelper.updateHNCookie(RuntimeEnvironment.getApplication(), "", json);
        SiteCityUtils.updateAppCityName(RuntimeEnvironment.getApplication(), city.getChineseName());
        SiteCityUtils.updateAppCityId(RuntimeEnvironment.getApplication(), city.getCityId());
        SiteCityUtils.updateAppCityDomain(RuntimeEnvironment.getApplication(), city.getDomain());
    }

    /**
     * MainActivity once the module list has come back and every row is laid out.
     */
    protected static MainActivity startHome() {
        return startHome(Robolectric.buildActivity(MainActivity.class).setup());
    }

    protected static MainActivity startHome(ActivityController<MainActivity> home) {
        RecyclerView rows = home.get().findViewById(R.id.recycler_module);
        // Equal counts mean every row is laid out; this is reached only because the configured
        // screen is tall enough, otherwise the wait times out.
        Wait.until(() -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getItemCount());
        return home.get();
    }

    /**
     * The holder of the row of that view type (HomeCModuleContentAdapter.VIEW_...).
     */
    @SuppressWarnings("unchecked")
    protected static <T extends RecyclerView.ViewHolder> T row(MainActivity activity, int viewType) {
        RecyclerView rows = activity.findViewById(R.id.recycler_module);
        // Only children that are laid out are searched; the first match wins.
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = rows.getChildViewHolder(rows.getChildAt(i));
            if (holder.getItemViewType() == viewType) {
                // The cast is unchecked: if T does not match the holder's class, the
                // ClassCastException appears in the caller.
                return (T) holder;
            }
        }
        throw new AssertionError("no row of type " + viewType);
    }
}
