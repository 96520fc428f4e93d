/*
 * Serializable data holder pairing an optional text field, default null, with an integer type,
 * default 0.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort.model.entity

import java.io.Serializable

data class SortRule(
        val info: String? = null,
        val type: Int =0
):Serializable
