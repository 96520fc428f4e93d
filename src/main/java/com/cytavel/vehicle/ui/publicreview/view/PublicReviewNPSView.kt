package com.cytavel.vehicle.ui.publicreview.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.vehicle.ui.publicreview.ReviewRepository
import com.cytavel.vehicle.ui.publicreview.ViewStateListener
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import kotlinx.coroutines.launch

/**
 * NPS card of the public review: the question and one button per score (the entity's choices);
 * a tap sends that score, and once answered the card shows the chosen score only.
 */
class PublicReviewNPSView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ViewStateListener {

    private var parent: PublicReviewView? = null
    private var reviewInfo: ReviewInfoEntity? = null
    private val tvQuestion = TextView(context)
    private val llChooses = LinearLayout(context)
    private val tvResult = TextView(context)

    init {
        orientation = VERTICAL
        addView(tvQuestion)
        addView(llChooses)
        addView(tvResult)
    }

    fun setData(parent: PublicReviewView, reviewInfoEntity: ReviewInfoEntity?) {
        this.parent = parent
        reviewInfo = reviewInfoEntity
        val info = reviewInfoEntity ?: return
        tvQuestion.text = info.desc
        llChooses.removeAllViews()
        info.chooses?.forEach { choose ->
            val button = TextView(context).apply {
                text = choose.desc
                setOnClickListener { optReviewInfo(choose.index) }
            }
            llChooses.addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        if (info.selectIndex == -1) {
            llChooses.visibility = View.VISIBLE
            tvResult.visibility = View.GONE
        } else {
            changeViewState()
        }
    }

    private fun optReviewInfo(selectIndex: Int) {
        parent?.getCoroutine()?.launch {
            val info = reviewInfo ?: return@launch
            val response = ReviewRepository.optReviewInfo(
                info.bizType, info.orderGuid, info.userType, info.qid, selectIndex, info.style,
                info.positionCode, info.journeyLineId, info.paxOrderIdList, null, info.source,
                info.hitchRate, info.packageId
            )
            if (response.isSuccess) {
                info.selectIndex = selectIndex
                parent?.afterAnswerCallback?.invoke(selectIndex, info.qid)
            }
        }
    }

    override fun hideView() {
        visibility = View.GONE
    }

    /** Shows the chosen score in place of the buttons. */
    override fun changeViewState() {
        val info = reviewInfo ?: return
        val selected = info.chooses?.firstOrNull { it.index == info.selectIndex } ?: return
        llChooses.visibility = View.GONE
        tvResult.visibility = View.VISIBLE
        tvResult.text = "已选 「${selected.desc}」"
    }
}
