/*
 * Text payload used both ways: parsed from incoming private frames and built when sending.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A private text message: the sender's id and the text.
 */
public class PrivateTextMsg {

    public String userId;
    public String content;

    /**
     * Empty constructor for JSON parsing.
     */
    public PrivateTextMsg() {
    }

    public PrivateTextMsg(String userId, String content) {
        this.userId = userId;
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }
}
