/*
 * Robolectric tests of the home screen's city choice against the sample site. A test starts
 * `MainActivity`, takes the `CitySelectActivity` intent it fired, and builds that picker by hand.
 * It then taps a city and confirms or cancels the toggle dialog. Checks cover the stored city
 * JSON, both cookie stores, the home rows reloading for the new city, and the reset when a stored
 * domain is not on the site.
 */
package cn.calsaza.uikit.ui.home;

import static cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CookieRealmHelper;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.SiteTest;
import cn.calsaza.uikit.Wait;
import cn.calsaza.uikit.ui.MainActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CityChoiceTest extends SiteTest {

    /**
     * The second city of the sample list. It is the exact JSON that the confirm step stores and
     * writes into the `HN_siteCityInfo` cookie.
     */
    private static final String SZ = "{\"cityId\":\"2\",\"chineseName\":\"苏州\",\"domain\":\"sz.localhost\"}";
    private final Context app = RuntimeEnvironment.getApplication();

    /** Taps a city in the picker that main opened: the toggle dialog. */
    private static DialogFragment pick(MainActivity main, int position) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CitySelectActivity.class.getName(), intent.getComponent().getClassName());
        // The picker is built from the intent that main started, so it sees the same extras a real
        // start would.
        CitySelectActivity picker = Robolectric.buildActivity(CitySelectActivity.class, intent).setup().get();
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The city list arrives over the network; position 0 and 1 exist only once both rows are
        // laid out.
        Wait.until(() -> list.getChildCount() == 2);
        // The position doubles as the item id, since the list's click handling is given the same
        // value for both.
        list.performItemClick(list.getChildAt(position), position, position);
        // Runs the posted work that shows the toggle dialog before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("CitySelectActivity");
    }

    /**
     * Counts the items of a nested list inside the home row of the given view type, such as the
     * posts list of the post row.
     */
    private static int items(MainActivity main, int viewType, int listId) {
        return ((RecyclerView) row(main, viewType).itemView.findViewById(listId)).getAdapter().getItemCount();
    }

    private static CharSequence city(MainActivity main) {
        return ((TextView) row(main, VIEW_SLIDE_BANNER).itemView.findViewById(R.id.tv_city)).getText();
    }

    @Test
    public void firstStartPicksACityAndTheRowsReloadForIt() {
        MainActivity main = startHome();
        // With no city stored, the post row lists three posts; after 苏州 is chosen it lists one.
        assertEquals(3, items(main, VIEW_POST, R.id.recycler_post));
        DialogFragment dialog = pick(main, 1);
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(SZ, SiteCityUtils.getAppCityJson(app));
        // The Realm cookie holds the city followed by a semicolon, so this also checks where the
        // value ends.
        assertTrue(CookieRealmHelper.getHNCookie(app).getCookie().contains("HN_siteCityInfo=" + SZ + ";"));
        assertTrue(CookieUtils.getCookie().contains("HN_siteCityInfo=" + SZ));
        assertTrue(dialog.getActivity().isFinishing());
        assertEquals("苏州", SiteCityUtils.getAppCityName(app));
        assertEquals("sz.localhost", SiteCityUtils.getAppCityDomain(app));
        // The banner's city label and the post row change only after the reload's replies arrive,
        // hence the wait.
        Wait.until(() -> "苏州".contentEquals(city(main)) && items(main, VIEW_POST, R.id.recycler_post) == 1);
    }

    @Test
    public void cancelChangesNothing() {
        DialogFragment dialog = pick(startHome(), 0);
        FragmentActivity picker = dialog.requireActivity();
        dialog.getDialog().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded() || picker.isFinishing());
        // Both values are concatenated, so the assertion passes only when name and JSON are both
        // empty.
        assertEquals("", SiteCityUtils.getAppCityJson(app) + SiteCityUtils.getAppCityName(app));
        // Cancelling writes no cookie at all.
        assertNull(CookieRealmHelper.getHNCookie(app));
    }

    @Test
    public void aPickForAPostLeavesTheHomeCity() {
        storeCity("1", "杭州", "hz.localhost");
        MainActivity main = startHome();
        // The second argument `true` marks this selection as one made for a post; the home city
        // and its label must stay 杭州.
        EventBus.getDefault().post(new EventOnSelectCity(new Gson().fromJson(SZ, SiteCityResp.class), true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("杭州", SiteCityUtils.getAppCityName(app));
        assertEquals("杭州", city(main).toString());
    }

    @Test
    public void anUnknownDomainResetsTheCityAndOpensThePickerOnce() {
        storeCity("1", "杭州", "hz.localhost");
        MainActivity main = startHome();
        // A domain the site knows opens no picker.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("hz.localhost", SiteCityUtils.getAppCityDomain(app));

        // A domain the site does not list: the start clears the stored city once the reply comes
        // back.
        storeCity("9", "旧城", "old.localhost");
        main = startHome();
        Wait.until(() -> SiteCityUtils.getAppCityDomain(app).isEmpty());
        assertEquals("", SiteCityUtils.getAppCityName(app));
        assertEquals(CitySelectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second `getNextStartedActivity` of null proves the picker was started only once.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void rowsAskWithTheStoredCityAndChannelTapsWithTheNewOne() {
        storeCity("1", "杭州", "hz.localhost");
        MainActivity main = startHome();
        // Rows are first loaded for the stored 杭州, which has two posts.
        assertEquals(2, items(main, VIEW_POST, R.id.recycler_post));
        main.findViewById(R.id.tv_city).performClick();
        pick(main, 1).getDialog().findViewById(R.id.tv_confirm).performClick();
        View channels = row(main, VIEW_BUSINESS_CHANNELS).itemView;
        RecyclerView channel = channels.findViewById(R.id.recycler_channel);
        RecyclerView business = channels.findViewById(R.id.recycler_channel_business);
        // After the switch the business list holds two entries and the channel list shows four
        // tabs, both loaded for 苏州.
        Wait.until(() -> business.getAdapter().getItemCount() == 2 && channel.getChildCount() == 4);
        // Tapping the second channel narrows the businesses to one, which must be the 苏州 shop
        // named below.
        channel.getChildAt(1).performClick();
        Wait.until(() -> business.getAdapter().getItemCount() == 1);
        assertEquals("平江小馆", ((TextView) business.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }
}
