/*
 * Plain data holder for one parsed frame. The getters only return the public fields, which the
 * JSON libraries set directly, so a field written and then read through its getter is the same
 * value.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * One chat frame: a private message (conversationType "member") or a room message ("chat").
 * content is the JSON of the payload that msgType names. Public fields so fastjson and Gson fill it.
 */
public class KumanMessage {

    public String msgId;
    public String conversationType;
    public String msgType;
    public String fromUserId;
    public String content;
    /**
     * time stays 0 when the frame lacks it.
     */
    public long time;

    public String getMsgId() {
        return msgId;
    }

    public String getConversationType() {
        return conversationType;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
