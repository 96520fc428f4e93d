/*
 * A serializable data class for one finance entry. Every property has a default, so it can be
 * built with no arguments, and equality compares all eleven properties.
 */
package com.cytavel.userbundle.business.wallet.home.model.entity

import java.io.Serializable

data class FinanceAssertInfo(
    var title: String? = "",
    var icon: String? = "",
    var url: String? = "",
    var markRed: String? = "",
    var subScript: String? = "",
    var subTitle: String? = "",
    var columnId: String? = "",
    var status: Boolean = false,//开通状态，true-已开通，false-未开通
    var creditAmount: String? = "",//信用额度
    var viceTitle: String? = "",//副数字内容
    val iconPath: String? = ""//图标路径
) :Serializable
