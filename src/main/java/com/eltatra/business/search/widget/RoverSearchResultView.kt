/*
 * Shows a search result: a cover card for the first home search hit, travel-map strips and a
 * three-page pager with matching tabs. initTabs must run first, because it creates the pager
 * adapter that updateData then hands each new RoverSearchResult to. updateData stores the result,
 * gives it to that adapter and fills the views found under this layout. Views are looked up with
 * findViewById on every call, so only views present in the hierarchy at that moment, including
 * pager pages already inflated, get filled. Taps on the card open the point detail screen, and
 * taps on the location icon open a map chooser.
 */
package com.eltatra.business.search.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import com.amap.api.maps.model.LatLng
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayoutMediator
import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.viewkit.util.ViewVisibilityUtils
import com.eltatra.business.map.RoverPointDetailActivity
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.search.RoverFindSearchActivity
import com.eltatra.business.search.model.RoverSearchResult
import com.eltatra.business.widget.RoundImageView
import com.eltatra.business.widget.RoverTravelMapScrollView
import com.eltatra.support.scope.map.MapNavigator

class RoverSearchResultView : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Latest result given to updateData; it is only assigned in this class.
     */
    var resultData: RoverSearchResult? = null
    /**
     * Stays null until initTabs runs, so data given to updateData before then never reaches the
     * pager pages.
     */
    var adapter: SearchResultPageAdapter? = null

    /**
     * Data goes to the adapter first so that pages bound later read the new result, and then the
     * views that are already on screen are filled directly.
     */
    fun updateData(data: RoverSearchResult) {
        resultData = data
        adapter?.data = data
        updateTabsAll(data)
        updateLvtuView(data)
    }

    fun updateTabsAll(data: RoverSearchResult) {
        // Only the first home search hit drives the cover card; with no hits the card keeps
        // whatever it showed before.
        data.masterHomeSearchResult?.data?.firstOrNull()?.let { first ->
            findViewById<ConstraintLayout>(R.id.search_poi_cover_layout)?.let {
                it.setOnClickListener {
                    // The item is built when the card is tapped, from the captured first hit, so
                    // the title comes from operationPoint and is null for hits that carry only an
                    // LBS point.
                    val pointItem = PointItem().apply {
                        guid = first.guid
                        title = first.operationPoint?.title
                    }
                    first.operationPoint?.let {
                        pointItem.operationPoint = first.operationPoint

                    } ?: run {
                        // With no operation point, the LBS point's name, address, coordinates,
                        // guid and ding info are copied into a new OperationPoint, so the detail
                        // screen always gets an operationPoint when either source exists.
                        first.lbsPoint?.run {
                            pointItem.operationPoint = OperationPoint().apply {
                                this.name = this@run.name
                                this.address = this@run.address
                                this.lat = this@run.lat
                                this.lon = this@run.lon
                                this.guid = this@run.guid
                                this.dingObjectInfo = this@run.dingObjectInfo

                            }
                        }
                    }


                    RoverPointDetailActivity.launch(context, pointItem)
                }
            }
            val operationPoint = first.operationPoint
            // An operation point shows its icon image; a hit with only an LBS point shows the
            // empty placeholder instead, and a hit with neither leaves the card's views unchanged.
            if (operationPoint != null) {
                findViewById<RelativeLayout>(R.id.search_poi_cover_empty)?.let {
                    ViewUtil.hide(it)
                }
                findViewById<RoundImageView>(R.id.search_poi_cover_img)?.let { ViewUtil.show(it) }
                Glide.with(context).load(operationPoint.iconPic)
                    .into(findViewById<RoundImageView>(R.id.search_poi_cover_img))
                findViewById<TextView>(R.id.search_poi_title)?.let {
                    it.text = first.operationPoint?.name
                }
                findViewById<TextView>(R.id.search_poi_desc)?.let {
                    it.text = first.operationPoint?.address
                }
            } else {
                // For example, a hit with lbsPoint named "A" and no operationPoint hides the
                // image, shows the placeholder and sets the title to "A".
                first.lbsPoint?.let {
                    findViewById<RelativeLayout>(R.id.search_poi_cover_empty)?.let { ViewUtil.show(it) }
                    findViewById<RoundImageView>(R.id.search_poi_cover_img)?.let { ViewUtil.hide(it) }
                    findViewById<TextView>(R.id.search_poi_title)?.let { t ->
                        t.text = it.name
                    }
                    findViewById<TextView>(R.id.search_poi_desc)?.let {
                        it.text = first.lbsPoint?.address
                    }

                }
            }

            findViewById<ImageView>(R.id.search_poi_location_icon)?.let {
                it.setOnClickListener {
                    try {


                        // Coordinates come from the operation point when present, otherwise from
                        // the LBS point; the non-null assertions throw when neither has them, and
                        // the catch swallows that.
                        MapNavigator.showMapChooser(
                            RoverFindSearchActivity.getInstance()?.get() as FragmentActivity?,
                            LatLng(
                                (first.operationPoint?.lat ?: first.lbsPoint?.lat)!!,
                                (first.operationPoint?.lon ?: first.lbsPoint?.lon)!!
                            ),
                            first.operationPoint?.name ?: first.lbsPoint?.name
                        )
                    } catch (e: Exception) {
                        // Points without coordinates cannot be navigated to; ignore the tap.
                    }

                }
            }

            // The favourite icon is hidden for every first hit, whichever point type it has.
            findViewById<ImageView>(R.id.search_poi_love_icon)?.let { ViewVisibilityUtils.hide(it) }
        }
        // Travel-map results go to the map strip here, and updateLvtuView separately fills the
        // lvtu strip; both pass an empty callback.
        data.userMapSearchResult?.let {
            findViewById<RoverTravelMapScrollView>(R.id.search_result_map_scrollview)?.updateView(
                it.data
            ) {

            }
        }
    }

    /**
     * Only fills the lvtu strip when it is already in the hierarchy, and the debug log prints null
     * otherwise.
     */
    fun updateLvtuView(data: RoverSearchResult) {
        data.userMapSearchResult?.let {
            Log.d("rover", "update lvtu ${findViewById<RoverTravelMapScrollView>(R.id.search_result_lvtu_scrollview)}")
            findViewById<RoverTravelMapScrollView>(R.id.search_result_lvtu_scrollview)?.updateView(
                it.data
            ) {

            }
        }
    }

    /**
     * Call once before updateData: it creates the adapter and ties the tab layout to the pager.
     */
    fun initTabs() {

        val tabTitleList = arrayListOf("综合", "地点", "旅图")
        // Layout order must match the title order, because both are indexed by the same page
        // position.
        adapter = SearchResultPageAdapter(
            arrayListOf(
                R.layout.search_result_tab1_all,
                R.layout.search_result_tab_point,
                R.layout.search_result_tab_lvtu
            )
        )

        findViewById<ViewPager2>(R.id.search_result_focus_viewpager)?.adapter = adapter

        val tabLayoutMediator =
            TabLayoutMediator(findViewById(R.id.search_result_focus_tablayout),
                findViewById(R.id.search_result_focus_viewpager),
                TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                    tab.text = tabTitleList[position]
                }
            )
        // attach creates one tab per adapter item and labels it by position, so three layouts give
        // three tabs.
        tabLayoutMediator.attach()

    }
}
