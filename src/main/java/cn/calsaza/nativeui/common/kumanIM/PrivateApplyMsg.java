/*
 * Payload parsed from a private frame's content for the apply type.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A friend request: the text that comes with it.
 */
public class PrivateApplyMsg {

    public String content;

    public String getContent() {
        return content;
    }
}
