/*
 * Holds an item's cover, special price and url as strings; the class exposes them only through
 * getters and has no setters.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * A flash-sale commodity.
 */
public class TuanCommodityItemResp {

    private String cover;
    private String specialPrice;
    private String url;

    public String getCover() {
        return cover;
    }

    public String getSpecialPrice() {
        return specialPrice;
    }

    public String getUrl() {
        return url;
    }
}
