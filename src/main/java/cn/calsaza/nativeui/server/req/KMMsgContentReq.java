/*
 * Carries the five strings of a private-message request: message type, plus token and user id for
 * the sender and for the target. The fields are final and set only by the constructor, so an
 * instance never changes after it is built.
 */
package cn.calsaza.nativeui.server.req;

/**
 * Who sends a private message of which type to whom.
 */
public class KMMsgContentReq {

    private final String type;
    private final String token;
    private final String userId;
    private final String targetToken;
    private final String targetUserId;

    public KMMsgContentReq(String type, String token, String userId, String targetToken, String targetUserId) {
        this.type = type;
        this.token = token;
        this.userId = userId;
        this.targetToken = targetToken;
        this.targetUserId = targetUserId;
    }

    public String getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getTargetToken() {
        return targetToken;
    }

    public String getTargetUserId() {
        return targetUserId;
    }
}
