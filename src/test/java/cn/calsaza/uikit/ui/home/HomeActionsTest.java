/*
 * Robolectric tests of what taps on the home screen start. A test stores a city, starts
 * `MainActivity`, clicks a view, and reads the next started intent through `next()`. Cases cover
 * topic links and module tiles, the search page, the camera permission path, and scanning codes
 * into `CaptureActivity`, whose result is handed back to main. The last cases check the site texts
 * in the toggle dialog and the flash-sale price, and that the banner advances only while the
 * activity is resumed.
 */
package cn.calsaza.uikit.ui.home;

import static cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.SiteTest;
import cn.calsaza.uikit.Wait;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.MainActivity;
import cn.calsaza.uikit.ui.ModuleHomeActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.scan.CaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

public class HomeActionsTest extends SiteTest {

    /**
     * Idles first so starts posted to the main thread have happened. It reads from the application
     * shadow, so a start by any activity counts; the result is null when nothing was started.
     */
    private static Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing view reads as empty text, so wait conditions can poll before the row is bound.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void tappedLinkOpensItsUrlAndAnEmptyOneNothing() {
        storeCity("2", "苏州", "sz.localhost");
        ViewGroup topics = row(startHome(), VIEW_HOT_TOPICS).itemView.findViewById(R.id.layout_items);
        topics.getChildAt(0).performClick();
        assertEquals("http://localhost:8080/circle/3", next().getStringExtra(LoadActivity.EXTRA_URL));
        // #苏州话题征集中# has an empty url
        topics.getChildAt(1).performClick();
        // A topic with an empty url starts no activity.
        assertNull(next());
    }

    @Test
    public void nativeModuleOpensModuleHomeOthersTheirUrl() {
        storeCity("1", "杭州", "hz.localhost");
        ViewGroup nav = row(startHome(), VIEW_MODULE_NAV).itemView.findViewById(R.id.layout_nav);
        nav.getChildAt(0).performClick();
        Intent intent = next();
        assertEquals(ModuleHomeActivity.class.getName(), intent.getComponent().getClassName());
        // A native module starts `ModuleHomeActivity` with its title, module code and url as
        // extras.
        assertEquals("资讯", intent.getStringExtra(LoadActivity.EXTRA_TITLE));
        assertEquals("article", intent.getStringExtra(ModuleHomeActivity.EXTRA_CODE));
        assertEquals("http://localhost:8080/article", intent.getStringExtra(LoadActivity.EXTRA_URL));
        // 直播, flagged showH5
        nav.getChildAt(4).performClick();
        intent = next();
        assertEquals(LoadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost:8080/live", intent.getStringExtra(LoadActivity.EXTRA_URL));
    }

    @Test
    public void searchOpensTheSiteSearchPage() {
        storeCity("1", "杭州", "hz.localhost");
        startHome().findViewById(R.id.tv_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next()).setup().get();
        EditText keyword = search.findViewById(R.id.et_keyword);
        // A keyword of only a space starts no search.
        keyword.setText(" ");
        search.findViewById(R.id.tv_search).performClick();
        assertNull(next());
        keyword.setText("西湖 & 茶");
        search.findViewById(R.id.tv_search).performClick();
        // The keyword is form-encoded in UTF-8. Each space becomes `+`, `&` becomes `%26`, and
        // each Chinese character becomes its three percent-escaped bytes.
        assertEquals(site.url() + "/search.html?keywords=%E8%A5%BF%E6%B9%96+%26+%E8%8C%B6",
                next().getStringExtra(LoadActivity.EXTRA_URL));
    }

    @Test
    public void cameraDeniedShowsThePackHintGrantedOpensCapture() {
        storeCity("1", "杭州", "hz.localhost");
        MainActivity main = startHome();
        // The hint shown on denial is taken from the stored language texts, so they must have
        // arrived first.
        Wait.until(() -> MultiLanguageUtils.getMultiLanguageJson(main) != null);
        // The first round denies the camera and the second grants it; each round taps scan and
        // answers the permission prompt that it raised.
        for (int result : new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            main.findViewById(R.id.tv_scan).performClick();
            Intent prompt = next();
            // Returns the prompt's result the way the platform would, with the grant results under
            // the request-permissions extra.
            shadowOf(main).receiveResult(prompt, Activity.RESULT_OK,
                    new Intent(prompt).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
        }
        // The dialog from the denied round shows the hint.
        assertEquals("请在设置中允许使用相机，才能扫一扫", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The start left over from the granted round is the capture screen.
        assertEquals(CaptureActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Scans a code through the camera preview and hands the result back to the home page. */
    private static Intent scan(MainActivity main, BarcodeFormat format, String text) throws Exception {
        main.findViewById(R.id.tv_scan).performClick();
        Intent open = next();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, open).setup().get();
        // The preview size is read from the capture screen's own camera, so the generated code
        // fills a real frame.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new MultiFormatWriter().encode(text, format, size.width, size.height);
        // A YUV 4:2:0 frame holds width × height luma bytes plus half as many again for colour. A
        // 4 × 2 preview, for example, needs 8 + 4 = 12 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            // Only the luma plane is drawn: byte i is pixel (i % width, i / width), dark modules 0
            // and light ones 255. The colour bytes stay 0.
            frame[i] = (byte) (code.get(i % size.width, i / size.width) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // One decoded frame is enough for capture to set its result and finish.
        assertTrue(capture.isFinishing());
        shadowOf(main).receiveResult(open, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // What main started for the scanned text, or null if it started nothing.
        return next();
    }

    @Test
    public void scannedBarCodeSearchesTheShopLinkOpensOtherTextNothing() throws Exception {
        storeCity("1", "杭州", "hz.localhost");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = startHome();
        // An EAN-13 bar code becomes a shop barcode search on the site.
        assertEquals(site.url() + "/include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=6901234567892",
                scan(main, BarcodeFormat.EAN_13, "6901234567892").getStringExtra(LoadActivity.EXTRA_URL));
        assertEquals("http://localhost:8080/article/1",
                scan(main, BarcodeFormat.QR_CODE, "http://localhost:8080/article/1").getStringExtra(LoadActivity.EXTRA_URL));
        // The same digits in a QR code open nothing, so the code's format decides the action.
        assertNull(scan(main, BarcodeFormat.QR_CODE, "6901234567892"));
    }

    @Test
    public void toggleDialogAndFlashSaleUseTheStoredSiteTexts() {
        storeCity("1", "杭州", "hz.localhost");
        MainActivity main = startHome();
        // Both the language texts and the currency must be stored before the dialog and price read
        // them.
        Wait.until(() -> MultiLanguageUtils.getMultiLanguageJson(main) != null && AppInfoUtils.getConfigCurrency(main) != null);
        main.findViewById(R.id.tv_city).performClick();
        CitySelectActivity pick = Robolectric.buildActivity(CitySelectActivity.class, next()).setup().get();
        ListView cities = (ListView) ((ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0);
        Wait.until(() -> cities.getCount() > 0);
        // Clicks the second city by position alone; no row view is needed.
        cities.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("切换", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm)).getText());
        assertEquals("定位到您在", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText());
        // A second start reads the currency that the first stored.
        TextView price = row(startHome(), VIEW_FLASH_SALE).itemView.findViewById(R.id.tv_commodity_price1);
        Wait.until(() -> price.length() > 0);
        // The price begins with the fullwidth yen sign, the stored currency's symbol.
        assertTrue(price.getText().toString().startsWith("\uFFE5"));
    }

    @Test
    public void bannerRollsOnlyWhileResumed() {
        storeCity("1", "杭州", "hz.localhost");
        // The test keeps the controller so it can pause and resume the same activity.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        Wait.until(() -> text(main, R.id.tv_banner_indicator).equals("1/2") && text(main, R.id.tv_top_news).equals("杭州：湖滨步行街夜市本周开放"));
        TextView shown = main.findViewById(R.id.tv_banner_indicator);
        // Three seconds of main-looper time roll the banner and the top news on by one item.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("2/2", shown.getText().toString());
        assertEquals("杭州：多条公交线路调整", text(main, R.id.tv_top_news));
        home.pause();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // pausing rebinds the row in a new holder, which loads the ads again; the one shown stops
        assertEquals("2/2", shown.getText().toString());
        // Waits until the new holder's banner shows an indicator again.
        Wait.until(() -> !text(main, R.id.tv_banner_indicator).isEmpty());
        String paused = text(main, R.id.tv_banner_indicator);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // While paused the new banner does not move either.
        assertEquals(paused, text(main, R.id.tv_banner_indicator));
        home.resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Wait.until(() -> !text(main, R.id.tv_banner_indicator).isEmpty());
        String resumed = text(main, R.id.tv_banner_indicator);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // After resume the banner advances again within three seconds.
        assertNotEquals(resumed, text(main, R.id.tv_banner_indicator));
    }
}
