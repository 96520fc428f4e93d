package com.cytavel.userbundle.business.ThirdAuth.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.cytavel.user.service.services.thirdauth.model.UserThirdAuthInfo

/**
 * 第三方认证结果发送器及 URL 校验工具。
 */
object ThirdAuthResultSender {

	/**
	 * 校验字符串是否为同时带有 scheme 和 host 的 URL。
	 *
	 * @param urlString 入参需要判定的原始字符串
	 * @return true 表示 scheme 和 host 均不为空
	 */
	fun isValidUrl(urlString: String?): Boolean {
		if (TextUtils.isEmpty(urlString)) return false
		val uri = Uri.parse(urlString)
		return !TextUtils.isEmpty(uri.host) && !TextUtils.isEmpty(uri.scheme)
	}

	/**
	 * 判断跳转地址的 host 是否不属于自有域名。
	 *
	 * @param urlString 需要判定的 URL 字符串
	 * @return true 表示 scheme 和 host 均不为空，且 host 不包含自有域名关键字
	 */
	fun isExternalUrl(urlString: String?): Boolean {
		if (TextUtils.isEmpty(urlString)) return false
		val uri = Uri.parse(urlString)

		// scheme 或 host 为空时不视为外部链接
		if (TextUtils.isEmpty(uri.host) || TextUtils.isEmpty(uri.scheme)) return false

		val host = uri.host
		return host != null && !host.contains("cytavel")
	}

	/**
	 * 广播授权结果，接收方需持有与当前包名对应的接收权限。
	 *
	 * @param context 上下文，为空时不发送
	 * @param code 结果码，非空时放入广播
	 * @param message 结果消息，非空时放入广播
	 * @param info 授权用户信息，其中非空的加密字段放入广播
	 */
	fun sendAuthResultBroadcast(
		context: Context?,
		code: Int?,
		message: String?,
		info: UserThirdAuthInfo?
	) {
		if (context == null) return

		val intent = Intent("com.cytavel.third.auth.result").apply {
			code?.let { putExtra("code", it) }
			message?.let { putExtra("message", it) }
			info?.encryptUserInformation?.let { putExtra("encryptUserInformation", it) }
			info?.encryptUserInformationEncode?.let {
				putExtra("encryptUserInformationEncode", it)
			}
		}

		// 根据当前包名选择广播接收权限
		val receiverPermission = if ("com.jingyao.easybike" == context.packageName) {
			"com.cytavel.permission.INNER_RECEIVER"
		} else {
			"${context.packageName}.permission.INNER_RECEIVER"
		}

		context.sendBroadcast(intent, receiverPermission)
	}
}
