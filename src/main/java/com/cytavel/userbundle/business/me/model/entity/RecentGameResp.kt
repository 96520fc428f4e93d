/*
 * Serializable response for recent games: subscript entries, game grid items and a game center
 * URL.
 */
package com.cytavel.userbundle.business.me.model.entity

import java.io.Serializable

data class RecentGameResp (
    var subScriptList:List<ScriptInfo> = listOf(),
    var gameList:List<GridInfo> = listOf(),
    val gameCenterUrl: String = ""
): Serializable
