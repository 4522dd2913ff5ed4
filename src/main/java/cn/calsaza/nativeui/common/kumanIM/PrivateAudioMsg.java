/*
 * Audio payload used both ways: parsed from incoming private frames, and built by the sender and
 * written to JSON as a message's content.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A private voice message: the sender's id, the uploaded audio and its length.
 */
public class PrivateAudioMsg {

    public String userId;
    public String url;
    public int length;

    /**
     * The JSON libraries need this empty constructor to create the object before filling its
     * fields.
     */
    public PrivateAudioMsg() {
    }

    public PrivateAudioMsg(String userId, String url, int length) {
        this.userId = userId;
        this.url = url;
        this.length = length;
    }

    public String getUserId() {
        return userId;
    }

    public String getUrl() {
        return url;
    }

    public int getLength() {
        return length;
    }
}
