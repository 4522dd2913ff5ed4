/*
 * Payload parsed from a room frame's content for the image type; fields stay null when the JSON
 * lacks them.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A room's image message: who sent it, the image and its thumbnail.
 */
public class LiveImageMsg {

    public String userId;
    public String url;
    public String turl;

    public String getUserId() {
        return userId;
    }

    public String getUrl() {
        return url;
    }

    public String getTurl() {
        return turl;
    }
}
