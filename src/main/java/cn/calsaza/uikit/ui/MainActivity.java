/*
 * Starts the app's main screen. It initialises Fresco, shows the home fragment and asks it to
 * check the current city's domain. It then fetches the site's text pack and currency configuration
 * in the background. The two requests are independent of each other. A successful text pack is
 * saved as JSON and followed by a page-reload event, a successful currency config is saved through
 * AppInfoUtils, and a failure of either is only logged.
 */
package cn.calsaza.uikit.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.realm.ConfigCurrencyRealm;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.ui.home.HomeCFragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * 启动页: 首页 plus the site's text pack and currency.
 */
public class MainActivity extends FragmentActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, which may restore the home page and its SimpleDraweeViews.
        Fresco.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment into android.R.id.content,
        // and this lookup keeps a second copy from being added.
        Fragment home = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (home == null) {
            home = HomeCFragment.newInstance();
            // commitNow runs the transaction at once, so the fragment exists before the cast and
            // call below.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        }
        ((BaseHomeFragment) home).verifyCityDomain();
        // The application context outlives this activity, so the callbacks below don't hold on to
        // it.
        loadSiteConfig(getApplicationContext());
    }

    /**
     * 获取多语言文本和货币配置
     */
    private void loadSiteConfig(Context context) {
        // One factory with the stored cookie serves both requests. Neither request waits for the
        // other.
        HNClientFactory clientFactory = new HNClientFactory(CookieUtils.getRealmCookieStr(context));
        clientFactory.getMultiLanguageText(new HNCallback<MultiLanguageTextResp, HNError>() {
            @Override
            public void onSuccess(MultiLanguageTextResp resp) {
                // The response is stored as Gson's JSON form of the whole object.
                MultiLanguageUtils.updateMultiLanguageJson(context, new Gson().toJson(resp));
                // 通知页面刷新文本
                EventBus.getDefault().post(new EventOnForcePageReload());
            }

            @Override
            public void onFail(HNError error) {
                // Only logged. No retry is made, and stored texts are left untouched here.
                Logger.i(TAG + ", get multi language text failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
        clientFactory.getConfigCurrency(new HNCallback<ConfigCurrencyRealm, HNError>() {
            @Override
            public void onSuccess(ConfigCurrencyRealm resp) {
                // Only a successful answer is stored. A failure leaves the stored currency
                // untouched.
                AppInfoUtils.updateConfigCurrency(context, resp);
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", get config currency failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }
}
