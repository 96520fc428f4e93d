/*
 * Replaces the bottom sheet's own sizing with a fixed height for each sheet state, reserving
 * bottomOffset pixels at the bottom of the parent. onMeasureChild measures the sheet to that
 * height on every pass. onLayoutChild also writes the height into the sheet's layout params, but
 * only on its first pass. After that first write, two posted steps find a tab row, a divider and a
 * ViewPager2 inside the sheet and shrink the pager to whatever height the tab row and divider
 * leave. A window insets listener installed on the sheet stores the navigation bar inset and
 * removes it from the insets the sheet's children receive.
 */
package com.eltatra.business.fragment.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.hello.rover.R
import kotlin.math.max

class FullScreenBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    /**
     * Starts true and is cleared at the end of the first onLayoutChild, so the sheet's layout
     * params are set at most once for each behavior instance.
     */
    private var needsLayout = true
    private var navigationBarHeight = 0
    /**
     * Pixels kept free below the sheet in the expanded state and in the fallback branch; it is
     * read on every measure, so a change shows up on the next measure pass.
     */
    private var bottomOffset = 0
    /**
     * Holds the tab row plus divider height, including their vertical margins; resizePager
     * overwrites it every time it runs, so a value given to setTabsHeight lasts only until the
     * next resize.
     */
    private var tabsHeight = 0

    constructor() : super() {
        this.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }
        })
    }

    fun setBottomOffset(i: Int) {
        this.bottomOffset = i
    }

    override fun onAttachedToLayoutParams(layoutParams: CoordinatorLayout.LayoutParams) {
        super.onAttachedToLayoutParams(layoutParams)
    }

    /**
     * Returning true tells CoordinatorLayout that the behavior has measured the child, so the
     * default measurement is skipped. For example, with a parent of 2000, expandedOffset 100 and
     * bottomOffset 150, the expanded height is 1750. With ratio 0.5 and peekHeight 1200, the
     * half-expanded height is max(1000, 1200) = 1200. The else branch covers the dragging,
     * settling and hidden states.
     */
    override fun onMeasureChild(
        parent: CoordinatorLayout,
        child: V,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int
    ): Boolean {
        val parentHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec)
        val childHeight: Int = when (state) {
            STATE_EXPANDED -> parentHeight - this.expandedOffset - this.bottomOffset
            STATE_COLLAPSED -> this.peekHeight
            STATE_HALF_EXPANDED -> {
                val calculatedHeight = (parentHeight * this.halfExpandedRatio).toInt()
                calculatedHeight.coerceAtLeast(this.peekHeight)
            }
            else -> parentHeight - this.bottomOffset
        }
        // The width spec is passed on from the parent unchanged, while the height is forced to
        // EXACTLY.
        child.measure(
            parentWidthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY)
        )
        return true
    }

    private fun setupInsetsListener(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v: View, insets: WindowInsetsCompat ->
            applyNavigationInsets(this, v, insets)
        }
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        val result = super.onLayoutChild(parent, child, layoutDirection)
        // This runs on every layout pass, and each call replaces the listener installed on the
        // sheet before it.
        setupInsetsListener(child)
        // This uses the same state rules as onMeasureChild, but with the parent's laid-out height
        // in place of the measure spec size.
        if (needsLayout) {
            val sheetHeight = when (state) {
                STATE_EXPANDED -> parent.height - this.expandedOffset - this.bottomOffset
                STATE_COLLAPSED -> this.peekHeight
                STATE_HALF_EXPANDED -> {
                    val calculatedHeight = (parent.height * this.halfExpandedRatio).toInt()
                    calculatedHeight.coerceAtLeast(this.peekHeight)
                }
                else -> parent.height - this.bottomOffset
            }
            if (child.height != sheetHeight) {
                child.layoutParams.height = sheetHeight
                child.requestLayout()
                // The pager adjustment is posted so that it runs after the layout just requested,
                // when the sheet already reports its new height.
                child.post {
                    scheduleAdjustPager(this, child)
                }
            }
            // This is cleared even when the height already matched, so later state changes rely
            // only on onMeasureChild.
            needsLayout = false
        }
        return result
    }

    fun getTabsHeight(): Int = this.tabsHeight

    fun setTabsHeight(i: Int) {
        this.tabsHeight = i
    }

    private fun adjustPagerHeight(bottomSheet: View) {
        val movableTabLayout = bottomSheet.findViewById<View?>(R.id.destinationTl)
        val viewPager = bottomSheet.findViewById<ViewPager2?>(R.id.destinationVp2)
        val divider = bottomSheet.findViewById<View?>(R.id.line_view)
        // If any one of the three views is missing from the sheet's layout, the pager is left at
        // its current size.
        if (movableTabLayout != null && viewPager != null && divider != null) {
            bottomSheet.post {
                resizePager(this, movableTabLayout, divider, bottomSheet, viewPager)
            }
        }
    }

    /**
     * Margins count as zero when the layout params are null or are not MarginLayoutParams.
     */
    private fun getVerticalSpace(view: View): Int {
        val layoutParams: ViewGroup.LayoutParams? = view.layoutParams
        val mlp: ViewGroup.MarginLayoutParams? = layoutParams as? ViewGroup.MarginLayoutParams
        val topMargin = mlp?.topMargin ?: 0
        val bottomMargin = mlp?.bottomMargin ?: 0
        return view.height + topMargin + bottomMargin
    }

    private companion object {
        // Records the navigation bar height and passes the insets on with that inset cleared.
        private fun applyNavigationInsets(
            behavior: FullScreenBottomSheetBehavior<*>,
            view: View,
            insets: WindowInsetsCompat
        ): WindowInsetsCompat {
            behavior.navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val updatedInsets = WindowInsetsCompat.Builder(insets)
                .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 0))
                .build()
            ViewCompat.onApplyWindowInsets(view, updatedInsets)
            return updatedInsets
        }

        private fun scheduleAdjustPager(behavior: FullScreenBottomSheetBehavior<*>, child: View) {
            behavior.adjustPagerHeight(child)
        }

        private fun resizePager(
            behavior: FullScreenBottomSheetBehavior<*>,
            movableTabLayout: View,
            divider: View,
            bottomSheet: View,
            viewPager: ViewPager2
        ) {
            // Example: a tab row 48 high with top and bottom margins of 8 and 0, plus a divider of
            // 1, gives tabsHeight 57. A sheet 1000 high then gets a pager of 943. If the tabs are
            // taller than the sheet, the pager height clamps to 0.
            val tabSpace = behavior.getVerticalSpace(movableTabLayout)
            val dividerSpace = behavior.getVerticalSpace(divider)
            behavior.tabsHeight = tabSpace + dividerSpace
            val availableHeight = bottomSheet.height - behavior.tabsHeight
            val targetHeight = max(0, availableHeight)
            // The pager height is written only when it changes, so the requestLayout below does
            // not trigger another layout pass when nothing differs.
            if (viewPager.layoutParams.height != targetHeight) {
                viewPager.layoutParams.height = targetHeight
                viewPager.requestLayout()
            }
        }
    }
}
