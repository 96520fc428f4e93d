/*
 * Fills one map card from a UserMapItemData, using the topic group of a shared layout when
 * objectType is 6 and the POI group when it is 1. initMapDescView stores the item and calls
 * initView, which inflates the layout once and picks the group to show as contentView. It then
 * writes text and images into the group and shows optional sections only when their data has text
 * or a positive count. Cover heights are computed from myWidth, so it must be set before
 * initMapDescView; while it is still 0, the heights come out as 0. updateDingState draws the
 * collect count and icon from data and sends taps on the collect group to collectCallback.
 */
package com.eltatra.business.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.image.loadResizedWithPlaceholders
import com.eltatra.business.repo.model.entity.UserMapItemData
import com.eltatra.support.scope.image.ImageLoader

class RoverMapDescItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?= null,
    defStyleAttr:Int = 0,
): ConstraintLayout(context, attrs, defStyleAttr){

    /**
     * Assigned by initMapDescView and read by initView and the ding methods.
     */
    var data: UserMapItemData ?= null

    /**
     * Set only while it is still null, so calling initMapDescView again with a different
     * objectType keeps the group chosen first.
     */
    var contentView:View ?= null

    var myWidth = 0

    /**
     * Receives the item when the collect group is tapped; it is registered with
     * configCollectCallback.
     */
    var collectCallback: ((UserMapItemData ?) -> Unit)?= null

    fun configCollectCallback(callback: ((UserMapItemData?) -> Unit)?){
        collectCallback = callback
    }


    fun initView(context: Context){
        if(contentView == null){
            // When map_item_poi_group can already be found under this view, the layout is present
            // and is not inflated a second time; otherwise it is inflated and attached to this
            // view.
            val mainView = if (findViewById<View>(R.id.map_item_poi_group) == null) LayoutInflater.from(context).inflate(R.layout.rover_user_map_desc_item,this,true) else this
            data?.apply {
                // For any other objectType, contentView stays null, so the next call chooses a
                // group again.
                if(objectType == 6){
                    contentView = mainView.findViewById(R.id.map_item_topic_group) // 话题界面
                    contentView?.let { ViewUtil.show(it) }
                }else if(objectType == 1){
                    contentView = mainView.findViewById(R.id.map_item_poi_group) // POI界面
                    contentView?.let { ViewUtil.show(it) }
                }
            }
        }
    }

    /**
     * Changes only the model: true adds one and false subtracts one, so 5 becomes 6 or 4, and a
     * null dingNum stays null. Call updateDingState afterwards to show the new count.
     */
    fun manuChangeDingNum(state:Boolean){
        data?.apply {
            dingObjectInfo ?.apply {
                dingNum = if(state){
                    dingNum?.plus(1)
                }else{
                    dingNum?.minus(1)
                }
            }
        }
    }

    /**
     * A null state keeps the current dingFlag and only redraws; a null dingNum is shown as the
     * formatted value of 0.
     */
    fun updateDingState(state:Boolean ?= null){
        data?.apply {
            dingObjectInfo ?.apply {
                if(state != null) dingFlag = state
                findViewById<TextView>(R.id.map_item_collect_count).text = ImageLoader.formatCount(dingNum ?: 0)
                if(dingFlag){
                    findViewById<ImageView>(R.id.map_item_collect_icon)?.apply {
                        setBackgroundResource(R.mipmap.rover_collect_icon)
                    }
                }else{
                    findViewById<ImageView>(R.id.map_item_collect_icon)?.apply {
                        setBackgroundResource(R.mipmap.rover_uncollect_icon)
                    }
                }
                // Each call replaces the previous listener on the collect group.
                findViewById<LinearLayout>(R.id.map_item_collect_group)?.setOnClickListener {
                    collectCallback ?.invoke(data)
                }
            }
        }
    }

    fun initMapDescView(item: UserMapItemData){
        this.data = item
        val context = context
        initView(context)
        // When the topic or operationPoint that matches objectType is null, nothing is filled in.
        if (item.objectType == 6 && item.topic != null) {
            findViewById<RoundImageView>(R.id.map_item_cover_img)?.also {
                it.loadResizedWithPlaceholders(item.coverUrl,placeholderRes = R.mipmap.rover_tips_bg, errorRes = R.mipmap.rover_tips_bg)
            }
            if (findViewById<RoundImageView>(R.id.map_item_cover_img) != null) {
                val params = findViewById<RoundImageView>(R.id.map_item_cover_img)
                    ?.layoutParams as RelativeLayout.LayoutParams
                // For example, a myWidth of 300 gives a cover height of 260 after toInt truncates
                // the result.
                params.height = (myWidth * 0.8666666666666667).toInt()
                // The cover group gets the same height as the image, so the image fills its
                // container.
                findViewById<RelativeLayout>(R.id.map_item_cover_group)?.layoutParams?.apply {
                    height = params.height
                }
            }
            // Sections are only ever shown here and never hidden, so a view that is reused keeps
            // sections shown for an earlier item.
            if (StringUtils2.hasText(item.showAddress)) {
                findViewById<LinearLayout>(R.id.map_location_group)?.also {
                    ViewUtil.show(it)
                }
                findViewById<TextView>(R.id.address_info)?.apply {
                    text = item.showAddress
                }
            }
            findViewById<TextView>(R.id.map_item_name)?.apply {
                text = item.title
            }
            if (StringUtils2.hasText(item.mapDesc)) {
                ViewUtil.show(findViewById<TextView>(R.id.map_item_desc))
                findViewById<TextView>(R.id.map_item_desc)?.apply {
                    text = item.mapDesc
                }
            }
            // Only the first label in labelList is displayed.
            item.labelList?.firstOrNull()?.also { label ->
                findViewById<LinearLayout>(R.id.map_item_left_label_group)?.also {
                    ViewUtil.show(it)
                }
                findViewById<TextView>(R.id.left_label_name)?.apply {
                    text = label.labelName
                }
            }
            if (item.viewNum > 0) {
                findViewById<LinearLayout>(R.id.map_item_right_top_group)?.also {
                    ViewUtil.show(it)
                }
                findViewById<TextView>(R.id.right_top_label_name)?.apply {
                    text = ImageLoader.formatCount(item.viewNum)
                }
            }
            item.createUserInfo?.also { userInfo ->
                findViewById<RelativeLayout>(R.id.map_item_userinfo_group)?.also {
                    ViewUtil.show(it)
                }
                if (StringUtils2.hasText(userInfo.userPic)) {
                    Glide.with(context).load(userInfo.userPic)
                        .into(findViewById<RoundImageView>(R.id.map_item_user_img))
                }
                if (StringUtils2.hasText(userInfo.nickName)) {
                    findViewById<TextView>(R.id.map_item_user_name)?.apply {
                        text = userInfo.nickName
                    }
                }
            }
            // Called without a state, so the stored dingFlag is drawn as it is.
            updateDingState()
        } else if (item.objectType == 1 && item.operationPoint != null) {
            item.operationPoint ?.apply {
                findViewById<RoundImageView>(R.id.map_item_poi_cover_img)?.also {
                    it.loadResizedWithPlaceholders(mainPic,placeholderRes = R.mipmap.rover_tips_bg, errorRes = R.mipmap.rover_tips_bg)
                }
                // The corner image is shown only when there is a cornerPic: type 2 sizes it to 60
                // by 15 dp, type 1 to 15 by 15 dp, and any other type keeps its layout size.
                if (StringUtils2.hasText(item.operationPoint!!.cornerPic)) {
                    Log.d("rover2","title = ${item.operationPoint!!.title}, cornerPicType = ${item.operationPoint!!.cornerPicType}")
                    findViewById<ImageView>(R.id.map_item_poi_corner_img)?.apply {
                        ViewUtil.show(this)
                    }
                    if (item.operationPoint!!.cornerPicType == 2) {
                        findViewById<ImageView>(R.id.map_item_poi_corner_img)?.layoutParams?.apply {
                            this.width = DensityUtils.dp2px(60)
                        }
                        findViewById<ImageView>(R.id.map_item_poi_corner_img)?.layoutParams?.apply {
                            this.height = DensityUtils.dp2px(15)
                        }
                    } else if (item.operationPoint!!.cornerPicType == 1) {
                        findViewById<ImageView>(R.id.map_item_poi_corner_img)?.layoutParams?.apply {
                            this.width = DensityUtils.dp2px(15)
                        }
                        findViewById<ImageView>(R.id.map_item_poi_corner_img)?.layoutParams?.apply {
                            this.height = DensityUtils.dp2px(15)
                        }
                    }
                    // An exception from the corner image load is caught and ignored, so the
                    // remaining POI fields are still filled.
                    try {
                        Glide.with(context).load(item.operationPoint!!.cornerPic)
                            .into(findViewById<ImageView>(R.id.map_item_poi_corner_img))
                    } catch (e: Exception) {
                    }
                }
                if (findViewById<RoundImageView>(R.id.map_item_poi_cover_img) != null) {
                    val params =
                        findViewById<RoundImageView>(R.id.map_item_poi_cover_img)?.layoutParams as RelativeLayout.LayoutParams
                    // The height is about 1.017 times myWidth, so 600 gives roughly 610 before
                    // truncation. In this branch it is applied to the whole contentView, not to a
                    // separate cover group.
                    params.height = (myWidth * 1.0166666666666666).toInt()
                    contentView ?.also {
                        it.layoutParams?.apply {
                            this.height = params.height
                        }
                    }
                }
                findViewById<TextView>(R.id.map_item_poi_name)?.apply {
                    text = title
                }
                // The recommendation text is shown only when it has content.
                if (StringUtils2.hasText(item.operationPoint!!.recommendReason)) {
                    val map_item_poi_desc = findViewById<TextView>(R.id.map_item_poi_desc)
                    map_item_poi_desc?.let { ViewUtil.show(it) }
                    map_item_poi_desc?.apply {
                        text = item.operationPoint!!.recommendReason
                    }
                }
            }
        }
    }

}
