/*
 * Forms the common base of the home page fragments. It opens the default Realm in onCreate and
 * closes that same handle in onDestroy, so subclasses can use realm from onCreate until onDestroy
 * and must not close it themselves. Subclasses also answer the page's pause and resume of rolling
 * content and a check of the current city's domain. They can ask whether a module code is one of
 * the fixed set that has a native page.
 */
package cn.calsaza.uikit.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

/**
 * Base of the home pages: holds a Realm handle for the fragment's lifetime.
 */
public abstract class BaseHomeFragment extends Fragment {

    /**
     * Module codes that have a native home page.
     */
    private static final List<String> ORIGIN_MODULE_CODES = Arrays.asList("article", "shop", "circle",
            "dating", "live", "huodong", "tieba", "job", "house", "renovation", "info");

    /**
     * Null before onCreate. onDestroy closes it, so it can't be used after that.
     */
    protected Realm realm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each getDefaultInstance call must be matched by one close, which happens here.
        realm.close();
    }

    /**
     * 恢复首页滚动内容
     */
    public abstract void resumeRoll();

    /**
     * 暂停首页滚动内容
     */
    public abstract void pauseRoll();

    /**
     * 校验当前城市域名
     */
    public abstract void verifyCityDomain();

    protected boolean isOriginModuleCode(String code) {
        // An exact, case-sensitive match, so "Shop" or null give false.
        return ORIGIN_MODULE_CODES.contains(code);
    }
}
