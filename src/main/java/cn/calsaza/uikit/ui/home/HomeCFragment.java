/*
 * Shows the home page as a vertical list of module rows: fixed rows plus rows for whichever
 * function codes the server returns. onCreate builds an HNClientFactory from the stored cookie
 * string, registers for EventBus events and reads the saved city, opening city selection when none
 * is saved. onCreateView sets up the RecyclerView and hint text, and onViewCreated requests the
 * function list; success and failure both rebuild moduleContentTypeMap and a new adapter. Adapter
 * clicks lead to city selection, search, permission-gated scanning or the loading page, and scan
 * results return through onActivityResult. The city fields are shared by onCreate,
 * verifyCityDomain and onSelectCity, and mIsOpenSelectCity stops the first two from opening a
 * second selection screen while one is pending.
 */
package cn.calsaza.uikit.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.API;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.model.HomeCModuleInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.ModuleHomeActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter;
import cn.calsaza.uikit.ui.scan.CaptureActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 主页面—新增功能模块界面
 */
@RuntimePermissions
public class HomeCFragment extends BaseHomeFragment {

    /**
     * Used only as a prefix in the failure log of verifyCityDomain.
     */
    private final String TAG = HomeCFragment.class.getSimpleName();

    /**
     * The application context, not the activity, is kept, so stored-setting calls do not hold the
     * activity; it stays null if onCreate found no activity.
     */
    private Context mContext;
    /**
     * 基础请求实现
     */
    private HNClientFactory clientFactory;
    /**
     * 当前选择的城市
     */
    private String currentCity;
    /**
     * 当前选择的城市域名
     */
    private String currentCityDomain;
    /**
     * 是否开启选择城市界面
     */
    private boolean mIsOpenSelectCity = false;

    /**
     * 首页模块内容
     */
    private RecyclerView moduleContentRecycler;
    /**
     * 首页模块内容适配器
     */
    private HomeCModuleContentAdapter moduleContentAdapter;
    /**
     * 权限被拒绝后的提示语
     */
    private String mCameraPermissionHintModel;
    /**
     * 是否校验模块
     */
    private boolean mIsCheckModule = false;
    /**
     * 首页所有模块列表
     */
    private SparseArray<HomeCModuleInfo> moduleContentTypeMap = new SparseArray<>();

    /**
     * 请求照相机权限
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void requestCameraPermission() {
        // Reached through the generated dispatcher only when the camera permission is granted; the
        // scanner's result comes back to onActivityResult under CaptureActivity.REQUEST_CODE.
        CaptureActivity.open(this);
    }

    /**
     * Denial and never-ask-again show the same dialog, using hint text that refreshText may have
     * replaced with site-configured text.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA})
    void showCameraPermissionDenied() {
        if (getActivity() == null) {
            return;
        }
        PermissionHelper.showPermissionDialog(getActivity(), mCameraPermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA})
    void showCameraPermissionNeverAskAgain() {
        if (getActivity() == null) {
            return;
        }
        PermissionHelper.showPermissionDialog(getActivity(), mCameraPermissionHintModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the generated dispatcher, which then calls requestCameraPermission
        // or one of the two denial handlers above.
        HomeCFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public static Fragment newInstance() {
        return new HomeCFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // The context, hint text, client factory and EventBus registration are all skipped when no
        // activity is attached.
        mContext = getActivity().getApplicationContext();
        mCameraPermissionHintModel = getString(R.string.permission_hint_camera);
        // 初始化接口请求工厂
        String appCookieStr = CookieUtils.getRealmCookieStr(mContext);
        // Built once here and used later by refreshModuleNav and verifyCityDomain.
        clientFactory = new HNClientFactory(appCookieStr);

        // From here on, onSelectCity and onPageReload receive events; onDestroy undoes the
        // registration.
        EventBus.getDefault().register(this);

        currentCity = SiteCityUtils.getAppCityName(mContext);
        currentCityDomain = SiteCityUtils.getAppCityDomain(mContext);
        // An empty saved name means no city was chosen yet; the flag is cleared again only by
        // onSelectCity.
        if (TextUtils.isEmpty(currentCity) && !mIsOpenSelectCity) {
            // 若当前未选择过城市，则跳转到选择城市界面
            mIsOpenSelectCity = true;
            CitySelectActivity.open(getActivity(), false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is null until the function list callback runs, so pausing or resuming before
        // then does nothing.
        pauseRoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRoll();
    }

    @Override
    public void resumeRoll() {
        if (moduleContentAdapter != null) {
            moduleContentAdapter.refreshPagePause(false);
        }
    }

    @Override
    public void pauseRoll() {
        if (moduleContentAdapter != null) {
            moduleContentAdapter.refreshPagePause(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_c, container, false);
        // Must run before the request in onViewCreated, because initModuleAdapter later sets the
        // adapter on this recycler.
        initView(view);
        refreshText();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Started only once the view exists, so the callback always has a recycler to attach its
        // adapter to.
        refreshModuleNav(clientFactory);
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        moduleContentRecycler = view.findViewById(R.id.recycler_module);
        // 禁用嵌套滑动
        moduleContentRecycler.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        moduleContentRecycler.setLayoutManager(layoutManager);
    }

    /**
     * Each call builds a new adapter over the given map and replaces the previous one, so a second
     * function list reply redraws every row.
     */
    private void initModuleAdapter(SparseArray<HomeCModuleInfo> moduleMap) {
        if (getActivity() == null) {
            return;
        }
        moduleContentAdapter = new HomeCModuleContentAdapter(getActivity(), realm, moduleMap);
        moduleContentRecycler.setAdapter(moduleContentAdapter);
        // An empty city is not passed on; onSelectCity sends a later choice to this adapter
        // directly.
        if (!TextUtils.isEmpty(currentCity)) {
            moduleContentAdapter.refreshCurrentCity(currentCity);
        }
        moduleContentAdapter.setOnClickHomeCListener(new HomeCModuleContentAdapter.OnClickHomeCItemListener() {
            @Override
            public void onClickSiteCity() {
                // This path opens selection without setting mIsOpenSelectCity.
                CitySelectActivity.open(getActivity(), false);
            }

            @Override
            public void onClickSearch() {
                // 点击搜索
                SearchActivity.open(getActivity());
            }

            @Override
            public void onClickScan() {
                // 扫一扫
                HomeCFragmentPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(HomeCFragment.this);
            }

            @Override
            public void onClickLink(String url) {
                openDetailPage(url);
            }

            // isOriginModuleCode comes from the base class. Any other module, or one set to show
            // H5, goes to openDetailPage with its URL.
            @Override
            public void onClickNavModule(@NonNull FuncResp funcResp) {
                // 原生模块且不展示H5时打开原生模块首页
                if (isOriginModuleCode(funcResp.getCode()) && !funcResp.isShowH5()) {
                    if (getActivity() != null) {
                        ModuleHomeActivity.open(getActivity(), funcResp.getName(), funcResp.getCode(), funcResp.getUrl());
                    }
                } else {
                    openDetailPage(funcResp.getUrl());
                }
            }
        });
    }

    /**
     * 跳转到加载界面打开详情
     */
    private void openDetailPage(String url) {
        // Null or empty URLs are ignored, so a module or scan result without a link opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openFromFragment(this, url);
    }

    private void refreshText() {
        if (getActivity() == null) {
            return;
        }
        String textJson = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        // Gson returns null for null input, which the next check handles, so missing stored text
        // leaves the hint unchanged.
        MultiLanguageTextResp multiLanguageText = new Gson().fromJson(textJson, MultiLanguageTextResp.class);
        if (multiLanguageText == null) {
            return;
        }
        TextSiteConfigResp siteConfig = multiLanguageText.getSiteConfig();
        if (siteConfig == null) {
            return;
        }
        // An empty configured text keeps the string resource loaded in onCreate.
        if (!TextUtils.isEmpty(siteConfig.getTextCameraPermission())) {
            mCameraPermissionHintModel = siteConfig.getTextCameraPermission();
        }
    }

    /**
     * 刷新模块导航
     */
    private void refreshModuleNav(HNClientFactory clientFactory) {
        // Both outcomes go to checkHomeModuleExist, so a failed request still shows the fixed
        // rows.
        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                checkHomeModuleExist(null);
            }

            @Override
            public void onSuccess(List<FuncResp> resp) {
                checkHomeModuleExist(resp);
            }
        });
    }

    /**
     * 校验模块是否存在
     *
     * @param funcModule 后台配置功能模块
     */
    private void checkHomeModuleExist(List<FuncResp> funcModule) {
        // A new list replaces the rows of the one before, so a module no longer returned loses
        // its row.
        moduleContentTypeMap.clear();
        // 固定展示的模块
        moduleContentTypeMap.put(0, new HomeCModuleInfo(HomeCModuleContentAdapter.VIEW_SLIDE_BANNER, null));
        // Keys 0, 1 and 8 are filled on every call whatever the server returns.
        moduleContentTypeMap.put(1, new HomeCModuleInfo(HomeCModuleContentAdapter.VIEW_MODULE_NAV, null));
        moduleContentTypeMap.put(8, new HomeCModuleInfo(HomeCModuleContentAdapter.VIEW_BUSINESS_CHANNELS, null));

        // Keys are display positions, and SparseArray keeps them sorted, so key order is row
        // order. For example, key 8 holds the business channels, fixed between huodong at 7 and
        // tieba at 9.
        if (funcModule == null || funcModule.isEmpty()) {
            // An empty or failed list yields exactly three rows: banner, module nav and business
            // channels.
            initModuleAdapter(moduleContentTypeMap);
            return;
        }
        // Each known code has one fixed key: a repeated code overwrites its row and the last one
        // wins, and unknown codes are dropped. For example, codes live, article and foo give keys
        // 0, 1, 2, 6 and 8, that is banner, nav, top news, live and business channels.
        for (FuncResp item : funcModule) {
            if ("article".equals(item.getCode())) {
                // 资讯
                moduleContentTypeMap.put(2, new HomeCModuleInfo(HomeCModuleContentAdapter.VIEW_REC_TOP_NEWS, item));
            } else if ("shop".equals(item.getCode())) {
                // 商城
                moduleContentTypeMap.put(3, new HomeCModuleInfo(HomeCModuleContentAdapter.VIEW_FLASH_SALE, item));
            } else if ("circle".equals(item.getCode())) {
                // 圈子
                moduleContentTypeMap.put(4, new HomeCModuleInfo(HomeCModuleContentAdapter.VIEW_HOT_TOPICS, item));
            } else if ("dating".equals(item.getCode())) {
                // 婚恋
                moduleContentTypeMap.put(5, new HomeCModuleInfo(HomeCModuleContentAdapter.VIEW_DATING, item));
            } else if ("live".equals(item.getCode())) {
                // 直播
                moduleContentTypeMap.put(6, new HomeCModuleInfo(HomeCModuleContentAdapter.VIEW_LIVE, item));
            } else if ("huodong".equals(item.getCode())) {
                // 活动
                moduleContentTypeMap.put(7, new HomeCModuleInfo(HomeCModuleContentAdapter.VIEW_ACTIVITIES, item));
            } else if ("tieba".equals(item.getCode())) {
                // 贴吧
                moduleContentTypeMap.put(9, new HomeCModuleInfo(HomeCModuleContentAdapter.VIEW_POST, item));
            } else if ("job".equals(item.getCode())) {
                // 找工作
                moduleContentTypeMap.put(10, new HomeCModuleInfo(HomeCModuleContentAdapter.VIEW_RECRUIT, item));
            } else if ("house".equals(item.getCode())) {
                // 房产
                moduleContentTypeMap.put(11, new HomeCModuleInfo(HomeCModuleContentAdapter.VIEW_HOUSE, item));
            } else if ("renovation".equals(item.getCode())) {
                // 房屋装修
                moduleContentTypeMap.put(12, new HomeCModuleInfo(HomeCModuleContentAdapter.VIEW_RENOVATION, item));
            } else if ("info".equals(item.getCode())) {
                // 信息
                moduleContentTypeMap.put(13, new HomeCModuleInfo(HomeCModuleContentAdapter.VIEW_RESOLD, item));
            }
        }
        // The same map object goes to each new adapter, and the next reply clears and refills it.
        initModuleAdapter(moduleContentTypeMap);
    }

    @Override
    public void verifyCityDomain() {
        // With no saved domain, no request is sent and the city is left as is.
        if (!TextUtils.isEmpty(currentCityDomain)) {
            clientFactory.verifyCityDomain(currentCityDomain, new HNCallback<JsonObject, HNError>() {
                @Override
                public void onFail(HNError error) {
                    // Failure only logs, so the saved city is kept when the check cannot be made.
                    Logger.i(TAG + ", verify current city domain failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                }

                @Override
                public void onSuccess(JsonObject resp) {
                    // state为100表示城市域名有效
                    int state = resp.get("state").getAsInt();
                    if (state == 100) {
                        return;
                    }

                    // 重置为默认选项
                    currentCity = "";
                    // The fields and the stored name, id and domain are all cleared, so the next
                    // onCreate also finds no city and opens selection.
                    currentCityDomain = "";
                    SiteCityUtils.updateAppCityName(mContext, "");
                    SiteCityUtils.updateAppCityId(mContext, "");
                    SiteCityUtils.updateAppCityDomain(mContext, "");
                    if (!mIsOpenSelectCity) {
                        // The flag is set before the activity check, so it stays set even when no
                        // screen opens; only onSelectCity clears it.
                        mIsOpenSelectCity = true;
                        if (getActivity() == null) {
                            return;
                        }
                        CitySelectActivity.open(getActivity(), false);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the scan's request code that carry data are handled. An empty result
        // is ignored.
        if (requestCode == CaptureActivity.REQUEST_CODE && data != null) {
            // A result Intent without extras is ignored before any value is read.
            if (data.getExtras() == null) {
                return;
            }
            String result = data.getStringExtra(CaptureActivity.EXTRA_RESULT);
            if (TextUtils.isEmpty(result)) {
                return;
            }
            // A missing flag counts as a QR-style result, which is then handled by the link
            // branch.
            boolean isBarCode = data.getBooleanExtra(CaptureActivity.EXTRA_IS_BAR_CODE, false);
            if (isBarCode) {
                // The raw scan text becomes the code parameter of a shop barcode search under the
                // API base URL; for example, result 6901234567890 ends the URL with
                // code=6901234567890.
                String productUrl = API.getInstance().getBaseUrl() + "/include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=" + result;
                openDetailPage(productUrl);
            } else if (result.contains("http")) {
                // 作为链接处理
                openDetailPage(result);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        // Events marked as from a post are ignored entirely and leave mIsOpenSelectCity unchanged.
        if (event.isFromPost()) {
            return;
        }
        // Cleared for every other event, even one without a city, so onCreate or verifyCityDomain
        // may open selection again.
        mIsOpenSelectCity = false;
        SiteCityResp selCity = event.getSiteCity();
        if (selCity == null) {
            return;
        }
        // Cities are compared only by Chinese name, so choosing the same name again stores
        // nothing, even if its domain differs.
        if (!currentCity.equals(selCity.getChineseName())) {
            currentCity = selCity.getChineseName();
            currentCityDomain = selCity.getDomain();
            SiteCityUtils.updateAppCityName(mContext, selCity.getChineseName());
            SiteCityUtils.updateAppCityId(mContext, selCity.getCityId());
            SiteCityUtils.updateAppCityDomain(mContext, selCity.getDomain());
            if (moduleContentAdapter != null) {
                // Without an adapter yet, the new name still reaches the rows, because
                // initModuleAdapter applies currentCity when it is built.
                moduleContentAdapter.refreshCurrentCity(selCity.getChineseName());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        // Only the camera hint text is reloaded; module rows are not rebuilt.
        refreshText();
    }
}
