/*
 * Image payload used both ways: parsed from incoming private frames, and built from an upload's
 * url and thumbnail before being sent as JSON content.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A private image message: the sender's id, the uploaded image and its thumbnail.
 */
public class PrivateImageMsg {

    public String userId;
    public String url;
    public String turl;

    /**
     * The JSON libraries need this empty constructor, since they fill the fields after
     * construction.
     */
    public PrivateImageMsg() {
    }

    public PrivateImageMsg(String userId, String url, String turl) {
        this.userId = userId;
        this.url = url;
        this.turl = turl;
    }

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
