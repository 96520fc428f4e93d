/*
 * Serializable record for one home-page popup message, holding its images, text, link, click and
 * view data, and business type codes with an optional detailed list.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity

import java.io.Serializable

data class HomeDialogInfo(
		var homePageImageUrl: String? = null, // 活动弹窗图片
		var title: String? = null, // 标题
		var content: String? = null, // 内容
		var messageName: String? = null, // 消息名称
		var messageGuid: String? = null, // 消息Guid
		var url: String? = null,
		var pureImageUrl: String? = null,
		var canClick: Boolean = false,
		var viewCount: Int = 0,
		var businessConfig: Int = 0, // 业务类型
		var businessConfigDetail: List<Int>? = null // 业务类型详细
) : Serializable {
	companion object {
		const val TYPE_PLATFORM = 1
		const val TYPE_BUSINESS = 2
	}
}
