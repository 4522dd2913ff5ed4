/*
 * Mutable holder for one cookie string, read and replaced through its accessors.
 */
package cn.calsaza.nativeui.realm;

/**
 * The stored site cookie string.
 */
public class HNCookie {

    private String cookie;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
