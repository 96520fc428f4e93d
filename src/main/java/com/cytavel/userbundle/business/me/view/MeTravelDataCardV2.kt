/*
 * A card view that shows travel-data figures. setup copies fields from a nullable
 * TravelDataEntranceInfo into the inflated layout and falls back to defaults when values are
 * blank. It also picks which arrow and corner tip are visible. Numbers pass through formatDisplay
 * so a unit letter is drawn smaller, and a tap on the card opens the travel-data page.
 */
package com.cytavel.userbundle.business.me.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.rover.R
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.ui.view.ext.hide as hideView
import com.cytavel.ui.view.ext.show as showView
import com.cytavel.common.ext.view.throttleClick
import com.cytavel.imageloader.ImageLoader
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceCache
import com.cytavel.userbundle.business.login.runOrLoginSimple
import com.cytavel.userbundle.business.traveldata.model.entity.TravelDataEntranceInfo
import com.cytavel.userbundle.utils.UbtTracker.trackPlatformClick
import com.cytavel.viewkit.util.toPx
import kotlinx.android.synthetic.main.user_view_traveldata_v2.view.*

class MeTravelDataCardV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // The layout's children are added to this card here, so the synthetic view references used in
    // setup resolve against it only after construction.
    init {
        inflate(context, R.layout.user_view_traveldata_v2, this)
    }

    fun setup(data: TravelDataEntranceInfo?) {
        // Each call to setup replaces the previous listener; the route and the click tracking run
        // inside throttleClick(1000L) and runOrLoginSimple.
        setOnClickListener {
            throttleClick(1000L) {
                runOrLoginSimple(context) {
                    UrlRouter.with(context).url("cytavel://cytavel.com/user/traveldata/v2").open()
                    trackPlatformClick("app_myAccount", "platform_my_traveling_data")
                }
            }
        }
        tvMileLabel.text = (data?.mileageTitle.orEmpty()).ifBlank { "总里程" }
        // A null or blank mileage shows "0"; a value such as "3.5w" gets its "w" drawn at
        // 12.toPx() pixels.
        tvMile.text = formatDisplay((data?.totalMileage.orEmpty()).ifBlank { "0" }, 12.toPx())
        tvMile.typeface = TypefaceCache.loadTypeface(context, TypefacesType.DIN_ALTERNATE)
        tvSecondLabel.text = data?.bizTitle.orEmpty()
        tvSecondValue.text = formatDisplay((data?.bizNum.orEmpty()).ifBlank { "" }, 12.toPx())
        tvSecondValue.typeface = TypefaceCache.loadTypeface(context, TypefacesType.DIN_ALTERNATE)
        tvSecondUnit.text = data?.unit.orEmpty()
        // creditDesc takes precedence over cornerTipCard.tip. Whenever a corner text shows, the
        // corner arrow replaces the plain arrow, so exactly one of the two arrows is visible.
        if (StringUtils2.isNotEmpty(data?.creditDesc)) {
            tvCorner.text = data?.creditDesc.toString()
            tvCorner.showView()
            ivCornerArrow.showView()
            ivArrow.hideView()
        } else if (StringUtils2.isNotEmpty(data?.cornerTipCard?.tip)) {
            tvCorner.text = data?.cornerTipCard?.tip.toString()
            tvCorner.showView()
            ivCornerArrow.showView()
            ivArrow.hideView()
        } else {
            tvCorner.hideView()
            ivCornerArrow.hideView()
            ivArrow.showView()
        }
        if (StringUtils2.isNotEmpty(data?.specialDateImg?.iconUrl)) {
            ImageLoader.loadIntoView(data?.specialDateImg?.iconUrl, ivFestival)
            ivFestival.showView()
        } else {
            ivFestival.hideView()
        }
        tvSilence.text = data?.bottomText.orEmpty()
    }
}
