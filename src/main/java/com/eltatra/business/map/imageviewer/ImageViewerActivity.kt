/*
 * Shows a swipeable full-screen pager of images whose items, start position, theme, orientation
 * and paging limits all come from the shared ImageViewerConfig object, so that object must be
 * filled in before the activity starts. onCreate applies orientation and theme before inflating
 * the layout, then setupViews attaches an ImageViewerAdapter to the pager, jumps to the configured
 * start page and keeps an "n/total" indicator in step through a page-change callback. Tapping an
 * image closes the activity with its exit transition. Subclasses may swap the layout or extend
 * setupViews.
 */
package com.eltatra.business.map.imageviewer

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.hello.rover.R

internal open class ImageViewerActivity : AppCompatActivity() {
    private lateinit var mAdapter: ImageViewerAdapter

    private var indicatorView: TextView? = null

    private var itemCount: Int = 0

    private var indicatorEnabled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ImageViewerConfig.requestedOrientation
        // The theme is set before setContentView so the inflated views pick it up.
        setTheme(ImageViewerConfig.theme)
        setContentView(getLayoutResId())
        setupViews()
    }

    protected open fun setupViews() {
        indicatorView = findViewById(R.id.tvIndicator)

        val viewPager2 = findViewById<ViewPager2>(R.id.viewPager)
        // The callback reads indicatorEnabled and itemCount, which are only assigned further down,
        // so a page selection fired by the initial jump changes no text; the start page's text is
        // therefore set directly after the jump.
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (indicatorEnabled) {
                    setIndicatorText(position, itemCount)
                }
            }
        })
        ViewCompat.setTransitionName(viewPager2, "shared_element")
        mAdapter = ImageViewerAdapter(ImageViewerConfig.data)
        viewPager2.adapter = mAdapter
        if (ImageViewerConfig.preloadCount > 0) {
            viewPager2.offscreenPageLimit = ImageViewerConfig.preloadCount
        }
        if (ImageViewerConfig.cacheSize > 0) {
            (viewPager2.getChildAt(0) as? RecyclerView)?.setItemViewCacheSize(ImageViewerConfig.cacheSize)
        }
        mAdapter.clickListener = ImageViewerAdapter.OnItemClickListener { v, position ->
            // close image viewer
            finishAfterTransition()
        }
        val currentPosition = ImageViewerConfig.currentPosition
        itemCount = mAdapter.itemCount
        // A negative start position or an empty list leaves the pager on its first page with no
        // indicator text.
        if (currentPosition >= 0 && itemCount > 0) { // set default index
            viewPager2.setCurrentItem(currentPosition, false)
            setIndicatorText(currentPosition, itemCount)
        }
        indicatorEnabled = ImageViewerConfig.indicatorEnabled && itemCount > 0
        if (indicatorEnabled) {
            indicatorView?.visibility = View.VISIBLE
        }
    }

    private fun setIndicatorText(currentPosition: Int, itemCount: Int) {
        if (indicatorView != null) {
            // Shows a 1-based position capped at the item count, e.g. position 2 of 5 items gives
            // "3/5", and a start position of 9 with 5 items gives "5/5".
            indicatorView?.text = "${(currentPosition + 1).coerceAtMost(itemCount)}/${itemCount}"
        }
    }

    protected open fun getLayoutResId(): Int {
        return R.layout.image_viewer_activity
    }
}
