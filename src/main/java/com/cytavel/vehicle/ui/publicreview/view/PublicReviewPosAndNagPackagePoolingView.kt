/*
 * Shows one two-choice review question with a "yes" and a "not" button and sends the tapped choice
 * to the server through ReviewRepository. setData stores the parent view and the entity, then
 * either shows the question with both buttons or, when the entity already has an answer, shows
 * only the chosen answer. A tap maps the button's position to the choice's own index through
 * answerIndex and sends the request in the parent's coroutine scope. On success the buttons give
 * way to the result label and the parent's afterAnswerCallback gets the choice and question id.
 * setData must run before a tap can do anything.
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
import kotlinx.android.synthetic.main.view_public_review_pos_and_nag_package_pooling.view.*
import kotlinx.coroutines.launch

class PublicReviewPosAndNagPackagePoolingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr), ViewStateListener{
    /**
     * Provides the coroutine scope and the answer callback; while it is null, taps send nothing.
     */
    private var parent: PublicReviewView ?= null
    /**
     * The entity last passed to setData, read again when a tap sends its request.
     */
    private var reviewInfo: ReviewInfoEntity ?= null
    // Choice indexes in display order: first for tvYes, second for tvNot
    private val answerIndex = ArrayList<Int>()

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_public_review_pos_and_nag_package_pooling, this)
        // With chooses holding indexes 3 and 7, answerIndex is [3, 7], so tvYes sends 3; before
        // setData the list is empty and the tap returns at once.
        tvYes?.setOnClickListener {
            optReviewInfo(answerIndex.getOrNull(0) ?: return@setOnClickListener)
        }
        tvNot?.setOnClickListener {
            optReviewInfo(answerIndex.getOrNull(1) ?: return@setOnClickListener)
        }
    }

    fun setData(parent: PublicReviewView, reviewInfoEntity: ReviewInfoEntity?) {
        this.parent = parent
        reviewInfo = reviewInfoEntity
        if (reviewInfoEntity != null) {
            // A selectIndex of -1 marks the question as unanswered; any other value is treated as
            // an answer already given.
            if (reviewInfoEntity.selectIndex == -1) {
                tvQuestion?.text = reviewInfoEntity.desc
                tvYes?.visibility = View.VISIBLE
                tvNot?.visibility = View.VISIBLE
                tvResult?.visibility = View.GONE
                // answerIndex is rebuilt on each unanswered setData call, so positions 0 and 1
                // always hold the current entity's indexes.
                answerIndex.clear()
                reviewInfoEntity.chooses?.forEach {
                    answerIndex.add(it.index)
                }
                // Button text follows list position, while the value sent is the choice's index
                // field.
                var yesInfo = reviewInfoEntity.chooses?.getOrNull(0)
                var notInfo = reviewInfoEntity.chooses?.getOrNull(1)
                yesInfo?.let {
                    tvYes?.text = it.desc
                }
                notInfo?.let {
                    tvNot?.text = it.desc
                }
            } else {
                tvQuestion?.text = reviewInfoEntity.desc
                tvYes?.visibility = View.GONE
                tvNot?.visibility = View.GONE
                tvResult?.visibility = View.VISIBLE
                var selectedInfo: ChooseInfo ?= null
                reviewInfoEntity.chooses?.forEach {
                    // Matches on the index field, not the position; with duplicate indexes the
                    // last match wins, and with no match tvResult keeps its previous text.
                    if (it.index == reviewInfoEntity.selectIndex) {
                        selectedInfo = it
                    }
                }
                selectedInfo?.let {
                    tvResult?.text = "已选 「${it.desc}」"
                }
            }
        }
    }

    private fun optReviewInfo(selectIndex: Int) {
        // The request runs in the parent's scope, so it follows that scope's lifetime.
        parent?.getCoroutine()?.launch {
            val reviewInfo = reviewInfo ?: return@launch
            // This view passes journeyLineId and paxOrderIdList where the plain text view passes
            // null.
            val response = ReviewRepository.optReviewInfo(
                reviewInfo.bizType,
                reviewInfo.orderGuid,
                reviewInfo.userType,
                reviewInfo.qid,
                selectIndex,
                reviewInfo.style,
                reviewInfo.positionCode,
                reviewInfo.journeyLineId,
                reviewInfo.paxOrderIdList,
                null,
                reviewInfo.source,
                reviewInfo.hitchRate,
                reviewInfo.packageId
            )
            // On failure nothing changes and both buttons stay visible, so the user can tap again.
            if (response.isSuccess) {
                tvYes?.visibility = View.GONE
                tvNot?.visibility = View.GONE
                tvResult?.visibility = View.VISIBLE
                var selectedInfo: ChooseInfo?= null
                // The label is looked up in the field as it is after the request returns, while
                // the callback's qid comes from the entity captured at launch.
                this@PublicReviewPosAndNagPackagePoolingView.reviewInfo?.chooses?.forEach {
                    if (it.index == selectIndex) {
                        selectedInfo = it
                    }
                }
                selectedInfo?.let {
                    tvResult?.text = "已选 「${it.desc}」"
                }

                // Runs after the result label is set, with the sent index and that question's qid.
                parent?.afterAnswerCallback?.invoke(selectIndex, reviewInfo.qid)
            }
        }
    }

    override fun changeViewState() {

    }

    /**
     * Hides the whole view, including the question and result.
     */
    override fun hideView() {
        this@PublicReviewPosAndNagPackagePoolingView.visibility = View.GONE
    }
}
