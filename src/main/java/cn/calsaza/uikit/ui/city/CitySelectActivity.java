/*
 * Lists the site's cities fetched from the server and closes when a city choice arrives as an
 * EventOnSelectCity. A row tap does one of two things: when the page was opened for a post, it
 * posts that event straight away; otherwise it opens ToggleCityDialogFragment for the city. The
 * activity subscribes to the event bus in onCreate and unsubscribes in onDestroy, and its
 * onSelectCity handler finishes it on any such event.
 */
package cn.calsaza.uikit.ui.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.ui.home.ToggleCityDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择城市
 */
public class CitySelectActivity extends FragmentActivity {

    public static final String EXTRA_FROM_POST = "fromPost";

    private static final String TAG = CitySelectActivity.class.getSimpleName();

    /**
     * Filled only together with cityAdapter and in the same order, so a row's position is also its
     * index here.
     */
    private final List<SiteCityResp> cities = new ArrayList<>();
    private ArrayAdapter<String> cityAdapter;

    /**
     * @param fromPost true when the city is chosen for a post: the choice is posted as an event
     *                 and the app's city stays as it is
     */
    public static void open(Activity activity, boolean fromPost) {
        activity.startActivity(new Intent(activity, CitySelectActivity.class).putExtra(EXTRA_FROM_POST, fromPost));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean fromPost = getIntent().getBooleanExtra(EXTRA_FROM_POST, false);
        ListView cityList = new ListView(this);
        cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        cityList.setAdapter(cityAdapter);
        cityList.setOnItemClickListener((parent, view, position, id) -> {
            SiteCityResp city = cities.get(position);
            if (fromPost) {
                // This activity is itself subscribed, so the same post reaches onSelectCity and
                // closes it.
                EventBus.getDefault().post(new EventOnSelectCity(city, true));
            } else {
                // The activity stays open behind the dialog until an EventOnSelectCity is posted.
                ToggleCityDialogFragment.newInstance(city).show(getSupportFragmentManager(), TAG);
            }
        });
        setContentView(cityList);
        EventBus.getDefault().register(this);

        // Runs once per creation; on failure the list stays empty and only a log line is written.
        new HNClientFactory(CookieUtils.getRealmCookieStr(this)).getSiteCityList(new HNCallback<List<SiteCityResp>, HNError>() {
            @Override
            public void onSuccess(List<SiteCityResp> resp) {
                // A null list adds nothing, leaving both lists empty.
                if (resp == null) {
                    return;
                }
                cities.addAll(resp);
                for (SiteCityResp city : resp) {
                    cityAdapter.add(city.getChineseName());
                }
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", get site city list failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus no longer holds this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A city was chosen, here or in the toggle dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        // Finishes on any EventOnSelectCity, whatever its city or flag.
        finish();
    }
}
