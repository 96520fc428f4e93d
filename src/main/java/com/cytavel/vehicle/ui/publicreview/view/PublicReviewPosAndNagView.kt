/*
 * Shows one review question as a card with a positive and a negative choice, switching this
 * LinearLayout between an unanswered layout and an answered layout. setData must run first: it
 * stores the parent and the entity, then picks the layout from selectIndex, where -1 means not yet
 * answered. A click on a choice calls optReviewInfo, which runs in the parent's coroutine scope
 * and submits the choice through ReviewRepository. On success it fills the answered layout and
 * reports the choice through the parent's afterAnswerCallback. Both layouts are inflated once and
 * reused across setData calls.
 */
package com.cytavel.vehicle.ui.publicreview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.recommend.utils.AppHolder
import com.cytavel.vehicle.ui.publicreview.ReviewRepository
import com.cytavel.vehicle.ui.publicreview.ViewStateListener
import com.cytavel.vehicle.ui.publicreview.model.entity.ChooseInfo
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import com.cytavel.vehicle.ui.shadowview.ShadowLinearLayout
import kotlinx.coroutines.launch

/**
 * 公共点评组件——单个卡片
 */
class PublicReviewPosAndNagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ViewStateListener {

    /**
     * Set by setData and used for the coroutine scope and the answer callback, so a click before
     * setData sends no request.
     */
    private var parent: PublicReviewView? = null
    /**
     * Holds the entity from the last setData; a null entity leaves it null, and optReviewInfo then
     * returns without a request.
     */
    private var reviewInfo: ReviewInfoEntity? = null
    private val answerIndex: ArrayList<Int> = arrayListOf()
    /**
     * Both layouts are inflated with no parent and attached in turn through removeAllViews then
     * addView, because a view can belong to only one parent at a time.
     */
    private var beforeView: View? = null
    private var afterView: View? = null

    init {
        beforeView = LayoutInflater.from(context).inflate(R.layout.view_public_review_pos_and_nag_view_before, null)
        afterView = LayoutInflater.from(context).inflate(R.layout.view_public_review_pos_and_nag_view_after, null)
        initListener()
    }


    /**
     * Listeners are attached once, since beforeView is reused for every entity passed to setData.
     */
    private fun initListener() {
        beforeView?.findViewById<View>(R.id.llSelectYes)?.setOnClickListener {
            // answerIndex holds the server index of each choice in list order, so index 0 is the
            // positive choice and index 1 the negative one; a click on a choice that was not
            // loaded does nothing.
            answerIndex.getOrNull(0)?.let { optReviewInfo(it) }
        }
        beforeView?.findViewById<View>(R.id.llSelectNot)?.setOnClickListener {
            answerIndex.getOrNull(1)?.let { optReviewInfo(it) }
        }
    }

    /**
     * With selectIndex -1, beforeView shows the question and both choices. Any other value, for
     * example 2, shows afterView with the choice whose index is 2. A null entity is stored and the
     * method returns, leaving the current child view in place.
     */
    fun setData(parent: PublicReviewView, reviewInfoEntity: ReviewInfoEntity?, bizType: String) {
        this.parent = parent
        reviewInfo = reviewInfoEntity
        if (reviewInfoEntity == null) {
            return
        }
        // The "ecotaxi" styling removes backgrounds and shadows and sets the question size to 18.
        // Nothing here restores it, so a later setData with another bizType on the same view keeps
        // this styling.
        if (bizType == "ecotaxi") {
            beforeView?.findViewById<RelativeLayout>(R.id.rlViewPublicReviewPosAndNagViewBefore)?.background = null
            beforeView?.findViewById<ShadowLinearLayout>(R.id.llSelectYes)?.setShadowElevation(0)
            beforeView?.findViewById<ShadowLinearLayout>(R.id.llSelectNot)?.setShadowElevation(0)
            beforeView?.findViewById<TextView>(R.id.tvQuestion)?.setTextSize(18F)
            afterView?.findViewById<RelativeLayout>(R.id.rlViewPublicReviewPosAndNagViewAfter)?.background = null
        }
        if (reviewInfoEntity.selectIndex == -1) {
            removeAllViews()
            addView(beforeView)
            beforeView?.findViewById<TextView>(R.id.tvQuestion)?.text = reviewInfoEntity.desc
            // answerIndex is cleared first so the clicks use this entity's indexes.
            answerIndex.clear()
            val chooser: List<ChooseInfo>? = reviewInfoEntity.chooses
            if (chooser != null) {
                for (info in chooser) {
                    answerIndex.add(info.index)
                }
                // A missing entry skips its icon and text.
                chooser.getOrNull(0)?.let { positiveChooseInfo ->
                    Glide.with(AppHolder.app)
                            .load(positiveChooseInfo.icon).into(beforeView!!.findViewById<ImageView>(R.id.ivIconYes))
                    beforeView?.findViewById<TextView>(R.id.tvTextYes)?.text = positiveChooseInfo.desc
                }
                chooser.getOrNull(1)?.let { navChooseInfo ->
                    Glide.with(AppHolder.app)
                            .load(navChooseInfo.icon).into(beforeView!!.findViewById<ImageView>(R.id.ivIconNot))
                    beforeView?.findViewById<TextView>(R.id.tvTextNot)?.text = navChooseInfo.desc
                }
            }
        } else {
            removeAllViews()
            addView(afterView)
            afterView?.findViewById<TextView>(R.id.tvQuestion)?.text = reviewInfoEntity.desc
            val chooser: List<ChooseInfo>? = reviewInfoEntity.chooses
            if (chooser != null) {
                var selectChooseInfo: ChooseInfo? = null
                // The loop does not break, so if several choices share the index the last one
                // wins. If none matches, the icon and text keep whatever they showed before.
                for (info in chooser) {
                    if (info.index == reviewInfoEntity.selectIndex) {
                        selectChooseInfo = info
                    }
                }
                if (selectChooseInfo != null) {
                    Glide.with(AppHolder.app)
                            .load(selectChooseInfo.icon).into(afterView!!.findViewById<ImageView>(R.id.ivIconSelect))
                    afterView?.findViewById<TextView>(R.id.tvTextSelect)?.text = selectChooseInfo.desc
                }
            }
        }
    }


    /**
     * Reads reviewInfo when the coroutine runs, not at click time. On failure nothing on screen
     * changes. On success both choice buttons in beforeView are hidden and llFeedback is shown.
     * afterView is only filled here and is not attached; changeViewState attaches it.
     */
    private fun optReviewInfo(selectIndex: Int) {
        parent?.getCoroutine()?.launch {
            val info = reviewInfo ?: return@launch
            // Passes the choice's server index from answerIndex, not the position of the button
            // that was clicked.
            val resultInfo = ReviewRepository.optReviewInfo(info.bizType, info.orderGuid,
                info.userType, info.qid, selectIndex, info.style, info.positionCode, source = info.source, packageId = info.packageId, hitchRate = info.hitchRate)
            if (resultInfo.isSuccess) {
                beforeView?.findViewById<View>(R.id.llSelectYes)?.visibility = View.INVISIBLE
                beforeView?.findViewById<View>(R.id.llSelectNot)?.visibility = View.INVISIBLE
                beforeView?.findViewById<View>(R.id.llFeedback)?.visibility = View.VISIBLE
                afterView?.findViewById<TextView>(R.id.tvQuestion)?.text = info.desc
                var selectChooseInfo: ChooseInfo? = null
                val chooser: List<ChooseInfo>? = reviewInfo?.chooses
                if (chooser != null) {
                    for (chooseInfo in chooser) {
                        if (chooseInfo.index == selectIndex) {
                            selectChooseInfo = chooseInfo
                        }
                    }
                    if (selectChooseInfo != null) {
                        Glide.with(AppHolder.app)
                                .load(selectChooseInfo.icon).into(afterView!!.findViewById<ImageView>(R.id.ivIconSelect))
                        afterView?.findViewById<TextView>(R.id.tvTextSelect)?.text = selectChooseInfo.desc
                    }
                }
                // Runs after both layouts are updated and receives the chosen server index and the
                // question id.
                parent?.afterAnswerCallback?.invoke(selectIndex, info.qid)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Only views in afterView are looked up here, so the yes/no icons in beforeView are
        // not cleared by this.
        afterView?.findViewById<ImageView>(R.id.ivIconYes)?.let {
            Glide.with(it).clear(it)
        }
        afterView?.findViewById<ImageView>(R.id.ivIconNot)?.let {
            Glide.with(it).clear(it)
        }
        afterView?.findViewById<ImageView>(R.id.ivIconSelect)?.let {
            Glide.with(it).clear(it)
        }
        // Clearing the targets cancels pending Glide loads, so they do not finish into a detached
        // view.
        super.onDetachedFromWindow()
    }

    override fun hideView() {
        // GONE takes the card out of the layout entirely; nothing here sets it visible again.
        visibility = View.GONE
    }

    /**
     * Shows the answered layout; it relies on optReviewInfo or setData having already filled
     * afterView.
     */
    override fun changeViewState() {
        removeAllViews()
        addView(afterView)
    }
}
