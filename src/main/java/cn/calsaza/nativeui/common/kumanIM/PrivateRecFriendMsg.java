/*
 * Friend-card payload, parsed from incoming private frames and built when a card is sent; every
 * field is a string taken as given.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A recommended friend's card: the sender's id, the card's key, avatar and text.
 */
public class PrivateRecFriendMsg {

    public String userId;
    public String cardKey;
    public String cardAvatar;
    public String cardInfo;

    /**
     * Empty constructor for the JSON libraries, which set the fields afterwards.
     */
    public PrivateRecFriendMsg() {
    }

    /**
     * The four strings share one type, so the order of the arguments must match the parameters.
     */
    public PrivateRecFriendMsg(String userId, String cardKey, String cardAvatar, String cardInfo) {
        this.userId = userId;
        this.cardKey = cardKey;
        this.cardAvatar = cardAvatar;
        this.cardInfo = cardInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getCardKey() {
        return cardKey;
    }

    public String getCardAvatar() {
        return cardAvatar;
    }

    public String getCardInfo() {
        return cardInfo;
    }
}
