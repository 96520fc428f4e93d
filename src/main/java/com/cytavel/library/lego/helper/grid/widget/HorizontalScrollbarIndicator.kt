/*
 * Draws a horizontal scrollbar whose indicator slides as a bound RecyclerView scrolls sideways.
 * The init block inflates the bar into this FrameLayout and keeps the track and indicator views.
 * bindRecycleView adds a listener whose onScrolled calls updateMargin, which turns the scroll
 * fraction into the indicator's left margin. setConfig colors both views.
 */
package com.cytavel.library.lego.helper.grid.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.ui.layout.HMUILinearLayout

class HorizontalScrollbarIndicator @JvmOverloads constructor(
         context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
):FrameLayout(context, attrs, defStyleAttr) {

            var scrollbarBackground: HMUILinearLayout? = null
            var scrollbarIndicator: HMUILinearLayout? = null

            init {
                LayoutInflater.from(context).inflate(R.layout.lego_grid_card_scroll_bar, this);
                scrollbarBackground = findViewById(R.id.scrollbarBackground);
                scrollbarIndicator = findViewById(R.id.scrollbarIndicator);



            }

    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * A null view binds nothing. The listener from the previous call is removed first, so binding
     * the same view again leaves one listener.
     */
    fun bindRecycleView(recyclerView: RecyclerView?) {
        scrollListener?.let { recyclerView?.removeOnScrollListener(it) }
        scrollListener = object :RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateMargin(context,recyclerView)
            }
        }.also { recyclerView?.addOnScrollListener(it) }
    }

    fun setConfig(colorBackground: String?, colorIndicator: String?) {
        try{
            // Color.parseColor throws on a string it cannot parse. A bad background color also
            // skips the indicator color, and the exception is only printed.
            scrollbarBackground?.setBackgroundColor( Color.parseColor(colorBackground))
            scrollbarIndicator?.setBackgroundColor(Color.parseColor(colorIndicator))
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun updateMargin(context: Context, recyclerView: RecyclerView) {

        // Range is the content width and extent is the visible width, so totalOffset is the
        // furthest reachable offset.
        val totalWidth = recyclerView.computeHorizontalScrollRange()
        val offset = recyclerView.computeHorizontalScrollOffset()
        val totalOffset = totalWidth - recyclerView.computeHorizontalScrollExtent()
        // Zero means the content fits the view, so there is nothing to slide and no division
        // happens.
        if(totalOffset == 0 ){
            return
        }

        val hint = offset*1.0f/totalOffset
        val totalIndicatorPadding = DensityUtils.dp2px(context,20f)
        // Example: range 1000, extent 400 and offset 300 give a hint of 0.5. If 20dp is 60 pixels,
        // the margin is 30 pixels.
        val deltaMargin = totalIndicatorPadding* hint

        // The indicator's parent must supply LinearLayout.LayoutParams, or this cast throws.
        val layoutParams = (scrollbarIndicator?.layoutParams as LinearLayout.LayoutParams)
        layoutParams.leftMargin = deltaMargin.toInt()
        scrollbarIndicator?.layoutParams = layoutParams
    }




}
