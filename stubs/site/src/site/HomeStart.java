// The start: runs the site stand-in (SiteServer) on the data file of the "sitedata" property,
// points the app at it and launches MainActivity under Robolectric, then prints the texts of every
// home row once they have loaded. Not part of the test suite (its name matches no test pattern):
// mvn -q test -Dtest=HomeStart -Dsurefire.failIfNoSpecifiedTests=false
package site;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.MainActivity;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h12000dp")
public class HomeStart {

    @Test
    public void start() throws Exception {
        Path dataFile = Paths.get(System.getProperty("sitedata", "stubs/site/sample-data.json"));
        SiteServer server = SiteServer.start(dataFile, 0);
        System.setProperty("calsaza.baseUrl", server.url());
        try {
            FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits until the shown texts have stayed the same for a second.
            String shown = "";
            int same = 0;
            long end = System.currentTimeMillis() + 30_000;
            while (same < 10 && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView rows = activity.findViewById(R.id.recycler_module);
                String now = rows == null ? "" : rowTexts(rows);
                same = now.equals(shown) && !now.isEmpty() ? same + 1 : 0;
                shown = now;
            }
            System.out.println("Home screen against " + server.url() + ":\n" + shown);
            assertTrue("the home rows did not settle within 30 s", same >= 10);
        } finally {
            System.clearProperty("calsaza.baseUrl");
            server.close();
        }
    }

    /**
     * One line per row: the holder's name and every text shown in it.
     */
    private static String rowTexts(RecyclerView rows) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            StringBuilder texts = new StringBuilder();
            collectTexts(row, texts);
            out.append(rows.getChildViewHolder(row).getClass().getSimpleName()).append(":").append(texts).append('\n');
        }
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
