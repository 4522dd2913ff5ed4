/*
 * Holds a dating matcher's photo and text content, exposed through getters only.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * A dating matcher.
 */
public class DatingMatcherResp {

    private String photo;
    private String content;

    public String getPhoto() {
        return photo;
    }

    public String getContent() {
        return content;
    }
}
