/*
 * Test helper that pumps the main looper until a condition holds, failing after ten seconds.
 * `forReplies` waits on the dispatcher of the client that `HNClientFactory` keeps, so a test can
 * wait for every pending request at once.
 */
package cn.calsaza.uikit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.calsaza.nativeui.server.client.HNClientFactory;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.robolectric.util.ReflectionHelpers;

/** Runs the main looper until a condition holds: replies come on OkHttp's threads. */
public final class Wait {

    public static void until(BooleanSupplier condition) {
        // Wall-clock deadline, so the background reply threads get real time to finish.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idle before each check so callbacks already posted to the main thread run and can
            // make the condition true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper once every request sent so far has had its reply. */
    public static void forReplies() {
        OkHttpClient client = ReflectionHelpers.getStaticField(HNClientFactory.class, "CLIENT");
        until(() -> client.dispatcher().runningCallsCount() == 0);
        // A reply may post its callback just as its call ends, so one more idle runs that
        // callback.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
