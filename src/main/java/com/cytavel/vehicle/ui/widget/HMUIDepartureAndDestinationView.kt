/*
 * Shows a departure row and a destination row, built from a fixed layout, and reports taps on
 * either row through one optional callback. Callers push text with refresh(), which sends each
 * non-null State to setDeparture or setDestination; the departure path also caps the address width
 * to the screen through setAddressLength. The other public setters restyle the inflated child
 * views directly: backgrounds, the Lottie marker views' size and image or animation, and fonts.
 * Every lookup uses findViewById with safe calls, so an id missing from the layout makes that step
 * do nothing.
 */
package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.airbnb.lottie.LottieAnimationView
import com.hello.rover.R
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.vehicle.ui.utils.dp

class HMUIDepartureAndDestinationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating into this view must come first, because initViews and every setter look up
        // children that exist only after this call.
        LayoutInflater.from(context).inflate(R.layout.hmui_view_departure_and_destination, this)
        initViews()
    }

    private fun initViews() {
        val clStartAddress = findViewById<ConstraintLayout>(R.id.clStartAddress)
        // The callback is read when the tap happens, not when the listener is set, so setCallback
        // may be called after construction; with no callback set, taps do nothing.
        clStartAddress?.setOnClickListener {
            callback?.clickDeparture()
        }

        val clEndAddress = findViewById<ConstraintLayout>(R.id.clEndAddress)
        clEndAddress?.setOnClickListener {
            callback?.clickDestination()
        }
    }

    // <editor-fold desc="回调">
    private var callback: DepartureAndDestinationCallback? = null

    /**
     * Only one callback is kept; a second call replaces the first.
     */
    fun setCallback(callback: DepartureAndDestinationCallback) {
        this.callback = callback
    }

    /**
     * Both methods have empty default bodies, so an implementer can override just the tap it cares
     * about.
     */
    interface DepartureAndDestinationCallback {
        // 点击起点
        fun clickDeparture() {}

        // 点击终点
        fun clickDestination() {}
    }
    // </editor-fold>

    // <editor-fold desc="数据结构">
    fun refresh(data: DepartureAndDestinationData) {
        // A null state skips that side entirely, so a caller can update one row and leave the
        // other as it was.
        data.departureState?.also {
            setDeparture(it.status, it.text)
        }
        data.destinationState?.also {
            setDestination(it.text)
        }
    }

    class DepartureAndDestinationData {
        /**
         * 起点View的数据
         */
        var departureState: State? = null
        /**
         * 终点View的数据
         */
        var destinationState: State? = null
        /**
         * setDeparture only checks for LOCATION_SUCCESS, so any other status, including
         * LOCATION_FAIL or an unknown number, takes the failure branch.
         */
        data class State(var status: Int, var text: String) {
            companion object {
                /**
                 * 定位失败
                 */
                const val LOCATION_FAIL = 0
                /**
                 * 定位成功
                 */
                const val LOCATION_SUCCESS = 1
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="更新数据">
    private fun setDeparture(status: Int, text: String) {
        if (status == DepartureAndDestinationData.State.LOCATION_SUCCESS) {
            findViewById<TextView>(R.id.tvStartPrefix)?.text = "你将从"
            findViewById<TextView>(R.id.tvStartAddress)?.text = text
            findViewById<TextView>(R.id.tvStartAddress)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvStartSuffix)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivStartAddressArrow)?.visibility = View.VISIBLE

            // The width cap is applied again on every successful update, after the address views
            // are made visible.
            var clStartAddress = findViewById<ConstraintLayout>(R.id.clStartAddress)
            var startAddressTextId = findViewById<TextView>(R.id.tvStartAddress)?.id
            setAddressLength(clStartAddress, startAddressTextId)
        } else {
            // On failure the given text goes into the prefix view and the address, suffix and
            // arrow are hidden; tvStartAddress keeps its old text while hidden.
            findViewById<TextView>(R.id.tvStartPrefix)?.text = text
            findViewById<TextView>(R.id.tvStartAddress)?.visibility = View.GONE
            findViewById<TextView>(R.id.tvStartSuffix)?.visibility = View.GONE
            findViewById<ImageView>(R.id.ivStartAddressArrow)?.visibility = View.GONE
        }
    }

    private fun setDestination(destinationName: String) {
        // Only the text changes here; destination views are never hidden, unlike the departure
        // row.
        findViewById<AppCompatTextView>(R.id.tvEndAddress)?.text = destinationName
    }
    // </editor-fold>

    // <editor-fold desc="View背景">
    /**
     * 设置该View的背景
     */
    fun setBgDrawable(drawable: Drawable) {
        // The background goes on the inner clRoot, not on this FrameLayout itself.
        val clRoot = findViewById<ConstraintLayout>(R.id.clRoot)
        clRoot?.background = drawable
    }

    /**
     * 设置该View的背景
     */
    fun setBgDrawable(resId: Int) {
        val clRoot = findViewById<ConstraintLayout>(R.id.clRoot)
        clRoot?.setBackgroundResource(resId)
    }
    // </editor-fold>

    // <editor-fold desc="起点View配置">
    /**
     * 设置引导点图片
     */
    fun setDepartureImage(resId: Int, width: Int, height: Int, rightMargin: Int) {
        val lavStartPoint = findViewById<LottieAnimationView>(R.id.lavStartPoint)
        val layoutParams = lavStartPoint?.layoutParams
        val layoutParamsForStartPoint =
            if (layoutParams is ConstraintLayout.LayoutParams) layoutParams else null
        // Size and margin change only when the marker sits in a ConstraintLayout; otherwise they
        // are ignored, but the image below is still set. Assigning layoutParams back is what makes
        // the view apply the new size.
        layoutParamsForStartPoint?.apply {
            this.height = height
            this.width = width
            this.rightMargin = rightMargin
            lavStartPoint.layoutParams = this
        }
        lavStartPoint?.setImageResource(resId)
    }

    /**
     * 设置引导点动画
     */
    fun setDepartureImage(
        resId: Int,
        imageAssetsFolder: String,
        width: Int,
        height: Int,
        rightMargin: Int
    ) {
        val lavStartPoint = findViewById<LottieAnimationView>(R.id.lavStartPoint)
        val layoutParams = lavStartPoint?.layoutParams
        val layoutParamsForStartPoint =
            if (layoutParams is ConstraintLayout.LayoutParams) layoutParams else null
        layoutParamsForStartPoint?.apply {
            this.height = height
            this.width = width
            this.rightMargin = rightMargin
            lavStartPoint.layoutParams = this
        }
        // The assets folder is set before the animation is loaded, so images that the animation
        // refers to are looked up in that folder.
        lavStartPoint?.imageAssetsFolder = imageAssetsFolder
        lavStartPoint?.setAnimation(resId)
    }

    fun setDepartureFont(typeface: Typeface) {
        findViewById<TextView>(R.id.tvStartAddress)?.typeface = typeface
    }

    fun setDepartureFontSize(fontSize: Float) {
        // TextView.setTextSize(float) reads the value in sp, not pixels.
        findViewById<TextView>(R.id.tvStartAddress)?.textSize = fontSize
    }

    fun setDepartureFontColor(color: Int) {
        findViewById<TextView>(R.id.tvStartAddress)?.setTextColor(color)
    }
    // </editor-fold>

    // <editor-fold desc="终点View配置">
    /**
     * 设置引导点图片
     */
    fun setDestinationImage(resId: Int, width: Int, height: Int, rightMargin: Int) {
        val lavEndPoint = findViewById<LottieAnimationView>(R.id.lavEndPoint)
        val layoutParams = lavEndPoint?.layoutParams
        val layoutParamsForEndPoint =
            if (layoutParams is ConstraintLayout.LayoutParams) layoutParams else null
        // Same rule as setDepartureImage: size changes only for ConstraintLayout.LayoutParams,
        // while the image is always set.
        layoutParamsForEndPoint?.apply {
            this.height = height
            this.width = width
            this.rightMargin = rightMargin
            lavEndPoint.layoutParams = this
        }
        lavEndPoint?.setImageResource(resId)
    }

    /**
     * 设置引导点动画
     */
    fun setDestinationImage(
        resId: Int,
        imageAssetsFolder: String,
        width: Int,
        height: Int,
        rightMargin: Int
    ) {
        val lavEndPoint = findViewById<LottieAnimationView>(R.id.lavEndPoint)
        val layoutParams = lavEndPoint?.layoutParams
        val layoutParamsForEndPoint =
            if (layoutParams is ConstraintLayout.LayoutParams) layoutParams else null
        layoutParamsForEndPoint?.apply {
            this.height = height
            this.width = width
            this.rightMargin = rightMargin
            lavEndPoint.layoutParams = this
        }
        // As on the departure side, the folder must be set before setAnimation loads the
        // animation.
        lavEndPoint?.imageAssetsFolder = imageAssetsFolder
        lavEndPoint?.setAnimation(resId)
    }

    fun setDestinationFont(typeface: Typeface) {
        findViewById<AppCompatTextView>(R.id.tvEndAddress)?.typeface = typeface
    }

    fun setDestinationFontSize(fontSize: Float) {
        // This size is also in sp.
        findViewById<AppCompatTextView>(R.id.tvEndAddress)?.textSize = fontSize
    }

    fun setDestinationFontColor(color: Int) {
        findViewById<AppCompatTextView>(R.id.tvEndAddress)?.setTextColor(color)
    }

    /**
     * 设置终点View的背景
     */
    fun setDestinationBgDrawable(drawable: Drawable) {
        val clEndAddress = findViewById<ConstraintLayout>(R.id.clEndAddress)
        // Unlike setBgDrawable, this sets the background of the tappable destination row only.
        clEndAddress?.background = drawable
    }
    // </editor-fold>

    // <editor-fold desc="设置地址长度">
    private fun setAddressLength(constraintLayout: ConstraintLayout?, addressId: Int?) {
        // With no container found there is nothing to constrain, so the method returns without
        // change.
        if (constraintLayout == null) return
        val screenWidth = context?.let {
            DensityUtils.getScreenWidth(it)
        } ?: return
        // The cap is the screen width minus whatever 190.dp yields: with a 1080 px screen and
        // 190.dp at 570 px, the address may be at most 510 px wide. On a narrow screen the result
        // can be zero or negative.
        val maxAddressWidth = screenWidth - 190.dp

        val constraintSet = ConstraintSet()
        // Cloning copies the container's current constraints, so applying the set below changes
        // only the maximum width and keeps every other constraint.
        constraintSet.clone(constraintLayout)
        if (addressId != null) {
            constraintSet.constrainMaxWidth(addressId, maxAddressWidth)
        }
        // Writing the set back to the same layout is what makes the new maximum width take effect.
        constraintSet.applyTo(constraintLayout)
    }
    // </editor-fold>

}
