/*
 * Holds a title and the url it opens. It is shared by several home lists.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * A titled link: a top news headline, a hot topic or a live show.
 */
public class LinkItemResp {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
