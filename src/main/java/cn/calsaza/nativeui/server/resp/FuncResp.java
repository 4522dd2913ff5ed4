/*
 * Describes one site module. Its code is what BaseHomeFragment.isOriginModuleCode checks, and
 * HomeCModuleInfo pairs it with a home row's view type.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * A module of the site: its code, name and url; showH5 opens it as a web page.
 */
public class FuncResp {

    private String code;
    private String name;
    private String url;
    /**
     * Primitive, so it is false unless set.
     */
    private boolean showH5;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShowH5() {
        return showH5;
    }
}
