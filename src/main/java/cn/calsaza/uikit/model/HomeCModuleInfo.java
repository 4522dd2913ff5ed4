/*
 * Describes one row of the home list: the view type that picks its layout and the site module it
 * shows. Both fields are final. The module may be null for rows that stand for no module.
 */
package cn.calsaza.uikit.model;

import cn.calsaza.nativeui.server.resp.FuncResp;

/**
 * A home row: its view type and the module behind it (null for the fixed rows).
 */
public class HomeCModuleInfo {

    private final int viewType;
    private final FuncResp funcResp;

    public HomeCModuleInfo(int viewType, FuncResp funcResp) {
        this.viewType = viewType;
        this.funcResp = funcResp;
    }

    public int getViewType() {
        return viewType;
    }

    public FuncResp getFuncResp() {
        return funcResp;
    }
}
