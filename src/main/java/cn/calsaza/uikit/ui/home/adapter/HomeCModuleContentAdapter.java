/*
 * Builds a home page in which each row is one module from a SparseArray of HomeCModuleInfo, taken
 * in ascending key order. The module's view type picks both the layout and the holder class. Each
 * holder is given the current client factories and click listener when it is created. Binding is
 * gated by two flags per view type, not per row: a finished type is skipped on rebind until
 * pageReload marks it for reload or a refresh method clears its finished flag. refreshPagePause,
 * refreshCurrentCity and pageReload change this state and then notify RecyclerView, which calls
 * onBindViewHolder again.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.HomeCClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.eventListener.OnClickLinkListener;
import cn.calsaza.uikit.model.HomeCModuleInfo;
import cn.calsaza.uikit.ui.home.holder.HomeCActivityHolder;
import cn.calsaza.uikit.ui.home.holder.HomeCBusinessChannelHolder;
import cn.calsaza.uikit.ui.home.holder.HomeCDatingHolder;
import cn.calsaza.uikit.ui.home.holder.HomeCFlashSaleHolder;
import cn.calsaza.uikit.ui.home.holder.HomeCHotTopicsHolder;
import cn.calsaza.uikit.ui.home.holder.HomeCHouseHolder;
import cn.calsaza.uikit.ui.home.holder.HomeCLiveHolder;
import cn.calsaza.uikit.ui.home.holder.HomeCModuleNavHolder;
import cn.calsaza.uikit.ui.home.holder.HomeCPostHolder;
import cn.calsaza.uikit.ui.home.holder.HomeCRecTopHolder;
import cn.calsaza.uikit.ui.home.holder.HomeCRecruitHolder;
import cn.calsaza.uikit.ui.home.holder.HomeCRenovationHolder;
import cn.calsaza.uikit.ui.home.holder.HomeCResoldHolder;
import cn.calsaza.uikit.ui.home.holder.HomeCSlideBannerHolder;

import com.google.gson.Gson;

import io.realm.Realm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HomeCModuleContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Prefix for the log line written in onBindViewHolder.
     */
    private final String TAG = HomeCModuleContentAdapter.class.getSimpleName();

    /**
     * These values are what HomeCModuleInfo.getViewType is compared against. Any value outside
     * this set still gets the resold layout in onCreateViewHolder.
     */
    public static final int VIEW_SLIDE_BANNER = 1,
            VIEW_MODULE_NAV = 2,
            VIEW_REC_TOP_NEWS = 3,
            VIEW_FLASH_SALE = 4,
            VIEW_HOT_TOPICS = 5,
            VIEW_DATING = 6,
            VIEW_LIVE = 7,
            VIEW_ACTIVITIES = 8,
            VIEW_BUSINESS_CHANNELS = 9,
            VIEW_POST = 10,
            VIEW_RECRUIT = 11,
            VIEW_HOUSE = 12,
            VIEW_RENOVATION = 13,
            VIEW_RESOLD = 14;

    /** 外接口：跳转回调 */
    private OnClickHomeCItemListener clickListener;
    /**
     * Marker for view-type ints. It is kept in source only, so it adds nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    private @interface ViewType{}

    private Activity activity;
    private Context context;
    private Realm realm;
    private HNClientFactory clientFactory;
    private HomeCClientFactory homeCClientFactory;
    /**
     * Position i maps to valueAt(i). For example, keys 5 and 2 put key 2's module at row 0 and key
     * 5's at row 1.
     */
    private SparseArray<HomeCModuleInfo> moduleContentMap = new SparseArray<>();
    private TextSiteConfigResp textSiteConfig;

    /** 页面可见状态 */
    private boolean isPagePause = false;
    /** 城市区分 */
    private String currentCity = "";
    /** 加载时的刷新标记 */
    private SparseBooleanArray isFinishLoadList = new SparseBooleanArray(),
            isReloadList = new SparseBooleanArray();

    /**
     * The map entries are copied, so later puts on the caller's SparseArray do not change the rows
     * shown.
     */
    public HomeCModuleContentAdapter(Activity activity,
                                     @NonNull Realm realm,
                                     @NonNull SparseArray<HomeCModuleInfo> moduleContentMap) {
        this.activity = activity;
        // The application context is used for inflating and for most holders. Only the top news
        // holder and the cookie lookup get the Activity.
        this.context = activity.getApplicationContext();
        this.realm = realm;
        this.moduleContentMap.clear();
        for (int i=0; i<moduleContentMap.size(); i++) {
            this.moduleContentMap.put(moduleContentMap.keyAt(i), moduleContentMap.valueAt(i));
        }

        String cookie = CookieUtils.getRealmCookieStr(activity);
        this.clientFactory = new HNClientFactory(cookie);
        // Both factories share one cookie string. pageReload rebuilds both from a fresh cookie.
        this.homeCClientFactory = new HomeCClientFactory(cookie);

        // 注入语言包
        String textStr = MultiLanguageUtils.getMultiLanguageJson(activity.getApplicationContext());
        MultiLanguageTextResp languageTextResp = new Gson().fromJson(textStr, MultiLanguageTextResp.class);
        // Gson returns null for a null JSON string, and that case leaves textSiteConfig null.
        textSiteConfig = languageTextResp == null ? null : languageTextResp.getSiteConfig();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, @ViewType int viewType) {
        // A newly created holder has not been bound yet, so its type's finished flag is cleared.
        // This makes the next bind do the full work even if another row of the same type already
        // finished.
        isFinishLoadList.put(viewType, false);

        View view;
        switch (viewType) {
            case VIEW_SLIDE_BANNER:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_item_homec_content_slide_banner, parent, false);
                // Holders get the listener reference as it is now. A listener set after creation
                // does not reach holders that already exist.
                return new HomeCSlideBannerHolder(context, homeCClientFactory, clickListener, view);

            case VIEW_MODULE_NAV:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_item_homec_content_module_nav, parent, false);
                return new HomeCModuleNavHolder(context, clientFactory, homeCClientFactory, realm, clickListener, view);

            case VIEW_REC_TOP_NEWS:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_item_homec_content_top_news, parent, false);
                return new HomeCRecTopHolder(activity, homeCClientFactory, clickListener, view);

            case VIEW_FLASH_SALE:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_item_homec_content_flash_sale, parent, false);
                return new HomeCFlashSaleHolder(context, homeCClientFactory, clickListener, view);

            case VIEW_HOT_TOPICS:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_item_homec_content_hot_topics, parent, false);
                return new HomeCHotTopicsHolder(context, homeCClientFactory, clickListener, view);

            case VIEW_DATING:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_item_homec_content_dating, parent, false);
                return new HomeCDatingHolder(context, homeCClientFactory, clickListener, view);

            case VIEW_LIVE:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_item_homec_content_live, parent, false);
                return new HomeCLiveHolder(context, homeCClientFactory, clickListener, view);

            case VIEW_ACTIVITIES:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_item_homec_content_activities, parent, false);
                return new HomeCActivityHolder(context, homeCClientFactory, clickListener, view);

            case VIEW_BUSINESS_CHANNELS:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_item_homec_content_business_channels, parent, false);
                return new HomeCBusinessChannelHolder(context, homeCClientFactory, clickListener, view);

            case VIEW_POST:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_item_homec_content_post, parent, false);
                return new HomeCPostHolder(context, homeCClientFactory, clickListener, view);

            case VIEW_RECRUIT:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_item_homec_content_recruit, parent, false);
                return new HomeCRecruitHolder(context, homeCClientFactory, clickListener, view);

            case VIEW_HOUSE:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_item_homec_content_house, parent, false);
                return new HomeCHouseHolder(context, homeCClientFactory, clickListener, view);

            case VIEW_RENOVATION:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_item_homec_content_renovation, parent, false);
                return new HomeCRenovationHolder(context, clickListener, view);

            // Any type not listed above falls through to the resold layout and holder.
            default:
            case VIEW_RESOLD:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_item_homec_content_resold, parent, false);
                return new HomeCResoldHolder(context, homeCClientFactory, clickListener, view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        @ViewType int viewType = getItemViewType(position);
        // Uses the same valueAt index as getItemViewType, so the module and its type always come
        // from the same entry.
        HomeCModuleInfo moduleInfo = moduleContentMap.valueAt(position);

        // SparseBooleanArray.get returns false for a missing key. A type that has never gone
        // through pageReload therefore counts as not marked for reload.
        boolean isFinishLoad = isFinishLoadList.get(viewType);
        boolean isReload = isReloadList.get(viewType);

        // Skips repeat binds after scrolling. Example: the first bind of VIEW_POST sees
        // finished=false and runs. A later rebind sees finished=true and reload=false, so it
        // returns here.
        if (!isReload && isFinishLoad) {
            return;
        }

        Logger.i(TAG + ", onBindViewHolder position=" + position);
        switch (viewType) {
            case VIEW_SLIDE_BANNER:
                HomeCSlideBannerHolder slideBannerHolder = (HomeCSlideBannerHolder) holder;
                if (isReload) {
                    // resetLoad receives the factory that pageReload just rebuilt, which replaces
                    // the one the holder got at creation.
                    slideBannerHolder.resetLoad(homeCClientFactory);
                }
                // Each bind that gets past the gate pushes the current pause state and city. This
                // is how refreshPagePause and refreshCurrentCity reach the banner.
                slideBannerHolder.refreshPagePause(isPagePause);
                slideBannerHolder.refreshCurrentCity(currentCity);
                break;

            case VIEW_MODULE_NAV:
                HomeCModuleNavHolder moduleNavHolder = (HomeCModuleNavHolder) holder;
                if (isReload) {
                    moduleNavHolder.resetLoad(clientFactory, homeCClientFactory, realm);
                }
                break;

            case VIEW_REC_TOP_NEWS:
                HomeCRecTopHolder recTopHolder = (HomeCRecTopHolder) holder;
                if (isReload) {
                    recTopHolder.resetLoad(homeCClientFactory);
                }
                recTopHolder.refreshPagePause(isPagePause);
                break;

            case VIEW_FLASH_SALE:
                HomeCFlashSaleHolder flashSaleHolder = (HomeCFlashSaleHolder) holder;
                if (isReload) {
                    flashSaleHolder.resetLoad(homeCClientFactory);
                }
                // The "more" link comes from the module's FuncResp URL. Without a FuncResp the
                // holder is left as it was.
                if (moduleInfo.getFuncResp() != null) {
                    flashSaleHolder.refreshMore(moduleInfo.getFuncResp().getUrl());
                }
                break;

            case VIEW_HOT_TOPICS:
                HomeCHotTopicsHolder hotTopicsHolder = (HomeCHotTopicsHolder) holder;
                if (isReload) {
                    hotTopicsHolder.resetLoad(homeCClientFactory);
                }
                if (moduleInfo.getFuncResp() != null) {
                    hotTopicsHolder.refreshMore(moduleInfo.getFuncResp().getUrl());
                }
                break;

            case VIEW_DATING:
                HomeCDatingHolder datingHolder = (HomeCDatingHolder) holder;
                if (isReload) {
                    datingHolder.resetLoad(homeCClientFactory);
                }
                if (moduleInfo.getFuncResp() != null) {
                    datingHolder.refreshMore(moduleInfo.getFuncResp().getUrl());
                }
                break;

            case VIEW_LIVE:
                HomeCLiveHolder liveHolder = (HomeCLiveHolder) holder;
                if (isReload) {
                    liveHolder.resetLoad(homeCClientFactory);
                }
                if (moduleInfo.getFuncResp() != null) {
                    liveHolder.refreshMore(moduleInfo.getFuncResp().getUrl());
                }
                break;

            case VIEW_ACTIVITIES:
                HomeCActivityHolder activityHolder = (HomeCActivityHolder) holder;
                if (isReload) {
                    activityHolder.resetLoad(homeCClientFactory);
                }
                if (moduleInfo.getFuncResp() != null) {
                    activityHolder.refreshMore(moduleInfo.getFuncResp().getUrl());
                }
                break;

            case VIEW_BUSINESS_CHANNELS:
                HomeCBusinessChannelHolder businessChannelHolder = (HomeCBusinessChannelHolder) holder;
                if (isReload) {
                    businessChannelHolder.resetLoad(homeCClientFactory);
                }
                break;

            case VIEW_POST:
                HomeCPostHolder postHolder = (HomeCPostHolder) holder;
                if (isReload) {
                    postHolder.resetLoad(homeCClientFactory);
                }
                if (moduleInfo.getFuncResp() != null) {
                    postHolder.refreshMore(moduleInfo.getFuncResp().getUrl());
                }
                break;

            case VIEW_RECRUIT:
                HomeCRecruitHolder recruitHolder = (HomeCRecruitHolder) holder;
                if (isReload) {
                    recruitHolder.resetLoad(homeCClientFactory);
                }
                if (moduleInfo.getFuncResp() != null) {
                    recruitHolder.refreshMore(moduleInfo.getFuncResp().getUrl());
                }
                break;

            case VIEW_HOUSE:
                HomeCHouseHolder houseHolder = (HomeCHouseHolder) holder;
                if (isReload) {
                    houseHolder.resetLoad(homeCClientFactory);
                }
                if (moduleInfo.getFuncResp() != null) {
                    houseHolder.refreshMore(moduleInfo.getFuncResp().getUrl());
                }
                break;

            // VIEW_RENOVATION has no case here, so a bind of that type only updates the flags
            // below.
            case VIEW_RESOLD:
                HomeCResoldHolder resoldHolder = (HomeCResoldHolder) holder;
                if (isReload) {
                    resoldHolder.resetLoad(homeCClientFactory);
                }
                if (moduleInfo.getFuncResp() != null) {
                    resoldHolder.refreshMore(moduleInfo.getFuncResp().getUrl());
                }
                break;
        }

        // Both flags are cleared and set only after the switch. The next rebind of this type is
        // skipped until a refresh method changes a flag again.
        isReloadList.put(viewType, false);
        isFinishLoadList.put(viewType, true);
    }

    @Override
    public int getItemCount() {
        return moduleContentMap.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Called for each position by RecyclerView and by refreshPagePause. The position must be
        // below getItemCount.
        return moduleContentMap.valueAt(position).getViewType();
    }

    /**
     * Does nothing when the state is unchanged. Otherwise the flags of the two rolling rows are
     * cleared and their rows notified: row 0, where the slide banner is expected, and the top news.
     */
    public void refreshPagePause(boolean isPause) {
        if (isPause == this.isPagePause) {
            return;
        }
        // isReloadList is left unchanged, so these rows get only refreshPagePause on their next
        // bind, not resetLoad.
        this.isPagePause = isPause;
        isFinishLoadList.put(VIEW_SLIDE_BANNER, false);
        isFinishLoadList.put(VIEW_REC_TOP_NEWS, false);
        notifyItemChanged(0);
        // Every row is checked, so each top news row is notified wherever it sits.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == VIEW_REC_TOP_NEWS) {
                notifyItemChanged(i);
            }
        }
    }

    public void refreshCurrentCity(@NonNull String cityName) {
        // A repeated city name does nothing. That avoids a full reload of the page.
        if (currentCity.equals(cityName)) {
            return;
        }
        currentCity = cityName;
        // The banner's finished flag is cleared directly. Even if the banner has never been
        // through pageReload, it still rebinds and picks up the new city.
        isFinishLoadList.put(VIEW_SLIDE_BANNER, false);
        pageReload();
    }

    public void pageReload() {
        // 标记所有 View 需要刷新
        for (int i=0; i<isReloadList.size(); i++) {
            int viewType = isReloadList.keyAt(i);
            isReloadList.put(viewType, true);
        }
        // 刷新 ClientFactory
        String cookie = CookieUtils.getRealmCookieStr(activity);
        // Existing holders keep their old factories until their next bind calls resetLoad. Holders
        // created after this get the new ones.
        this.clientFactory = new HNClientFactory(cookie);
        this.homeCClientFactory = new HomeCClientFactory(cookie);

        // Every row is rebound. Marked types pass the gate and reload, while other finished types
        // return early.
        notifyDataSetChanged();
    }

    /**
     * Call this before the first holders are created, because each holder gets the listener in its
     * constructor.
     */
    public void setOnClickHomeCListener(OnClickHomeCItemListener listener) {
        this.clickListener = listener;
    }
    /**
     * Holders report scan, search, city and nav-module taps through this interface on top of the
     * link callbacks it inherits.
     */
    public interface OnClickHomeCItemListener extends OnClickLinkListener {
        void onClickScan();
        void onClickSearch();
        void onClickSiteCity();
        void onClickNavModule(@NonNull FuncResp navResp);
    }
}
