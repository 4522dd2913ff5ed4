/*
 * The Builder collects two paints and a flag. The decoration uses the paints' stroke widths as gap
 * sizes in getItemOffsets, and onDraw recomputes those same offsets to fill each gap. Because both
 * go through getItemOffsets, the painted strips always match the space that was reserved.
 */
package cn.calsaza.uikit.ui.widget.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical dividers for a horizontal list: a gap of paint's stroke width between items, and of
 * edgePaint's stroke width before the first item and (showLastDivider) after the last one, filled
 * with those paints.
 */
public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;
    private final Paint edgePaint;
    private final boolean showLastDivider;

    private VerticalDividerItemDecoration(Builder builder) {
        paint = builder.paint;
        edgePaint = builder.edgePaint;
        showLastDivider = builder.showLastDivider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int edge = (int) edgePaint.getStrokeWidth();
        // The int cast truncates, so a width of 2.5 becomes 2. Example with edge 10, paint 2 and
        // three items: item 0 gets left 10 and right 2, item 1 gets 0 and 2, item 2 gets 0 and 0,
        // or 0 and 10 with showLastDivider.
        outRect.set(position == 0 ? edge : 0, 0,
                position < state.getItemCount() - 1 ? (int) paint.getStrokeWidth() : (showLastDivider ? edge : 0), 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Rect offsets = new Rect();
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Offsets are worked out again for each visible child rather than stored.
            getItemOffsets(offsets, child, parent, state);
            // These bounds include decoration and margins, so the strips drawn at their left and
            // right edges lie in the gaps.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (offsets.left > 0) {
                c.drawRect(bounds.left, bounds.top, bounds.left + offsets.left, bounds.bottom, edgePaint);
            }
            if (offsets.right > 0) {
                // The last item's right gap has the edge width, so it is filled with edgePaint to
                // match.
                boolean last = parent.getChildAdapterPosition(child) == state.getItemCount() - 1;
                c.drawRect(bounds.right - offsets.right, bounds.top, bounds.right, bounds.bottom, last ? edgePaint : paint);
            }
        }
    }

    public static class Builder {

        /**
         * A new Paint has a stroke width of 0, so a paint left unset leaves no gap and draws
         * nothing.
         */
        private Paint paint = new Paint();
        private Paint edgePaint = new Paint();
        private boolean showLastDivider;

        public Builder(Context context) {
        }

        public Builder paint(Paint paint) {
            this.paint = paint;
            return this;
        }

        public Builder edgePaint(Paint edgePaint) {
            this.edgePaint = edgePaint;
            return this;
        }

        public Builder showLastDivider(boolean showLastDivider) {
            this.showLastDivider = showLastDivider;
            return this;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
