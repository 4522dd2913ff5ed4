/*
 * Measures every adapter item up front by getting its view from the recycler and adding its
 * decoration insets and margins. Sizes are summed along the orientation, the largest is kept
 * across it, and each view is recycled afterwards. Turning auto-measure off makes RecyclerView use
 * this onMeasure, so the list reports its full content length to a scrolling parent. Every item is
 * bound on each measure pass, so the cost grows with the item count.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager for lists inside a scrolling parent: it measures every row, so the
 * RecyclerView is as long as all its rows together and lays them all out.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // onMeasure below does the measuring
        return false;
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        boolean vertical = getOrientation() == VERTICAL;
        int paddingW = getPaddingLeft() + getPaddingRight();
        int paddingH = getPaddingTop() + getPaddingBottom();
        int width = 0;
        int height = 0;
        Rect insets = new Rect();
        // getViewForPosition binds each item, including items that would never be on screen.
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Decoration insets, such as divider gaps, count toward the item's size.
            calculateItemDecorationsForChild(child, insets);
            int extraW = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            int extraH = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
            // The scrolling direction is left unbounded, the other one follows the parent.
            child.measure(
                    getChildMeasureSpec(MeasureSpec.getSize(widthSpec), vertical ? MeasureSpec.getMode(widthSpec) : MeasureSpec.UNSPECIFIED,
                            paddingW + extraW, lp.width, !vertical),
                    getChildMeasureSpec(MeasureSpec.getSize(heightSpec), vertical ? MeasureSpec.UNSPECIFIED : MeasureSpec.getMode(heightSpec),
                            paddingH + extraH, lp.height, vertical));
            int w = child.getMeasuredWidth() + extraW;
            int h = child.getMeasuredHeight() + extraH;
            // Example, vertical: two rows 100 and 120 tall and 300 and 280 wide, each with 8px of
            // decoration above them, give height 236 and width 300.
            width = vertical ? Math.max(width, w) : width + w;
            height = vertical ? height + h : Math.max(height, h);
            // The view goes back to the recycler so that layout can reuse it.
            recycler.recycleView(child);
        }
        // Padding is added once, after the loop; inside the loop it was only taken out of each
        // child's available space.
        width += paddingW;
        height += paddingH;
        // Only an exact size caps the scrolling direction.
        setMeasuredDimension(
                vertical ? chooseSize(widthSpec, width, getMinimumWidth()) : exactOr(widthSpec, width),
                vertical ? exactOr(heightSpec, height) : chooseSize(heightSpec, height, getMinimumHeight()));
    }

    private static int exactOr(int spec, int size) {
        // For AT_MOST and UNSPECIFIED the full content size is returned.
        return MeasureSpec.getMode(spec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(spec) : size;
    }
}
