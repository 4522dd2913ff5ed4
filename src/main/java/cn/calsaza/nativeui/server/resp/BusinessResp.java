/*
 * Holds one business from a nearby-business list: its name, cover image, link and distance. It
 * offers only getters.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * A business; distance is in km from the asked position.
 */
public class BusinessResp {

    private String name;
    private String cover;
    private String url;
    /**
     * A primitive double, so a missing value reads as 0.0, not as null.
     */
    private double distance;

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public double getDistance() {
        return distance;
    }
}
