/*
 * Video payload used both ways; on sending, it is built from an upload's url and thumbnail plus
 * the length the caller measured.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A private video message: the sender's id, the uploaded video, its thumbnail and its length.
 */
public class PrivateVideoMsg {

    public String userId;
    public String url;
    public String turl;
    /**
     * length stays 0 in a parsed frame that lacks it.
     */
    public int length;

    /**
     * Empty constructor so the JSON libraries can create the object and fill it.
     */
    public PrivateVideoMsg() {
    }

    public PrivateVideoMsg(String userId, String url, String turl, int length) {
        this.userId = userId;
        this.url = url;
        this.turl = turl;
        this.length = length;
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

    public int getLength() {
        return length;
    }
}
