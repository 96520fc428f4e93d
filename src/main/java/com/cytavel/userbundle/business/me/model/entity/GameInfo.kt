/*
 * Carries three nullable strings, each defaulting to empty, in a serializable data class.
 */
package com.cytavel.userbundle.business.me.model.entity

import java.io.Serializable

data class GameInfo(var youHyouCText: String? = "",
                    var youHyouCUrl: String? = "",
                    var youHyouCIcon: String? = "") : Serializable
