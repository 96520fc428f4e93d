/*
 * Binds daily task entries to the vip_recycler_item_daily_tasks row. convert casts each item to
 * DailyTasksEntity and passes it to bindTask. bindTask sets the icon, title, award text, an
 * optional completed/needed progress line and a status button. Every view is reset or overwritten
 * on each bind, because rows are recycled and would otherwise keep the previous task's values.
 * Tapping the status button logs a click event through UbtTracker and then opens the task's
 * androidActionUrl through ActionRouter.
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
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadStrategy
import com.cytavel.userbundle.business.vip.refactory.vipcenter.htmltext.ActionRouter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import com.cytavel.userbundle.utils.DelayUtils

/**
 * 首页会员成长任务列表适配器
 */
class VipDailyTasksAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.vip_recycler_item_daily_tasks) {
    public override fun convert(helper: BaseViewHolder, item: Any) {
        bindTask(helper, item as DailyTasksEntity)
    }

    protected fun bindTask(helper: BaseViewHolder, item: DailyTasksEntity) {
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
            // isShowProgress chooses between a coloured count in progressTv and an empty, hidden
            // progressTv. The else branch clears the text so a recycled row cannot show an older
            // task's count.
            if (item.isShowProgress()) {
                DelayUtils.show(findViewById<View>(R.id.progressTv))
                val spannable= SpannableString("${item.completeNum}/${item.needNum}")
                val colorSpan = ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.user_color_d8903c))
                // The completed count, the text before "/", gets the colour. In "3/5" that is
                // "3"; in "12/20" it is "12".
                spannable.setSpan(colorSpan,0,"${item.completeNum}".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.progressTv).text = spannable
            } else {
                DelayUtils.hide(findViewById<View>(R.id.progressTv))
                findViewById<TextView>(R.id.progressTv).text = ""
            }
            findViewById<TextView>(R.id.taskStatusTv).text = item.getActionNameWithDefault()
            // A disabled TextView does not perform clicks, so the listener set below runs only
            // while isTaskClickable returns true.
            findViewById<TextView>(R.id.taskStatusTv).isEnabled = item.isTaskClickable()
            findViewById<TextView>(R.id.taskStatusTv).setOnClickListener {
                UbtTracker.getInstance().track(ClickButtonEvent("平台","APP_我的_会员中心首页新","APP_我的_会员中心首页新_成长任务去完成")
                    .apply { putBusinessInfo("任务类型",item.actionName) })
                // Here it is the clicked View from the outer listener, since the URL is named url.
                // The event above is tracked even when androidActionUrl is null and no routing
                // happens.
                item.androidActionUrl?.let { url-> ActionRouter.route(it.context,url) }
            }
        }
    }
}
