/*
 * Wraps the text pack, whose siteConfig section holds the texts the home lists refresh with.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * The site's text pack.
 */
public class MultiLanguageTextResp {

    private TextSiteConfigResp siteConfig;

    public TextSiteConfigResp getSiteConfig() {
        return siteConfig;
    }
}
