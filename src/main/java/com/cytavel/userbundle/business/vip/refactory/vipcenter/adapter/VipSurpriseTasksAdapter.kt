/*
 * Binds surprise task entries to vip_recycler_item_surprise_tasks. convert casts each item to
 * SurpriseTasksEntity, and bindSurpriseTask sets the icon, title, award text and a status button.
 * taskProgress picks one of four looks for the button and decides whether actionTipTv shows a
 * countdown. formatCountdown turns a deadline in epoch milliseconds into a coloured
 * remaining-minutes text, reading the clock at bind time, so the text changes only when the row is
 * bound again. Taps on the button are not handled here: addOnClickListener passes them to the
 * adapter's item-child click listener.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadStrategy
import com.cytavel.publicbundle.util.DateUtils2
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.utils.DelayUtils

/**
 * 首页任务惊喜任务列表适配器
 */
class VipSurpriseTasksAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.vip_recycler_item_surprise_tasks) {
    public override fun convert(helper: BaseViewHolder, item: Any) {
        bindSurpriseTask(helper, item as SurpriseTasksEntity)
    }

    protected fun bindSurpriseTask(helper: BaseViewHolder, item: SurpriseTasksEntity) {
        helper.itemView.apply {
            // Cleared first, so a task without an icon does not show the recycled row's icon.
            findViewById<ImageView>(R.id.missionIv).setImageDrawable(null)
            item.taskIcon?.let {
                findViewById<ImageView>(R.id.missionIv).loadStrategy(ImageRequestConfig.Builder(it)
                    .withScale(Config.SCALE.CIRCLE_CORP)
                    .build())
            }
            findViewById<TextView>(R.id.titleTv).text = item.taskName
            findViewById<TextView>(R.id.growCountTv).text = item.awardDesc
            findViewById<TextView>(R.id.taskStatusTv).text = item.getActionNameWithDefault()
            findViewById<TextView>(R.id.taskStatusTv).isEnabled = item.isTaskClickable()
            // Values 0 to 3 each set the button's text colour and background. Values 0, 1 and 2
            // register taskStatusTv for child clicks, while 3 does not. Values 1 and 2 show a
            // countdown to taskEndDate and pickAwardEndDate respectively.
            when (item.taskProgress) {
                0 -> {
                    findViewById<TextView>(R.id.taskStatusTv).setTextColor(ContextCompat.getColor(mContext, R.color.color_W))
                    findViewById<TextView>(R.id.taskStatusTv).setBackgroundResource(R.drawable.vip_text_surprise_task_status_receive)
                    helper.addOnClickListener(R.id.taskStatusTv)
                    DelayUtils.hide(findViewById<View>(R.id.actionTipTv))
                }
                1 -> {
                    findViewById<TextView>(R.id.taskStatusTv).setTextColor(ContextCompat.getColor(mContext, R.color.user_color_e6b363))
                    findViewById<TextView>(R.id.taskStatusTv).setBackgroundResource(R.drawable.vip_text_surprise_task_status_go)
                    helper.addOnClickListener(R.id.taskStatusTv)
                    DelayUtils.show(findViewById<View>(R.id.actionTipTv))
                    // When taskEndDate is null, the tip is shown with empty text.
                    findViewById<TextView>(R.id.actionTipTv).text = item.taskEndDate?.let {
                        formatCountdown(it.toLong())
                    } ?: ""
                }
                2 -> {
                    findViewById<TextView>(R.id.taskStatusTv).setTextColor(ContextCompat.getColor(mContext, R.color.color_W))
                    findViewById<TextView>(R.id.taskStatusTv).setBackgroundResource(R.drawable.vip_text_surprise_task_status_reward)
                    helper.addOnClickListener(R.id.taskStatusTv)
                    DelayUtils.show(findViewById<View>(R.id.actionTipTv))
                    findViewById<TextView>(R.id.actionTipTv).text = item.pickAwardEndDate?.let {
                        formatCountdown(it.toLong())
                    } ?: ""
                }
                3 -> {
                    findViewById<TextView>(R.id.taskStatusTv).setTextColor(ContextCompat.getColor(mContext, R.color.color_b2b2b8))
                    findViewById<TextView>(R.id.taskStatusTv).setBackgroundResource(R.drawable.vip_text_surprise_task_status_finish)
                    DelayUtils.hide(findViewById<View>(R.id.actionTipTv))
                }
            }
        }
    }

    /**
     * countDownMilliseconds is an absolute time compared with System.currentTimeMillis(), not a
     * duration.
     */
    private fun formatCountdown(countDownMilliseconds: Long): SpannableString {
        val currentTimeMillis = System.currentTimeMillis()
        // A deadline that has already passed returns the fixed text 任务已经失效 without a colour span.
        // A deadline equal to the current time falls through to the else branch.
        if (currentTimeMillis > countDownMilliseconds) {
            return SpannableString("任务已经失效")
        } else {
            // The remaining time is truncated to whole minutes and raised to 1 when under a
            // minute. For example, 150000 ms left gives 150 s and then 2 minutes; 30000 ms left
            // gives 0, which is shown as 1.
            val timeTips = DateUtils2.formatMinutes(
                if (((countDownMilliseconds - currentTimeMillis) / 1000 / 60) == 0L)
                    1L
                else
                    ((countDownMilliseconds - currentTimeMillis) / 1000 / 60)
            )
            val result = SpannableString("还剩${timeTips}失效")
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.user_color_ff5b38))
            // Only the minutes text formatted by DateUtils2 is coloured. With
            // SPAN_INCLUSIVE_EXCLUSIVE, text inserted at its start would take the colour, but text
            // appended after it would not.
            result.setSpan(colorSpan, result.indexOf(timeTips), result.indexOf(timeTips) + timeTips.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            return result
        }
    }
}
