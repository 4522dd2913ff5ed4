/*
 * Holds one resold item's title, price text and link, all read-only.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * A resold item.
 */
public class ResoldInfoResp {

    private String title;
    private String price;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }
}
