/*
 * Holds one city activity, with its title, cover image and the page it links to, all read-only.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * A city activity.
 */
public class CityActivityResp {

    private String title;
    private String cover;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}
