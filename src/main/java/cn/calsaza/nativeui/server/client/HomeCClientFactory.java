/*
 * Builds the GET requests behind the home page's rows and hands each typed result or error to the
 * caller's HNCallback. Every method follows one pattern. It names a server module and action
 * through url(), adds any query parameters, and passes get() the expected response type, which is
 * either a single class or listOf(element class) for lists. The methods share no state beyond the
 * cookie given to the constructor, so they can be called in any order and any number of times.
 * Each call starts its own request.
 */
package cn.calsaza.nativeui.server.client;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.resp.BusinessChannelResp;
import cn.calsaza.nativeui.server.resp.BusinessResp;
import cn.calsaza.nativeui.server.resp.CityActivityResp;
import cn.calsaza.nativeui.server.resp.DatingMatcherResp;
import cn.calsaza.nativeui.server.resp.DatingResp;
import cn.calsaza.nativeui.server.resp.FlashSaleTimeResp;
import cn.calsaza.nativeui.server.resp.HomeCInfoCountResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.JobApplyHuntingResp;
import cn.calsaza.nativeui.server.resp.LinkItemResp;
import cn.calsaza.nativeui.server.resp.PostDetailResp;
import cn.calsaza.nativeui.server.resp.ResoldInfoResp;
import cn.calsaza.nativeui.server.resp.TuanCommodityItemResp;
import cn.calsaza.uikit.model.HouseType;

import java.util.List;

/**
 * Requests of the home page's rows. Every list comes narrowed to the city in the cookie.
 */
public class HomeCClientFactory extends HNClientFactory {

    /**
     * The cookie is kept by HNClientFactory and goes with every request made through this
     * instance.
     */
    public HomeCClientFactory(String cookie) {
        super(cookie);
    }

    /**
     * The banner and flash-sale ads come from the same siteConfig adv endpoint, and only the
     * position parameter tells them apart.
     */
    public void getSlideBannerAds(HNCallback<List<ImageAdResp>, HNError> callback) {
        get(url("siteConfig", "adv").addQueryParameter("position", "banner"), listOf(ImageAdResp.class), callback);
    }

    public void getFlashSalesAds(HNCallback<List<ImageAdResp>, HNError> callback) {
        get(url("siteConfig", "adv").addQueryParameter("position", "flashSale"), listOf(ImageAdResp.class), callback);
    }

    /**
     * Answers the three counts in one object instead of a list.
     */
    public void getInfoCount(HNCallback<HomeCInfoCountResp, HNError> callback) {
        get(url("siteConfig", "infoCount"), HomeCInfoCountResp.class, callback);
    }

    /**
     * The answer holds server time and the next slot start, both in seconds. That slot start is
     * the kind of value getFlashSalesCommodityList takes as time.
     */
    public void getFlashSalesTime(HNCallback<FlashSaleTimeResp, HNError> callback) {
        get(url("shop", "flashTime"), FlashSaleTimeResp.class, callback);
    }

    /**
     * The commodities of the slot that starts at {@code time} (seconds).
     */
    public void getFlashSalesCommodityList(long time, HNCallback<List<TuanCommodityItemResp>, HNError> callback) {
        get(url("shop", "flashList").addQueryParameter("time", String.valueOf(time)), listOf(TuanCommodityItemResp.class), callback);
    }

    public void getCityActivityList(HNCallback<List<CityActivityResp>, HNError> callback) {
        get(url("huodong", "list"), listOf(CityActivityResp.class), callback);
    }

    /**
     * The typeId of each channel returned here is the value getChannelBusinessList sends as its
     * typeId parameter.
     */
    public void getBusinessChannelList(HNCallback<List<BusinessChannelResp>, HNError> callback) {
        get(url("business", "type"), listOf(BusinessChannelResp.class), callback);
    }

    /**
     * Businesses of a channel ("0": all of them), nearest first.
     */
    public void getChannelBusinessList(String channelId, String lng, String lat, HNCallback<List<BusinessResp>, HNError> callback) {
        get(url("business", "list").addQueryParameter("typeId", channelId)
                .addQueryParameter("lng", lng).addQueryParameter("lat", lat), listOf(BusinessResp.class), callback);
    }

    public void getDatingRecUsers(HNCallback<List<DatingResp>, HNError> callback) {
        get(url("dating", "recUser"), listOf(DatingResp.class), callback);
    }

    public void getDatingMatchers(HNCallback<List<DatingMatcherResp>, HNError> callback) {
        get(url("dating", "matcher"), listOf(DatingMatcherResp.class), callback);
    }

    public void getPostList(HNCallback<List<PostDetailResp>, HNError> callback) {
        get(url("tieba", "list"), listOf(PostDetailResp.class), callback);
    }

    public void getRecruitInfoList(HNCallback<List<JobApplyHuntingResp>, HNError> callback) {
        get(url("job", "list"), listOf(JobApplyHuntingResp.class), callback);
    }

    public void getResoldInfoList(HNCallback<List<ResoldInfoResp>, HNError> callback) {
        get(url("info", "list"), listOf(ResoldInfoResp.class), callback);
    }

    public void getTopNewsList(HNCallback<List<LinkItemResp>, HNError> callback) {
        get(url("article", "top"), listOf(LinkItemResp.class), callback);
    }

    /**
     * Top news, hot topics and live shows all map onto LinkItemResp, so one list adapter can show
     * any of them.
     */
    public void getHotTopicList(HNCallback<List<LinkItemResp>, HNError> callback) {
        get(url("circle", "topic"), listOf(LinkItemResp.class), callback);
    }

    public void getLiveList(HNCallback<List<LinkItemResp>, HNError> callback) {
        get(url("live", "list"), listOf(LinkItemResp.class), callback);
    }

    /**
     * Unlike the other lists, this one is read into the model type HouseType, not into a resp
     * class.
     */
    public void getHouseTypeList(HNCallback<List<HouseType>, HNError> callback) {
        get(url("house", "type"), listOf(HouseType.class), callback);
    }
}
