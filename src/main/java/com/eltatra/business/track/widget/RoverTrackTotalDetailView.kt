/*
 * Fills an already-inflated summary layout for one track with an HTML description, a toggle that
 * expands or clips that description, and one row per track segment whose tap reports that
 * segment's description. initData finds its children on this view, so the layout holding those ids
 * must be in place before it is called. Each call appends a new set of rows without removing the
 * earlier ones.
 */
package com.eltatra.business.track.widget

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.ads.ext.invisible
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.vehicle.ui.utils.DensityUtils
import com.eltatra.business.repo.model.entity.track.RoverTrackItem
import com.eltatra.business.repo.model.entity.track.RoverTrackPointRelationItem
import com.eltatra.business.repo.model.entity.track.RoverTrackSegmentItem
import com.eltatra.support.scope.cache.FileCacheManager

/**
 * 内容汇总信息页面
 *
 */
class RoverTrackTotalDetailView : ScrollView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    )

    fun initData(data: RoverTrackItem, clickCall: (String) -> Unit) {
        val totalDescView = findViewById<TextView>(R.id.track_total_desc)
        when {
            // The inline description wins; the URL is only used when it is null or empty, and with
            // neither present the text view is left unchanged.
            data.operationDesc.isNullOrEmpty() -> {
                if (StringUtils2.isNotEmpty(data.operationDescUrl)) {
                    val operationDescUrl = data.operationDescUrl!!
                    // The file is fetched through the file cache, and the text is applied later in
                    // the callback rather than during initData.
                    FileCacheManager.getInstance().loadFile(operationDescUrl) { _, file ->
                        if (file.exists()) {
                            // Text is set only when the cached file exists, so a failed load
                            // leaves the previous text in place.
                            totalDescView.text = Html.fromHtml(file.readText())
                        }
                    }
                }
            }

            else -> {
                totalDescView.text = Html.fromHtml(data.operationDesc)
            }
        }
        val expandGroup = this.findViewById<View>(R.id.track_total_desc_group)
        val expandGroupEntry = this.findViewById<View>(R.id.track_expand_group)
        val expandGroupText = this.findViewById<TextView>(R.id.track_expand_text)
        // The label's current text is the toggle state: 展开 opens to full content height, 关闭 clips
        // back to 150 dp, and any other label makes the click do nothing.
        expandGroupEntry?.setOnClickListener {
            if (expandGroupText.text == "展开") {
                expandGroupText.text = "关闭"
                expandGroup?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                expandGroup?.requestLayout()
            } else if (expandGroupText.text == "关闭") {
                expandGroupText.text = "展开"
                expandGroup?.layoutParams?.height = DensityUtils.dp2px(150)
                expandGroup?.requestLayout()
            }
        }

        val groupEntry = this.findViewById<LinearLayout>(R.id.track_total_detail_group)
        data.trackSegmentList?.forEachIndexed { index, segment ->
            val segItemView = LayoutInflater.from(context)
                .inflate(R.layout.rover_track_simple_entry_item, groupEntry, false)
            val topLineView = segItemView.findViewById<View>(R.id.track_simle_entry_top_line)
            // Only the first row hides its top connector line, so the chain starts without a line
            // above it.
            if (index == 0) {
                topLineView.invisible()
            }
            val segNameView = segItemView.findViewById<TextView>(R.id.track_simple_name)
            val segDescView = segItemView.findViewById<TextView>(R.id.track_simple_desc)
            segNameView.text = segment.segmentDesc
            var lineStr = ""
            var split = ""
            // Joins point names with hyphens; for example, points A, B and C give A-B-C, and a
            // segment with no relation list gets an empty description.
            segment.trackPointRelationList?.forEach {
                lineStr += split + it.operationPoint?.name
                split = "-"
            }
            segDescView.text = lineStr
            groupEntry.addView(segItemView)
            // The row has already been added, so a missing entry layout only leaves that row
            // without a click handler and does not drop it.
            val entryLay =
                segItemView.findViewById<ViewGroup>(R.id.track_simple_entry_layout) ?: return@forEachIndexed
            entryLay.setOnClickListener {
                clickCall(segment.segmentDesc ?: "")
            }
        }
    }

}
