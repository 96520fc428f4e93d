/*
 * Shows a two-choice review question and records the user's answer through ReviewRepository.
 * setData saves the parent and the entity and decides the layout. An unanswered entity shows the
 * question with two buttons and refills answerIndex, while an answered one shows only a result
 * label naming the chosen option. A button tap turns its position into a choice index and sends it
 * in the parent's coroutine. On success the view switches to the result label and tells the parent
 * through afterAnswerCallback. The request leaves the journey line and passenger order slots null,
 * and the synthetic views are read without null checks.
 */
package com.cytavel.vehicle.ui.publicreview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.hello.rover.R
import com.cytavel.vehicle.ui.publicreview.ReviewRepository
import com.cytavel.vehicle.ui.publicreview.ViewStateListener
import com.cytavel.vehicle.ui.publicreview.model.entity.ChooseInfo
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import kotlinx.android.synthetic.main.view_public_review_pos_and_nag_text.view.*
import kotlinx.coroutines.launch

class PublicReviewPosAndNagTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr), ViewStateListener{
    /**
     * Source of the coroutine scope and the afterAnswerCallback; it stays null until setData, so
     * earlier taps do nothing.
     */
    private var parent: PublicReviewView ?= null
    /**
     * Held so that a later tap can build the request from the same entity that setData displayed.
     */
    private var reviewInfo: ReviewInfoEntity ?= null
    // Choice indexes in display order: first for tvYes, second for tvNot
    private val answerIndex = ArrayList<Int>()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_public_review_pos_and_nag_text, this)
        // Like the pooling view, this reads the indexes by position; a tap does nothing if that
        // choice was not loaded.
        tvYes.setOnClickListener {
            // For example, with chooses holding indexes 5 and 9, tvYes sends 5 and tvNot sends 9.
            answerIndex.getOrNull(0)?.let { optReviewInfo(it) }
        }
        tvNot.setOnClickListener {
            answerIndex.getOrNull(1)?.let { optReviewInfo(it) }
        }
    }

    fun setData(parent: PublicReviewView, reviewInfoEntity: ReviewInfoEntity?) {
        this.parent = parent
        reviewInfo = reviewInfoEntity
        if (reviewInfoEntity != null) {
            // A selectIndex of -1 means not answered yet; every other value shows the saved answer
            // instead of the buttons.
            if (reviewInfoEntity.selectIndex == -1) {
                tvQuestion.text = reviewInfoEntity.desc
                tvYes.visibility = View.VISIBLE
                tvNot.visibility = View.VISIBLE
                tvResult.visibility = View.GONE
                // answerIndex is cleared first so positions 0 and 1 belong to the current
                // review.
                answerIndex.clear()
                reviewInfoEntity.chooses?.forEach {
                    answerIndex.add(it.index)
                }
                // A missing entry skips its lookup; a null chooses skips both
                // lookups.
                var yesInfo = reviewInfoEntity.chooses?.getOrNull(0)
                var notInfo = reviewInfoEntity.chooses?.getOrNull(1)
                yesInfo?.let {
                    tvYes.text = it.desc
                }
                notInfo?.let {
                    tvNot.text = it.desc
                }
            } else {
                // The question text is shown in both states, and only the controls below it
                // change.
                tvQuestion.text = reviewInfoEntity.desc
                tvYes.visibility = View.GONE
                tvNot.visibility = View.GONE
                tvResult.visibility = View.VISIBLE
                var selectedInfo: ChooseInfo ?= null
                reviewInfoEntity.chooses?.forEach {
                    // Compares each choice's index with selectIndex; when none matches, the label
                    // text set earlier stays, and when several match, the last one is used.
                    if (it.index == reviewInfoEntity.selectIndex) {
                        selectedInfo = it
                    }
                }
                selectedInfo?.let {
                    tvResult.text = "已选 「${it.desc}」"
                }
            }
        }
    }

    private fun optReviewInfo(selectIndex: Int) {
        // Without a parent no request is sent and no UI changes.
        parent?.getCoroutine()?.launch {
            // Captures the entity at launch, so the request fields all come from one entity.
            val reviewInfo = reviewInfo ?: return@launch
            // The three nulls fill the journey line, passenger order and following slots that the
            // pooling view fills from the entity.
            val response = ReviewRepository.optReviewInfo(
                reviewInfo.bizType,
                reviewInfo.orderGuid,
                reviewInfo.userType,
                reviewInfo.qid,
                selectIndex,
                reviewInfo.style,
                reviewInfo.positionCode,
                null,
                null,
                null,
                reviewInfo.source,
                reviewInfo.hitchRate,
                reviewInfo.packageId
            )
            // A failed response leaves the buttons showing and skips the callback.
            if (response.isSuccess) {
                tvYes.visibility = View.GONE
                tvNot.visibility = View.GONE
                tvResult.visibility = View.VISIBLE
                var selectedInfo: ChooseInfo?= null
                // Reads the field again after the suspend call rather than the captured entity, so
                // a setData made meanwhile decides the label text.
                this@PublicReviewPosAndNagTextView.reviewInfo?.chooses?.forEach {
                    if (it.index == selectIndex) {
                        selectedInfo = it
                    }
                }
                selectedInfo?.let {
                    tvResult.text = "已选 「${it.desc}」"
                }

                // Notified only after success, with the chosen index and the captured question id.
                parent?.afterAnswerCallback?.invoke(selectIndex, reviewInfo.qid)
            }
        }
    }

    override fun changeViewState() {

    }

    override fun hideView() {
        // Only hides this view; the stored entity and indexes are kept.
        this@PublicReviewPosAndNagTextView.visibility = View.GONE
    }
}
