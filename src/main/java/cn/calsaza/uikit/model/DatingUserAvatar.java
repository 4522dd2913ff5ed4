/*
 * Pairs an avatar image url with the link it opens. The fields are final and set only in the
 * constructor.
 */
package cn.calsaza.uikit.model;

/**
 * A recommended user's avatar and the page it opens.
 */
public class DatingUserAvatar {

    private final String avatarUrl;
    private final String link;

    public DatingUserAvatar(String avatarUrl, String link) {
        this.avatarUrl = avatarUrl;
        this.link = link;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getLink() {
        return link;
    }
}
