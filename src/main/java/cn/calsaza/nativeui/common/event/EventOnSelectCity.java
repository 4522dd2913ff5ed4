/*
 * Immutable value pairing the chosen city with a flag. Both are set once in the constructor, so
 * every receiver reads the same city and flag the sender set.
 */
package cn.calsaza.nativeui.common.event;

import cn.calsaza.nativeui.server.resp.SiteCityResp;

/**
 * A city was chosen. fromPost marks a choice made for a post rather than for the app.
 */
public class EventOnSelectCity {

    private final SiteCityResp siteCity;
    private final boolean fromPost;

    public EventOnSelectCity(SiteCityResp siteCity, boolean fromPost) {
        this.siteCity = siteCity;
        this.fromPost = fromPost;
    }

    public SiteCityResp getSiteCity() {
        return siteCity;
    }

    public boolean isFromPost() {
        return fromPost;
    }
}
