/*
 * Fills a scrolling detail panel from one OperationPoint. Every constructor inflates the panel's
 * layout into the view, so its child views exist before initPointDetailView binds the point. That
 * method sets the names and the address card, the comment score, the label chips, the positive and
 * negative tip lists, the recommendation text and the question list, and shows or hides each
 * section to match the data. Containers that get rows added at runtime are cleared first, so the
 * method can be called again for another point without leaving stale rows. Location taps go
 * through the onLocationClick property, which configLocationCallback can replace.
 */
package com.eltatra.business.map.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.ui.view.ext.setGone
import com.cytavel.ui.view.ext.setVisible
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.map.image.ViewUtils
import com.eltatra.business.map.image.parseDoubleRounded
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.map.model.OperationPointQaItem

class RoverPointDetailView : ScrollView {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        // attachToRoot is true, so the inflated hierarchy becomes this ScrollView's child
        // directly. A ScrollView accepts only one direct child, so the layout must have a single
        // root.
        LayoutInflater.from(context).inflate(R.layout.rover_point_detail_view_layout, this, true)
    }

    /**
     * The default is a no-op lambda, so a tap before any callback is configured does nothing and
     * no null check is needed.
     */
    var onLocationClick: (OperationPoint) -> Unit = {}

    var onCollectClick: (OperationPoint) -> Unit = {}

    fun configCollectCallback(callback: (OperationPoint) -> Unit) {
        onCollectClick = callback
    }


    /**
     * The click listener reads this property when the tap happens, so a callback set after
     * initPointDetailView still takes effect.
     */
    fun configLocationCallback(callback: (OperationPoint) -> Unit) {
        onLocationClick = callback
    }


    val labelMap = HashMap<String, String>()

    /**
     * Only the recommendation text and the question list rely on layout timing. The text is
     * re-applied after layout through post, so the expandable view gets a real width.
     */
    fun initPointDetailView(item: OperationPoint) {
        val createCv = findViewById<CardView>(R.id.createCv)
        // The title wins when it has text; otherwise the name is used, or an empty string if the
        // name is null. Example: title "" and name "Pier" shows "Pier".
        findViewById<TextView>(R.id.point_name).text =
            if (StringUtils2.hasText(item.title)) item.title else item.name ?: ""
        findViewById<TextView>(R.id.adddressTv)?.text = item.address ?: ""
        findViewById<TextView>(R.id.addressDetailTv)?.text = item.transportation ?: ""
        // The listener captures this particular item, and each call replaces the previous
        // listener, so taps always report the most recently bound point.
        createCv?.setOnClickListener {
            onLocationClick.invoke(item)
        }
        // The location card is hidden only when there is neither an address nor transportation info
        if (item.address.isNullOrBlank()) {
            if (item.transportation.isNullOrBlank()) {
                createCv.setGone()
            } else {
                createCv.setVisible()
            }
        } else {
            createCv.setVisible()
        }
        // Each line's visibility is set on its own. With only transportation info, the card stays
        // visible but shows just the detail line.
        findViewById<TextView>(R.id.addressDetailTv)?.let {
            ViewUtils.setVisibleIf(it, StringUtils2.hasText(item.transportation))
        }
        findViewById<TextView>(R.id.addressTv)?.let {
            ViewUtils.setVisibleIf(it, StringUtils2.hasText(item.address))
        }
        findViewById<TextView>(R.id.english_point_name)?.let {
            ViewUtils.setVisibleIf(it, StringUtils2.hasText(item.foreignName))
        }

        // The text is assigned after the visibility toggle, so a blank foreign name leaves the
        // view hidden and empty.
        findViewById<TextView>(R.id.english_point_name).text = item.foreignName ?: ""
        val pointCommentInfo = item.takeCommentChannelInfo()
        // The comment group needs both channel info and a non-blank icon URL. Without an icon, the
        // score is hidden too, even when one exists.
        if (pointCommentInfo != null && StringUtils2.hasText(pointCommentInfo.extChannelIcon)) {
            val pointComment = findViewById<View>(R.id.point_comment_group)
            pointComment.setVisible()
            // Glide binds the request to this view's context and loads the icon asynchronously
            // into the image view.
            Glide.with(context).load(pointCommentInfo.extChannelIcon)
                .into(findViewById<ImageView>(R.id.point_comment_icon))
            val pointScore = pointCommentInfo.extScore.parseDoubleRounded()
            findViewById<TextView>(R.id.point_comment_score).text = pointScore.toString()
        } else {
            findViewById<View>(R.id.point_comment_group).setGone()
        }

        val labelGroup = findViewById<LinearLayout>(R.id.point_comment_label_group)
        // The labels are cleared first so that rebinding does not stack chips from an earlier
        // point. Business hours are added before price, and blank values are skipped inside
        // addLabel.
        labelGroup.removeAllViews()
        addLabel(labelGroup, item.businessHours)
        addLabel(labelGroup, item.priceCost)
        val positivePointsViewGroup = findViewById<LinearLayout>(R.id.positivePointsLL)
        positivePointsViewGroup?.removeAllViews()
        // Each positive point inflates one tip row. labelGroup is passed only to build layout
        // params and the row is not attached to it; the row is added to positivePointsLL. A title
        // of "Parking" is shown as "Parking:". A blank title or content keeps the layout's default
        // text.
        item.positivePoints?.forEach { reasonItem ->
            val centerTipsItemView =
                LayoutInflater.from(context)
                    .inflate(R.layout.rover_point_center_tips_layout, labelGroup, false)
            val summaryAnnotationTitle =
                centerTipsItemView.findViewById<TextView>(R.id.titleSummaryTv)
            val summaryAnnotationContent =
                centerTipsItemView.findViewById<TextView>(R.id.summaryTv)
            if (StringUtils2.hasText(reasonItem.titleSummary))
                summaryAnnotationTitle.text = "${reasonItem.titleSummary}:"
            if (StringUtils2.hasText(reasonItem.content))
                summaryAnnotationContent.text = reasonItem.content
            findViewById<LinearLayout>(R.id.positivePointsLL)?.let {
                it.addView(centerTipsItemView)
            }
        }
        // The section is shown only when the list exists and its first element is non-null. A null
        // or empty list hides it.
        if (item.positivePoints?.firstOrNull() != null) {
            val tjCl = findViewById<ConstraintLayout>(R.id.tjCl)
            tjCl.setVisible()
        } else {
            val tjCl = findViewById<ConstraintLayout>(R.id.tjCl)
            tjCl.setGone()
        }
        val negativePointsViewGroup = findViewById<LinearLayout>(R.id.recommendedLL)
        negativePointsViewGroup?.removeAllViews()
        // Negative points follow the same row building as the positive ones, but go into
        // recommendedLL, and their visibility is controlled through biKengCl.
        item.negativePoints?.forEach { reasonItem ->
            val centerTipsItemView =
                LayoutInflater.from(context)
                    .inflate(R.layout.rover_point_center_tips_layout, labelGroup, false)
            val summaryAnnotationTitle =
                centerTipsItemView.findViewById<TextView>(R.id.titleSummaryTv)
            val summaryAnnotationContent =
                centerTipsItemView.findViewById<TextView>(R.id.summaryTv)
            if (StringUtils2.hasText(reasonItem.titleSummary))
                summaryAnnotationTitle.text = "${reasonItem.titleSummary}:"
            if (StringUtils2.hasText(reasonItem.content))
                summaryAnnotationContent.text = reasonItem.content
            findViewById<LinearLayout>(R.id.recommendedLL)?.let {
                it.addView(centerTipsItemView)
            }
        }
        if (item.negativePoints?.firstOrNull() != null) {
            val biKengCl = findViewById<ConstraintLayout>(R.id.biKengCl)
            biKengCl.setVisible()
        } else {
            val biKengCl = findViewById<ConstraintLayout>(R.id.biKengCl)
            biKengCl.setGone()
        }
        if (StringUtils2.hasText(item.recommendReason)) {
            // The text is set now and then again after layout, because the view's width is still
            // zero before its first layout pass.
            findViewById<ExpandableTextView>(R.id.point_foru_reson)?.setOriginalText(item.recommendReason)
            findViewById<ExpandableTextView>(R.id.point_foru_reson)?.setHasAnimation(true)
            // post runs after the pending layout, so width holds the measured size when initWidth
            // receives it.
            findViewById<ExpandableTextView>(R.id.point_foru_reson).post {
                findViewById<ExpandableTextView>(R.id.point_foru_reson).initWidth(findViewById<ExpandableTextView>(R.id.point_foru_reson).width)
                findViewById<ExpandableTextView>(R.id.point_foru_reson)?.setOriginalText(
                    item.recommendReason
                )
            }
        }
        val pointAllAskGroupEmpty = findViewById<LinearLayout>(R.id.point_all_ask_group_empty)
        val pointAllAskGroup = findViewById<LinearLayout>(R.id.point_all_ask_group)
        // The populated state is assumed first and reversed further down when there are no
        // questions. This order also resets the view after an earlier empty point.
        pointAllAskGroupEmpty.setGone()
        pointAllAskGroup.setVisible()
        val operationPointQaList = item.operationPointQaList
        if (operationPointQaList != null) {
            OperationPointQaItem.getQuestionType(2, operationPointQaList)
            val group = findViewById<LinearLayout>(R.id.point_all_ask_group)
            // The group is cleared so that a rebind does not duplicate question rows.
            group.removeAllViews()
            operationPointQaList.forEachIndexed { index, askItem ->
                val parseAskItemLayout =
                    LayoutInflater.from(context).inflate(R.layout.rover_oper_ask_item_layout, group, false)
                parseAskItemLayout.findViewById<TextView>(R.id.rover_point_ask_text).text = askItem.question
                parseAskItemLayout.findViewById<TextView>(R.id.rover_point_answer_text).text = askItem.answer
                // The cast holds because the row was inflated with the LinearLayout group as its
                // parent, which gives it LinearLayout params.
                val layoutParams = parseAskItemLayout.layoutParams as LinearLayout.LayoutParams
                // The first row gets a 13dp top margin and later rows 26dp, and only the last row
                // adds a 13dp bottom margin. A single question therefore gets 13dp above and 13dp
                // below.
                if (index == 0) {
                    layoutParams.topMargin = DensityUtils.dp2px(13)
                } else {
                    layoutParams.topMargin = DensityUtils.dp2px(26)
                }
                if (index == operationPointQaList.size - 1) {
                    layoutParams.bottomMargin= DensityUtils.dp2px(13)
                }
                group.addView(parseAskItemLayout)
            }
        }
        // No questions to show: switch to the empty state
        if (operationPointQaList.isNullOrEmpty()) {
            pointAllAskGroupEmpty.setVisible()
            pointAllAskGroup.setGone()
        }
    }

    /**
     * The chip is inflated against labelGroup for its layout params, then added explicitly. Null
     * or blank content adds nothing, so no empty chip appears.
     */
    private fun addLabel(labelGroup: LinearLayout, content: String?) {
        if (StringUtils2.hasText(content)) {
            val labelItemView = LayoutInflater.from(context)
                .inflate(R.layout.rover_point_laberl_info_layout, labelGroup, false)
            labelItemView.findViewById<TextView>(R.id.point_label_info).text = content
            labelGroup.addView(labelItemView)
        }

    }

}
