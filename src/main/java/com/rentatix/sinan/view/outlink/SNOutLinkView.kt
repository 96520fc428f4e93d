package com.rentatix.sinan.view.outlink

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.rentatix.sinan.engine.EventDispatcher
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.outlink.model.SNOutLinkBean

/**
 * The NPS out-link template: its title and content (the invitation to the survey page).
 * A tap is handed to the host's event listener as a "click" event with the survey's keys.
 */
class SNOutLinkView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), TemplateView {

    private val titleView = TextView(context)
    private val contentView = TextView(context)
    private var dispatcher: EventDispatcher? = null
    private var bean: SNOutLinkBean? = null

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(contentView)
        setOnClickListener {
            val data = bean ?: return@setOnClickListener
            dispatcher?.dispatchEvent(
                mapOf(
                    "event" to "click",
                    "templateKey" to data.templateKey,
                    "surveyGuid" to data.surveyGuid,
                    "eventKey" to data.eventKey
                )
            )
        }
    }

    fun setOutLinkData(bean: SNOutLinkBean) {
        this.bean = bean
        titleView.text = bean.title
        contentView.text = bean.content
    }

    override fun getView(): View = this

    override fun setOnTemplateEventListener(listener: EventDispatcher?) {
        dispatcher = listener
    }

    override fun show() {
        visibility = View.VISIBLE
    }

    override fun hide() {
        visibility = View.GONE
    }
}
