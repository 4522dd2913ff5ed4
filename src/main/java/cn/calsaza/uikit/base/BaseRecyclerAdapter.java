/*
 * Lists what the home page can push into a list adapter: a new item list, items with a checked
 * flag each, and the site's texts. It is declared separately so pages can refresh adapters without
 * knowing their concrete type.
 */
package cn.calsaza.uikit.base;

import androidx.annotation.NonNull;

import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import java.util.List;
import java.util.Map;

/**
 * What the home page's list adapters take: their items, items with a checked state, and the
 * site's texts.
 */
public interface BaseRecyclerAdapter<T> {

    void refresh(List<T> t);

    void refresh(Map<T, Boolean> map);

    void refreshText(@NonNull TextSiteConfigResp resp);
}
