/*
 * Snaps a horizontally scrolling LinearLayoutManager list so that the item just after the first
 * visible one lines up with the list's padded start edge. On a fling, findTargetSnapPosition turns
 * the horizontal velocity into a jump of whole items, using the average width of the children that
 * are laid out, and caps the jump by how many items fit in the width. The scroller from
 * createScroller then calls calculateDistanceToFinalSnap from onTargetFound to land the target
 * exactly. attachToRecyclerView stores the RecyclerView that the scroller needs for its context
 * and layout manager, so scrollers can only be built after attachment.
 */
package com.cytavel.userbundle.business.coupon.homepage.snaphelper;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class GallerySnapHelper extends SnapHelper {

    /**
     * Scroll speed is this many milliseconds per inch, divided by the screen density in
     * calculateSpeedPerPixel; at 480 dpi each pixel costs 40 / 480 ≈ 0.083 ms of linear scroll
     * time.
     */
    private static final float MILLISECONDS_PER_INCH = 40f;
    /**
     * Fallback pixel size per item when no child can be measured; because it is so small, a fling
     * distance divided by it gives a large jump, which findTargetSnapPosition then caps by
     * itemsPerPage.
     */
    private static final float DEFAULT_DISTANCE_PER_ITEM = 0.2f;
    // Horizontal orientation helper, created lazily on first use.
    private OrientationHelper horizontalHelper;
    /**
     * Set in attachToRecyclerView and dereferenced by createLinearScroller and its scroller, so it
     * is null until the helper is attached.
     */
    private RecyclerView recyclerView;

    /**
     * Returns null for layout managers that do not provide scroll vectors, and then the base class
     * has no scroller to run a fling snap with.
     */
    @Override
    protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        return createLinearScroller(layoutManager);
    }

    /**
     * The reference is stored before super runs so that any scroller created from here on can read
     * the context and layout manager.
     */
    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * Only x is filled in and y stays 0 from array initialisation, so a vertical list gets {0, 0}
     * and never moves; e.g. a target whose decorated start is 300 with 16 px left padding gives
     * {284, 0}.
     */
    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if(layoutManager.canScrollHorizontally()){
            out[0] = getDistanceFromStart(targetView,getHorizontalHelper(layoutManager));
        }
        return out;
    }

    /**
     * Positive when the view starts to the right of the padded start edge and negative when it
     * sticks out past it, so the scroll moves the view onto that edge either way.
     */
    private int getDistanceFromStart(View targetView,OrientationHelper horizontalHelper){
        return horizontalHelper.getDecoratedStart(targetView)-horizontalHelper.getStartAfterPadding();
    }

    /**
     * The anonymous scroller reads the recyclerView field rather than the parameter, so it follows
     * whatever layout manager is attached when the target is found.
     */
    protected LinearSmoothScroller createLinearScroller(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                int[] snapDistances = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(),targetView);
                if (snapDistances == null||snapDistances.length == 0) {
                    return;
                }
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                // Duration comes from the larger axis distance; for dx 284 and dy 0 it is based on
                // 284 px, and a zero time leaves the action unchanged so no snap animation is
                // queued.
                final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel = 40 / densityDpi, so the same physical distance takes
                // the same time on any screen.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
    }

    /**
     * Returns NO_POSITION when no snap should happen: wrong layout manager, empty adapter, no
     * current view, a vertical list, or a zero jump.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        // The current view is the item after the first visible one; it is null when the last item
        // is fully visible, so a fling at the end of the list picks no target.
        final View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        final int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        final RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
        // deltaJumps sign comes from the velocity which may not match the order of children in
        // the LayoutManager. To overcome this, we ask for a vector from the LayoutManager to
        // get the direction.
        final PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
        if (vectorForEnd == null) {
            // cannot get a vector for the given position.
            return RecyclerView.NO_POSITION;
        }

        // Number of items that fit into the LayoutManager's width; limits how far one fling can jump.
        final int itemsPerPage = layoutManager.getWidth()
                / getHorizontalHelper(layoutManager).getDecoratedMeasurement(currentView);
        // Worked clamp with itemsPerPage 3: an estimate of 5 becomes 4 (one extra forward), -5
        // becomes -3, and 2 stays 2; the sign is then flipped when the last item lies toward
        // negative x, as in a reversed layout.
        int vDeltaJump;
        if (layoutManager.canScrollHorizontally()) {

            final OrientationHelper helper = getHorizontalHelper(layoutManager);
            vDeltaJump = estimateScrollPositions(layoutManager, helper, velocityX);
            if (vDeltaJump >= itemsPerPage) {
                vDeltaJump = itemsPerPage + 1;
            }
            if (vDeltaJump < -itemsPerPage) {
                vDeltaJump = -itemsPerPage;
            }
            if (vectorForEnd.x < 0) {
                vDeltaJump = -vDeltaJump;
            }
        } else {
            vDeltaJump = 0;
        }
        // A fling too weak to cover part of an item, or a vertical list, leaves the jump at 0, and
        // no target position is reported.
        if (vDeltaJump == 0) {
            return RecyclerView.NO_POSITION;
        }

        // Kept within [0, itemCount - 1]; e.g. current 8 with jump 4 and 10 items gives 9.
        int targetPos = currentPosition + vDeltaJump;
        if (targetPos < 0) {
            targetPos = 0;
        }
        if (targetPos >= itemCount) {
            targetPos = itemCount - 1;
        }
        return targetPos;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return findNextSnapView(layoutManager);
    }

    /**
     * Uses first visible position + 1; returns null for a non-LinearLayoutManager, when nothing is
     * visible, or when the last item is already fully visible, and findViewByPosition may also
     * give null if that next position is not laid out.
     */
    private View findNextSnapView(RecyclerView.LayoutManager layoutManager){
        View ret = null;
        if (layoutManager instanceof LinearLayoutManager){
            LinearLayoutManager ll = (LinearLayoutManager) layoutManager;
            int pos = ll.findFirstVisibleItemPosition();
            if (pos != RecyclerView.NO_POSITION) {
                int lastPos = ll.findLastCompletelyVisibleItemPosition();
                int itemCount = layoutManager.getItemCount() - 1;
                if(lastPos == itemCount){
                    return null;
                }
                ++pos;
                ret = layoutManager.findViewByPosition(pos);
            }
        }
        return ret;
    }

    /**
     * Divides the fling distance from calculateScrollDistance by the average item width and takes
     * the ceiling; both branches are identical, so positives round up and negatives round toward
     * zero, e.g. 950 / 300 → 4 and -950 / 300 → -3.
     */
    private int estimateScrollPositions(
            RecyclerView.LayoutManager layoutManager, OrientationHelper helper, int velocityX) {
        int[] out = calculateScrollDistance(velocityX,0);
        float deltaPerOneScroll = computeAverageItemSize(layoutManager,helper);
        if(deltaPerOneScroll <= 0){
            return 0;
        }
        return (int)(out[0] > 0 ? Math.ceil(out[0] / deltaPerOneScroll) : Math.ceil(out[0] / deltaPerOneScroll));
    }

    /**
     * Measures from the smallest start to the largest end of the lowest- and highest-positioned
     * children and divides by the number of positions they span, e.g. positions 2..5 covering
     * 0..1200 px give 1200 / 4 = 300.
     */
    private float computeAverageItemSize(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int firstChildPosition = Integer.MAX_VALUE;
        int lastChildPosition = Integer.MIN_VALUE;

        View firstChild = null;
        View lastChild = null;

        final int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return DEFAULT_DISTANCE_PER_ITEM;
        }

        // The loop stops at the first null child and skips children without an adapter position,
        // so only bound children count toward the span.
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            if (child == null) {
                break;
            }
            final int pos = layoutManager.getPosition(child);
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            if (pos < firstChildPosition) {
                firstChildPosition = pos;
                firstChild = child;
            }
            if (pos > lastChildPosition) {
                lastChildPosition = pos;
                lastChild = child;
            }
        }

        if (firstChild == null || lastChild == null) {
            // We didn't find any position to cling.
            return DEFAULT_DISTANCE_PER_ITEM;
        }
        final int start = Math.min(helper.getDecoratedStart(firstChild),
                helper.getDecoratedStart(lastChild));
        final int end = Math.max(helper.getDecoratedEnd(firstChild),
                helper.getDecoratedEnd(lastChild));
        final int distance = end - start;
        if (distance == 0) {
            return DEFAULT_DISTANCE_PER_ITEM;
        }
        return 1f * distance / ((lastChildPosition - firstChildPosition) + 1);
    }

    /**
     * Created once from the first layout manager passed in; later calls get that same helper even
     * if a different layout manager is passed.
     */
    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
