/*
 * Forms the base of home rows that roll through their items one at a time. One main-thread handler
 * holds at most one pending rollTask. restartRoll is the only place that posts it, and it always
 * removes any earlier post first. Rolling runs only while the page isn't paused, the row is
 * attached to a window and there are at least two items. Attaching, detaching, refreshPagePause
 * and refreshItems all go through restartRoll or cancel the task, so every change of those
 * conditions starts or stops the timer.
 */
package cn.calsaza.uikit.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A home row that shows one item of a list at a time, rolling to the next every few seconds while
 * the page is not paused and the row is on the screen.
 */
public abstract class BaseRollHolder<T> extends RecyclerView.ViewHolder {

    /** 轮播间隔 */
    private static final long ROLL_INTERVAL = 3_000;

    /**
     * Bound to the main looper, so show always runs on the UI thread, even when the post comes
     * from elsewhere.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected final List<T> items = new ArrayList<>();
    /**
     * Stays at its last value when the items are cleared. refreshItems resets it only if there is
     * something to show.
     */
    protected int currentIndex = 0;
    /** 页面是否处于暂停状态 */
    private boolean isPagePause = false;

    private final Runnable rollTask = () -> {
        // Advances one item and posts the next roll. With 3 items at index 2, showItem(3) wraps to
        // 0.
        showItem(currentIndex + 1);
        restartRoll();
    };

    protected BaseRollHolder(@NonNull View itemView) {
        super(itemView);
        // A holder off the screen, such as the one a change animation replaces, stops rolling.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Reattaching resumes from the item in view after a full interval, not at once.
                restartRoll();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Detaching only cancels the task. The items and currentIndex stay as they were.
                handler.removeCallbacks(rollTask);
            }
        });
    }

    /**
     * Shows the item in view; currentIndex is its position in items.
     */
    protected abstract void show(@NonNull T item);

    /**
     * Pausing stops the rolling, resuming starts it again from the item in view.
     */
    public void refreshPagePause(boolean isPause) {
        this.isPagePause = isPause;
        // Calling this with the same value again is harmless, but it resets the 3-second wait.
        restartRoll();
    }

    /**
     * Replaces the items (none for null) and shows the first, if any.
     */
    protected void refreshItems(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // Without this guard, showItem would take a modulo by zero, since items.size() is 0.
        if (!items.isEmpty()) {
            showItem(0);
        }
        // Runs even when nothing is shown, so any roll still pending for the old items is
        // cancelled.
        restartRoll();
    }

    /**
     * Shows the item at index, wrapping past the last one back to the first.
     */
    private void showItem(int index) {
        // The modulo lets the caller pass currentIndex + 1 freely, so with 4 items, 4 becomes 0.
        currentIndex = index % items.size();
        show(items.get(currentIndex));
    }

    /**
     * Drops any pending roll and posts the next one, only while the page runs, the holder is on
     * the screen and there is more than one item.
     */
    private void restartRoll() {
        handler.removeCallbacks(rollTask);
        // A single item doesn't need rolling, so its timer is never posted.
        if (!isPagePause && items.size() > 1 && itemView.isAttachedToWindow()) {
            handler.postDelayed(rollTask, ROLL_INTERVAL);
        }
    }
}
