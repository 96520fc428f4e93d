/*
 * Ranking row of user id, nickname, rank and medal count, all read-only strings starting empty.
 */
package com.cytavel.userbundle.business.medal.model.entity

class MedalRankingListItem {
  val userNewId: String = ""
  val userNickName: String = ""
  val rank: String = ""
  val medalNum: String = ""
}
