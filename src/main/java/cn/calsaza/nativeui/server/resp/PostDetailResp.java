/*
 * Holds one forum post's title, cover and link, through getters only.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * A forum post.
 */
public class PostDetailResp {

    private String title;
    private String cover;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}
