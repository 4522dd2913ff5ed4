/*
 * Describes one image ad: its picture, its link, and whether and where the ad tag shows.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * An image ad; the ad tag shows at corner advMarkPosition when showAdvTag is set.
 */
public class ImageAdResp {

    private String imgUrl;
    private String link;
    private boolean showAdvTag;
    /**
     * A primitive int, so it reads 0 when the corner is not given.
     */
    private int advMarkPosition;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }

    public boolean isShowAdvTag() {
        return showAdvTag;
    }

    public int getAdvMarkPosition() {
        return advMarkPosition;
    }
}
