/*
 * Payload parsed from a room frame's content for the text type, filled field by field.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A room's text message: who wrote it and the text.
 */
public class LiveTextMsg {

    public String userId;
    public String content;

    public String getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }
}
