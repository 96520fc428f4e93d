/*
 * Holds one optional action URL, null by default.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

data class ActionEntity(val url: String? = null)
