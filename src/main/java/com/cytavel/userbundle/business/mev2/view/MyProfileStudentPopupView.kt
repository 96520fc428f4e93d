package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.userbundle.business.mev2.model.MyProfileStudentCenterEntity
import com.cytavel.userbundle.business.mev2.ubt.StudentIconTracker

/**
 * The bubble under the student-centre entry of the profile card: its title and highlighted text;
 * it closes itself after [SHOW_MILLIS], and a tap opens the student centre. It lies over the next
 * row of the list, so [MePageRecyclerView] hands it the taps that land on it ([clickEvent]).
 */
class MyProfileStudentPopupView(context: Context) : LinearLayout(context) {

    companion object {
        const val TAG = "student_center_popup_view_tag"
        const val SHOW_MILLIS = 5000L
    }

    private val titleTv = TextView(context).apply { setTextColor(Color.WHITE); textSize = 12f }
    private val highlightTv = TextView(context).apply { setTextColor(Color.parseColor("#FFE14B")); textSize = 12f }
    private var entity: MyProfileStudentCenterEntity? = null
    private val hideRunnable = Runnable { hideView() }

    init {
        tag = TAG
        orientation = HORIZONTAL
        val pad = DensityUtils.dp2px(context, 8f)
        setPadding(pad, pad / 2, pad, pad / 2)
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#CC000000"))
            cornerRadius = pad.toFloat()
        }
        addView(titleTv)
        addView(highlightTv)
        setOnClickListener { open() }
    }

    fun initData(data: MyProfileStudentCenterEntity?) {
        entity = data
        titleTv.text = data?.bubbleTitle
        highlightTv.text = data?.bubbleHighlight
    }

    fun startCountdown() {
        visibility = VISIBLE
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, SHOW_MILLIS)
    }

    fun hideView() {
        removeCallbacks(hideRunnable)
        visibility = GONE
    }

    /** A touch the list took for this bubble: the press opens the page. */
    fun clickEvent(e: MotionEvent?) {
        if (e?.action == MotionEvent.ACTION_DOWN) open()
    }

    private fun open() {
        val url = entity?.jumpUrl
        if (!url.isNullOrBlank()) {
            UrlRouter.with(context).route(url).go()
        }
        StudentIconTracker.clickStudentIconStatus(entity?.authStatus)
        hideView()
    }
}
