/*
 * Holds a user id and a rank as read-only strings that start empty.
 */
package com.cytavel.userbundle.business.medal.model.entity

class MedalRankingInfo {
  val userNewId: String = ""
  val rank: String = ""
}
