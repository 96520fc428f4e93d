package com.cytavel.userbundle.business.unreadmessage.adapter

import android.view.ViewGroup
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessagesInfo
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection
import com.hello.rover.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The message history list: section headers and message rows. A tap on a row opens its message,
 * the delete button past its right edge deletes it; a survey row shows the survey's view.
 */
class ReadMsgAdapter(layoutResId: Int, sectionHeadResId: Int, data: List<ReadSection>?) :
    BaseSectionQuickAdapter<ReadSection, BaseViewHolder>(layoutResId, sectionHeadResId, data) {

    fun interface MessageListener {
        fun onMessage(info: MessagesInfo?)
    }

    private var contentClickListener: MessageListener? = null
    private var deleteClickListener: MessageListener? = null

    fun setContentClickListener(listener: MessageListener?) {
        contentClickListener = listener
    }

    fun setDeleteClickListener(listener: MessageListener?) {
        deleteClickListener = listener
    }

    override fun convertHead(helper: BaseViewHolder, item: ReadSection) {
        helper.setText(R.id.read_msg_section_tv, item.header)
    }

    override fun convert(helper: BaseViewHolder, item: ReadSection) {
        val info = item.messagesInfo ?: return
        val npsBox = helper.getView<FrameLayout>(R.id.read_msg_nps_fl)
        npsBox.removeAllViews()
        val survey = info.templateView?.view
        if (info.isNps && survey != null) {
            (survey.parent as? ViewGroup)?.removeView(survey)
            npsBox.addView(survey)
        }
        helper.setGone(R.id.read_msg_nps_fl, info.isNps)
            .setGone(R.id.read_msg_title_tv, !info.isNps)
            .setGone(R.id.read_msg_content_tv, !info.isNps)
            .setGone(R.id.read_msg_time_tv, !info.isNps)
            .setText(R.id.read_msg_title_tv, info.msgTitle ?: "")
            .setText(R.id.read_msg_content_tv, info.msgContent ?: "")
            .setText(R.id.read_msg_time_tv, if (info.createDate > 0) TIME.format(Date(info.createDate)) else "")
            .setGone(R.id.read_msg_line, !info.hideLine)
            .setOnClickListener(R.id.read_msg_content_ll) { contentClickListener?.onMessage(info) }
            .setOnClickListener(R.id.read_msg_delete_tv) { deleteClickListener?.onMessage(info) }
    }

    private companion object {
        val TIME = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    }
}
