/*
 * Binds growth-score records into rows showing the task name, completion date and points gained.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.htmltext.DateFormatter
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.MissionScoreEntity
import kotlinx.android.synthetic.main.vip_recycler_item_score.view.*

class ScoreAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.vip_recycler_item_score) {

	override fun convert(helper: BaseViewHolder, any: Any) {
		// Items are typed Any, but each must be a MissionScoreEntity or the cast throws.
		bindScore(helper, any as MissionScoreEntity)
	}

	protected fun bindScore(helper: BaseViewHolder, item: MissionScoreEntity) = with(helper.itemView) {
		missionTv.text = item.taskName
		// The date uses the yyyy.MM.dd pattern, and points get a leading plus sign, so 20 shows as
		// +20.
		dateTv.text = DateFormatter.formatDate(item.completeDate, "yyyy.MM.dd")
		scoreTv.text = "+${item.point}"
	}
}
