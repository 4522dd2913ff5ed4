/*
 * Payload parsed from a private frame's content for the link type, filled by the JSON library.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A private link message: the link's title and url.
 */
public class PrivateLinkMsg {

    public String title;
    public String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
