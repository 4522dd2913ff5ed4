/*
 * Opens this page through LoadActivity's intent helper on the given url, carrying the module name
 * as EXTRA_TITLE and its code as EXTRA_CODE.
 */
package cn.calsaza.uikit.ui;

import android.app.Activity;

/**
 * 模块首页: the module's page under a title bar with its name.
 */
public class ModuleHomeActivity extends LoadActivity {

    public static final String EXTRA_CODE = "code";

    public static void open(Activity activity, String name, String code, String url) {
        activity.startActivity(intent(activity, ModuleHomeActivity.class, url)
                .putExtra(EXTRA_TITLE, name)
                .putExtra(EXTRA_CODE, code));
    }
}
