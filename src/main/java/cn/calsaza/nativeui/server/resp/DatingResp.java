/*
 * Holds a recommended user's avatar url and the link it opens, both read-only.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * A recommended dating user.
 */
public class DatingResp {

    private String userAvatarUrl;
    private String link;

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public String getLink() {
        return link;
    }
}
