/*
 * Receives the url of a tapped link.
 */
package cn.calsaza.uikit.common.eventListener;

public interface OnClickLinkListener {

    void onClickLink(String url);
}
