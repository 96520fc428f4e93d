/*
 * Renders one card of a horizontally scrolling map gallery and routes its clicks back to the owner
 * through callback properties. bindData chooses a layout branch from PointItem.viewType: 0 is a
 * POI card with a Lottie button, tips animation and up to three images; 1 is a trip collect card;
 * 2 is a track card with a day filter. Each branch ends in updateCollectState, which draws the
 * collect control and rebinds its click handler. Because holders are recycled, bindData first
 * resets shared views, and each later refresh (updateDingState, PointCallback results) redraws
 * only the collect control.
 */
package com.eltatra.business.map

import android.animation.Animator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.callback.PointCallback
import com.eltatra.business.map.model.MediaInfoItem
import com.eltatra.business.map.model.OperationPointQaItem
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.entity.track.RoverTrackSegmentItem
import com.eltatra.business.utils.ChannelManager
import com.eltatra.business.widget.RoverDayFilterGroup
import kotlin.jvm.internal.Ref

/**
 * Holds the bound item, the caller-supplied callbacks and cached child views; any of the cached
 * views may be null when the inflated layout lacks that id.
 */
class RoverGalleryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Item from the latest bindData; updateDingState and notifyTrackGroupShown act on it.
     */
    var pointItem: PointItem? = null

    /**
     * Called by both collect click handlers with the clicked item and a PointCallback that redraws
     * this holder's collect control.
     */
    var collectCallback: ((PointItem?, PointCallback?) -> Unit)? = null

    var itemClickCallback: ((PointItem?) -> Unit)? = null

    var aiClickCallback: (() -> Unit)? = null

    /**
     * Receives the day filter group's selection changes for viewType 2; it is read when a change
     * happens, so registering after bindData still takes effect.
     */
    var trackSelectCallback: ((List<RoverTrackSegmentItem>, Boolean) -> Unit)? = null

    /**
     * The one listener currently attached to lottieView; bindData swaps it so a recycled holder
     * does not pile up listeners that hold earlier gotoAi lambdas.
     */
    private var animatorListener: Animator.AnimatorListener? = null

    var iconView: ImageView? = itemView.findViewById(R.id.point_icon)

    var nameView: TextView? = itemView.findViewById(R.id.point_name)

    var openTimeView: TextView? = itemView.findViewById(R.id.point_open_time)

    var descView: TextView? = itemView.findViewById(R.id.point_desc)

    var media0Container: ViewGroup? = itemView.findViewById(R.id.point_media0)

    var media1Container: ViewGroup? = itemView.findViewById(R.id.point_media1)

    var media2Container: ViewGroup? = itemView.findViewById(R.id.point_media2)

    var collectIcon: ImageView? = itemView.findViewById(R.id.point_collect)

    var locationIcon: ImageView? = itemView.findViewById(R.id.point_location)

    var lottieView: LottieAnimationView? = itemView.findViewById(R.id.lotView)

    var tipsView: TextView? = itemView.findViewById(R.id.tipsTv)

    fun registerCollectCallback(callback: (item: PointItem?, pointCallback: PointCallback?) -> Unit) {
        this.collectCallback = callback
    }

    fun registerAiClickCallback(callback: (() -> Unit)?) {
        this.aiClickCallback = callback
    }

    fun registerItemClickCallback(callback: (item: PointItem?) -> Unit) {
        this.itemClickCallback = callback
    }

    fun registerTrackSelectCallback(callback: (subPoint: List<RoverTrackSegmentItem>, selected: Boolean) -> Unit) {
        this.trackSelectCallback = callback
    }

    /**
     * Forwards a shown notice to the day filter group, only when the bound item is a track card
     * (viewType 2).
     */
    fun notifyTrackGroupShown() {
        pointItem?.let {
            if (it.viewType == 2) {
                itemView.findViewById<RoverDayFilterGroup>(R.id.point_track_list_group).notifyItemShow()
            }
        }
    }

    /**
     * Returns all three image slots to their placeholders and clears the description, so a
     * recycled holder shows no images or text from its previous item before the new one is
     * applied.
     */
    fun resetViews() {
        showPlaceholder(media2Container, R.id.point_icon2, R.id.point_poi_cover_empty2)
        showPlaceholder(media1Container, R.id.point_icon1, R.id.point_poi_cover_empty1)
        descView?.setText("")
        showPlaceholder(media0Container, R.id.point_icon0, R.id.point_poi_cover_empty0)
    }

    /**
     * Hides one image slot's icon and shows its placeholder.
     */
    private fun showPlaceholder(container: ViewGroup?, iconId: Int, emptyId: Int) {
        container?.findViewById<ImageView>(iconId)?.let { ViewUtil.hide(it) }
        container?.findViewById<View>(emptyId)?.let { ViewUtil.show(it) }
    }

    /**
     * Writes the new flag into the bound item's dingState, a no-op when dingState is null, and
     * redraws the collect control from it.
     */
    fun updateDingState(dingState: Boolean) {
        pointItem?.takeRealDingState()
        this.pointItem?.dingState?.dingFlag = dingState
        updateCollectState(pointItem)
    }


    /**
     * Loads a Lottie file from assets asynchronously and plays it once it is ready; a name
     * containing "data" (such as rover_map_poi_data.json) gets repeatCount -1 and loops without
     * end, any other name plays once.
     */
    fun playLottie(lottieAnimationView: LottieAnimationView, lotFileName: String) {
        // The listener is detached while the composition loads and reattached just before
        // playAnimation, so it follows the new playback; if bindData has swapped listeners
        // meanwhile, the newer one is attached.
        animatorListener?.let {
            lottieAnimationView.removeAnimatorListener(it)
        }
        LottieCompositionFactory.fromAsset(lottieAnimationView.context, lotFileName).addListener { result ->
            lottieAnimationView.setComposition(result)
            if (lotFileName.contains("data")) {
                lottieAnimationView.repeatCount = -1
            } else {
                lottieAnimationView.repeatCount = 0
            }
            animatorListener?.let {
                lottieAnimationView.addAnimatorListener(it)
            }
            lottieAnimationView.playAnimation()
        }
    }

    /**
     * Binds one item, using index not at all and gotoAi only for the POI branch; a null item or an
     * unknown viewType only resets the shared views.
     */
    fun bindData(item: PointItem?, index: Int, gotoAi: () -> Unit) {
        this.pointItem = item
        resetViews()
        when {
            item?.viewType == 0 -> {
                // POI
                nameView?.text = item.title
                openTimeView?.text = ""
                updateCollectState(item)
                locationIcon?.setOnClickListener { view ->
                    notifyItemClick(this, item, view)
                }
                // Shared by the gesture listeners and the animator listener below: 0 marks a long
                // press, 1 a finger release or cancel, and onAnimationEnd only opens the AI flow
                // while it is 0.
                val type = Ref.IntRef()
                // On channels where ChannelManager.isWhitelistedChannel is true the Lottie button
                // is hidden, though its listeners below are still set.
                if (ChannelManager.isWhitelistedChannel(itemView.context)) {
                    lottieView?.let {
                        ViewUtil.hide(it)
                    }
                }
                lottieView?.setOnLongClickListener { v ->
                    playLottie(lottieView!!, "ai_onclick_yes.json")
                    type.element = 0
                    return@setOnLongClickListener true
                }
                // Returns false so the event still reaches the long-click detection; on release or
                // cancel the current animation is stopped and the release animation is played.
                lottieView?.setOnTouchListener { v, event ->
                    when (event.action) {
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            lottieView?.cancelAnimation()
                            playLottie(lottieView!!, "ai_on_onclick.json")
                            type.element = 1
                        }
                    }
                    return@setOnTouchListener false
                }

                val animatorListener = object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    // After any non-looping animation ends, the looping data animation resumes;
                    // the AI flow opens only if the last gesture was a long press.
                    override fun onAnimationEnd(animation: Animator) {
                        playLottie(lottieView!!, "rover_map_poi_data.json")
                        if (type.element == 0) {
                            gotoAi.invoke()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                }
                // Detaches the previous bind's listener before storing and attaching this bind's
                // one.
                this.animatorListener?.let {
                    lottieView?.removeAnimatorListener(it)
                }
                this.animatorListener = animatorListener
                lottieView?.addAnimatorListener(animatorListener)

                // Runs on every POI bind: the tip starts invisible at half size and grows to full
                // size over 1000 ms, the overshoot of 1.5 taking it briefly past full scale before
                // it settles.
                tipsView?.let {
                    it.visibility = View.VISIBLE
                    it.alpha = 0f
                    it.scaleX = 0.5f
                    it.scaleY = 0.5f
                    it.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setDuration(1000)
                        .setInterpolator(OvershootInterpolator(1.5f)).withStartAction {
                            onTipsAnimStart()
                        }.withEndAction {
                            onTipsAnimEnd()
                        }.start()
                }

                val operationPoint = item.operationPoint
                if (operationPoint == null) {
                    descView?.text = ""
                }
                // Description priority: the operation point's recommendReason, then the item's
                // recommendReason, then operationDesc rendered as HTML; when none has text, the
                // empty text from resetViews stays.
                operationPoint?.let { point ->
                    //优先加载推荐理由 文案
                    if(StringUtils2.hasText(point.recommendReason)){
                        descView?.text = point.recommendReason
                    }else if(StringUtils2.hasText(item.recommendReason)){
                        descView?.text = item.recommendReason
                    }else if (StringUtils2.hasText(point.operationDesc)){
                        descView?.text = Html.fromHtml(point.operationDesc ?: "")
                    }
                    // Opening time text comes from the answer of the QA entry that
                    // OperationPointQaItem.getQuestionType finds for type 2; without a non-empty
                    // answer it stays empty.
                    point.operationPointQaList?.run {
                        val qaItemTmp = OperationPointQaItem.getQuestionType(2, this)
                        qaItemTmp?.let {
                            if (StringUtils2.hasText(it.answer)) {
                                openTimeView?.text = it.answer
                            }
                        }
                    }

                    // The main picture, when present, is put before mediaInfoList, so it always
                    // takes the first slot.
                    val medias = mutableListOf<MediaInfoItem>()
                    //优先加载主图
                    if (StringUtils2.hasText(point.mainPic)) {
                        val mediaInfoItem = MediaInfoItem()
                        mediaInfoItem.mediaUrl = point.mainPic
                        medias.add(mediaInfoItem)
                    }

                    point.mediaInfoList?.run {
                        medias.addAll(this)
                    }

                    // Slots fill in reverse container order: medias[0] goes to media2Container,
                    // [1] to media1Container and [2] to media0Container. With a main picture and
                    // three list entries, medias has 4 items and the fourth is not shown; with one
                    // item only media2 shows an image.
                    if (medias.size > 0) {
                        try {
                            val icon = media2Container?.findViewById<ImageView>(R.id.point_icon2)
                            val empty = media2Container?.findViewById<View>(R.id.point_poi_cover_empty2)
                            if (icon != null) {
                                ViewUtil.show(icon)
                                empty?.let {
                                    ViewUtil.hide(it)
                                }
                                Glide.with(media2Container!!.context)
                                    .load(medias[0].mediaUrl)
                                    .into(icon)
                            }
                        } catch (e: Exception) {
                            // A failure while showing this slot puts its placeholder back, so no
                            // half-filled slot remains.
                            showPlaceholder(media2Container, R.id.point_icon2, R.id.point_poi_cover_empty2)
                        }
                    }
                    if (medias.size > 1) {
                        try {
                            val icon = media1Container?.findViewById<ImageView>(R.id.point_icon1)
                            val empty = media1Container?.findViewById<View>(R.id.point_poi_cover_empty1)
                            if (icon != null) {
                                ViewUtil.show(icon)
                                empty?.let {
                                    ViewUtil.hide(it)
                                }
                                Glide.with(media1Container!!.context)
                                    .load(medias[1].mediaUrl)
                                    .into(icon)
                            }
                        } catch (e: Exception) {
                            showPlaceholder(media1Container, R.id.point_icon1, R.id.point_poi_cover_empty1)
                        }
                    }
                    if (medias.size > 2) {
                        try {
                            val icon = media0Container?.findViewById<ImageView>(R.id.point_icon0)
                            val empty = media0Container?.findViewById<View>(R.id.point_poi_cover_empty0)
                            if (icon != null) {
                                ViewUtil.show(icon)
                                empty?.let {
                                    ViewUtil.hide(it)
                                }
                                Glide.with(media0Container!!.context)
                                    .load(medias[2].mediaUrl)
                                    .into(icon)
                            }
                        } catch (e: Exception) {
                            showPlaceholder(media0Container, R.id.point_icon0, R.id.point_poi_cover_empty0)
                        }
                    }
                }
            }
            item?.viewType == 1 -> {
                nameView?.text = item.title
                descView?.text = item.subTitle
                // Gives the content group a top-to-bottom gradient with 20dp corners;
                // GradientDrawable.setColors with offsets exists only from API 29, so older
                // versions get a two-colour gradient without stops.
                itemView.findViewById<View>(R.id.map_detail_editor_content_group).let { groupView ->
                    val drawable = GradientDrawable()
                    if (Build.VERSION.SDK_INT >= 29) {
                        drawable.setColors(
                            intArrayOf(Color.parseColor("#B3F2FF"), Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")),
                            floatArrayOf(0f, 0.5f, 1f)
                        )
                    } else {
                        drawable.colors = intArrayOf(Color.parseColor("#B3F2FF"), Color.parseColor("#FFFFFF"))
                    }
                    drawable.cornerRadius = DensityUtils.dp2px(20).toFloat()
                    drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    groupView.background = drawable
                }

                // Image load errors are swallowed, leaving the icon as it was.
                iconView?.let {
                    try {
                        Glide.with(it.context)
                            .load(item.iconPic)
                            .into(it)
                    } catch (e: Exception) {
                    }
                }
                // The slide prompt forwards to aiClickCallback, which registerAiClickCallback
                // sets, not to the gotoAi argument.
                itemView.findViewById<View>(R.id.rover_trip_collect_slide_prompt)?.setOnClickListener { view ->
                    aiClickCallback?.invoke()
                }
                updateCollectState(item)

            }
            item?.viewType == 2 -> {
                // 轨迹
                nameView?.text = item.title
                descView?.text = item.subTitle
                // Missing length or time counts as 0. For example overallLength 12345 and
                // totalTime 5400 give 12.345 and 1.5, shown as "12.3km  | 1.5h".
                val mil = item.overallLength ?: 0L
                val hour = item.totalTime ?: 0L
                val kmStr = String.format("%.1f", mil / 1000f)
                val hourStr = String.format("%.1f", hour / 3600.0)

                openTimeView?.text = kmStr + "km  | " + hourStr + "h"

                iconView?.let {
                    try {
                        Glide.with(it.context)
                            .load(item.iconPic)
                            .into(it)
                    } catch (e: Exception) {
                    }
                }
                // The day filter is set up only when the track has a segment list; a synthetic
                // segment labelled "总览" is passed as the default selection alongside the real
                // segments.
                item.trackItem?.trackSegmentList?.let { segments ->
                    val trackShowGroup = itemView.findViewById<RoverDayFilterGroup>(R.id.point_track_list_group)
                    val defaultSelected = RoverTrackSegmentItem().apply {
                        segmentDesc = "总览"
                    }
                    trackShowGroup?.initData(defaultSelected, segments) { list, select ->
                        trackSelectCallback?.invoke(list, select)
                    }
                }
                updateCollectState(item)
            }
        }
        // Applies per-item width and side margins by changing the existing
        // RecyclerView.LayoutParams; without layoutInfo the holder keeps whatever an earlier bind
        // set.
        item?.layoutInfo?.let { layoutInfo ->
            (itemView.layoutParams as RecyclerView.LayoutParams).apply {
                width = layoutInfo.width
                leftMargin = layoutInfo.marginLeft
                rightMargin = layoutInfo.marginRight
            }
        }
    }

    /**
     * Draws the collect control for the given item and rebinds its click handler to that item, so
     * later clicks report the item last drawn rather than the one first bound.
     */
    fun updateCollectState(item: PointItem?) {
        when {
            item?.viewType == 0 || item?.viewType == 2 -> {
                // The unselected icon is set first so a recycled holder drops a selected icon left
                // from its previous item.
                collectIcon?.setImageResource(R.mipmap.search_item_love_icon)
                if (item?.dingState?.dingFlag == true) {
                    collectIcon?.setImageResource(R.mipmap.search_item_love_icon_select)
                }
                collectIcon?.setOnClickListener { view ->
                    onCollectIconClick(this, item, view)
                }
                collectIcon?.requestLayout()
                Log.d("rover2", "update collect state = ${item?.title}, state = ${item?.dingState?.dingFlag} holder = ${this@RoverGalleryViewHolder}")
            }
            // Trip cards use a button with text and background instead of an icon; with a null
            // dingState the button keeps its current look, but its click handler is still rebound.
            item?.viewType == 1 -> {
                val collectButton: View? = itemView.findViewById(R.id.rover_trip_collect_btn)
                val collectText: TextView? = itemView.findViewById(R.id.rover_trip_collect_btn_text)
                item?.dingState?.let { dingState ->
                    if (dingState.dingFlag) {
                        collectButton?.setBackgroundResource(R.drawable.user_collect_cover_ding_bg)
                        collectText?.text = "已收藏"
                        collectText?.setTextColor(itemView.context.getColor(R.color.color_879099))
                    } else {
                        collectButton?.setBackgroundResource(R.drawable.user_collect_cover_bg)
                        collectText?.text = "收藏"
                        collectText?.setTextColor(itemView.context.getColor(R.color.text_color_242729))
                    }
                }
                collectButton?.setOnClickListener { view ->
                    onTripCollectButtonClick(this, item, view)
                }
            }
        }
    }

    private fun notifyItemClick(holder: RoverGalleryViewHolder, item: PointItem?, view: View) {
        holder.itemClickCallback?.invoke(item)
    }

    /**
     * Asks the owner to toggle the collect state; the holder redraws only when the owner reports
     * needUpdate, using the item the owner passes back.
     */
    private fun onCollectIconClick(holder: RoverGalleryViewHolder, item: PointItem?, view: View) {
        holder.collectCallback?.invoke(item, object : PointCallback {
            override fun onPointResult(needUpdate: Boolean, item: PointItem) {
                if (needUpdate) {
                    holder.updateCollectState(item)
                }
            }
        })
    }

    /**
     * Same flow as onCollectIconClick, reached from the trip card's collect button.
     */
    private fun onTripCollectButtonClick(holder: RoverGalleryViewHolder, item: PointItem?, view: View) {
        holder.collectCallback?.invoke(item, object : PointCallback {
            override fun onPointResult(needUpdate: Boolean, item: PointItem) {
                if (needUpdate) {
                    holder.updateCollectState(item)
                }
            }
        })
    }

    private fun onTipsAnimStart() {

    }

    private fun onTipsAnimEnd() {

    }


}
