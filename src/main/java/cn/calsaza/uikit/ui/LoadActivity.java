/*
 * Shows a web page full-screen inside the app. open and openFromFragment start it with the url in
 * an intent extra. onCreate builds a WebView with JavaScript on, keeps link clicks inside it,
 * copies the cookies for the url into it and then loads the page. The title extra is read but
 * never set by the helpers here, so only a caller that adds EXTRA_TITLE itself changes the title.
 * The WebView is destroyed with the activity.
 */
package cn.calsaza.uikit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.calsaza.function.util.CookieUtils;

/**
 * 网页加载界面
 */
public class LoadActivity extends FragmentActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    private WebView webView;

    public static void open(Activity activity, String url) {
        activity.startActivity(intent(activity, LoadActivity.class, url));
    }

    public static void openFromFragment(Fragment fragment, String url) {
        // The fragment must be attached. A detached fragment has a null context for the intent.
        fragment.startActivity(intent(fragment.getContext(), LoadActivity.class, url));
    }

    /**
     * Package-private, so other screens in this package can reuse it with another class.
     */
    static Intent intent(Context context, Class<?> cls, String url) {
        return new Intent(context, cls).putExtra(EXTRA_URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // An absent or empty title leaves the activity's default title in place.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // A missing extra leaves url null, and that null is passed on to syncCookie and loadUrl
        // unchecked.
        String url = getIntent().getStringExtra(EXTRA_URL);
        webView = new WebView(this);
        // The loaded pages can run scripts in this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // 同步cookie后再加载
        CookieUtils.syncCookie(this, url);
        // Loading comes after the cookie sync, so the first request already carries the app's
        // cookies.
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, while the activity that owns the view still exists.
        webView.destroy();
        super.onDestroy();
    }
}
