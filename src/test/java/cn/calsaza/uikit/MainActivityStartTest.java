/*
 * Starts MainActivity with the base URL set to a local address where nothing answers, and checks
 * that the module list falls back to three fixed rows with view types 1, 2 and 9.
 */
package cn.calsaza.uikit;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startsWithTheFixedRowsWhenNoServerAnswers() {
        System.setProperty("calsaza.baseUrl", "http://localhost:1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_module);
        // The adapter is set asynchronously after the request fails, so the test polls until it
        // appears.
        Wait.until(() -> list.getAdapter() != null);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals(9, adapter.getItemViewType(2));
    }
}
