package cn.calsaza.nativeui.server.resp;

/**
 * An uploaded file's url and its thumbnail url.
 */
public class UploadResp {

    private String url;
    private String turl;

    public String getUrl() {
        return url;
    }

    public String getTurl() {
        return turl;
    }
}
