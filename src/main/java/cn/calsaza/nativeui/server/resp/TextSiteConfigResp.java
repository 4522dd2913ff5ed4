/*
 * Holds the site configuration texts of the text pack, which reach the lists through
 * BaseRecyclerAdapter.refreshText.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Texts of the site configuration part of the text pack.
 */
public class TextSiteConfigResp {

    /**
     * Read-only strings. Each is null if the text pack leaves it out.
     */
    private String textCameraPermission;
    private String textConfirm;
    private String textCancel;
    private String textCheckCurrentCity;
    private String textToggleCity;

    public String getTextCameraPermission() {
        return textCameraPermission;
    }

    public String getTextConfirm() {
        return textConfirm;
    }

    public String getTextCancel() {
        return textCancel;
    }

    public String getTextCheckCurrentCity() {
        return textCheckCurrentCity;
    }

    public String getTextToggleCity() {
        return textToggleCity;
    }
}
