/*
 * Serializable wrapper for the home-page popup messages and push messages lists.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity

import java.io.Serializable

data class HomePageBean(
		var homePageMessage: List<HomeDialogInfo>? = null,
		var homePagePush: List<HomePushInfo>? = null // 首页消息推送
) : Serializable
