/*
 * Renders a row of toggle buttons, one per track segment with an optional total item placed first,
 * and keeps at most one of them selected. initData inflates a view for each item, records each
 * view's selected flag in hashMap and links each item to its view in hashViewMap, then selects the
 * item whose segmentDesc is "总览". Every selection goes through onBtnClick, which unselects and
 * restyles the other views, marks the clicked one, passes either dataList or the single item to
 * clickCallback, and tells viewPager to show that segment.
 */
package com.eltatra.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R
import com.eltatra.business.repo.model.entity.track.RoverTrackSegmentItem
import com.eltatra.business.track.widget.RoverTrackDetailViewPager

class RoverDayFilterGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet ?= null,
    defStyleAttr:Int = 0,
    defStyleRes:Int = 0
): LinearLayout(context, attrs,defStyleAttr,defStyleRes){

    var clickCallback:((List<RoverTrackSegmentItem>, Boolean) -> Unit) ?= null

    val hashMap = HashMap<View,Boolean>()

    var firstView:View ?= null

    val hashViewMap = HashMap<RoverTrackSegmentItem, View>()

    var totalItem:RoverTrackSegmentItem ?= null

    var dataList:List<RoverTrackSegmentItem> ?= null

    var viewPager : RoverTrackDetailViewPager ?= null

    /**
     * Replays the full list with the first view's flag; it relies on initData having registered
     * firstView in hashMap.
     */
    fun notifyItemShow(){
        dataList ?: return
        clickCallback ?.invoke(dataList!!, hashMap[firstView]!!)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    fun initData(total:RoverTrackSegmentItem?,list:List<RoverTrackSegmentItem>,c:(List<RoverTrackSegmentItem>, Boolean) -> Unit){
        removeAllViews()
        hashMap.clear()
        hashViewMap.clear()
        firstView = null
        totalItem = total
        dataList = list
        clickCallback = c
        // This local list shadows the dataList field: the field keeps only list, while the local
        // copy puts totalItem first, so a click on the total view reports list without totalItem.
        val dataList = mutableListOf<RoverTrackSegmentItem>()
        if(totalItem != null) dataList.add(totalItem!!)
        dataList.addAll(list)
        for(data in dataList){
            data.makeRoverPosList()
            val contentView = LayoutInflater.from(context).inflate(
                R.layout.rover_track_item_layout,this,false)
            contentView.findViewById<TextView>(R.id.track_filter_name)?.apply {
                text = data.segmentDesc
            }
            // Every view starts in the unselected style with a false flag.
            changeState(contentView,false)
            // firstView is cleared at the start of initData, so it points at the first view of
            // this call.
            if(firstView == null) firstView = contentView
            contentView.setOnClickListener {
                onBtnClick(contentView,data)
            }
            this.addView(contentView)
            hashMap[contentView] = false
            // Items that are equal as map keys share one entry, and the later view replaces the
            // earlier one, so changeClickByName can reach only the last of them.
            hashViewMap[data] = contentView
        }
        // If no item is named "总览", no view is selected and clickCallback is not called until the
        // user taps.
        if(firstView != null) changeClickByName("总览")
    }

    fun changeClickByName(name:String){
        for(key in hashViewMap.keys){
            // hashViewMap is cleared by initData, so only items and views of the latest call can
            // match.
            if(key.segmentDesc == name) onBtnClick(hashViewMap[key]!!,key)
        }
    }

    private fun onBtnClick(view:View,data:RoverTrackSegmentItem){
        // Tapping the view that is already selected does nothing, so the callback never fires
        // twice for the same selection.
        if(hashMap[view] == true) return
        resetOtherView(view)
        changeState(view,true)
        hashMap[view] = true
        if(data.segmentDesc == "总览"){
            // The flag was set to true just above, so the callback always receives true from a
            // click.
            if(dataList != null) clickCallback ?.invoke(dataList!!,hashMap[view]!!)
        }else{
            clickCallback ?.invoke(arrayListOf(data),hashMap[view]!!)
        }
        viewPager ?.showBySegment(data.segmentDesc)
    }

    fun changeState(view:View,enable:Boolean){
        val nameView = view.findViewById<TextView>(R.id.track_filter_name)
        if(enable){
            nameView.setTextColor(context.getColor(R.color.white))
            view.setBackgroundResource(R.drawable.rover_btn_blue_bg)
        }else{
            nameView.setTextColor(context.getColor(R.color.color_373B3E))
            view.setBackgroundResource(R.drawable.rover_btn_gray_bg)
        }
    }

    /**
     * Only views registered in hashMap are reset, and the given view's flag is left as it is.
     */
    fun resetOtherView(view:View){
        for(key in hashMap.keys){
            if(key != view){
                hashMap[key] = false
                changeState(key,false)
            }
        }
    }

}
