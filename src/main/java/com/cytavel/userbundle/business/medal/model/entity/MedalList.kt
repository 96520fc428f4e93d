/*
 * Serializable data class pairing one user's profile fields and medal count with two nullable
 * Medal lists; every field has a default.
 */
package com.cytavel.userbundle.business.medal.model.entity

import java.io.Serializable

data class MedalList(
  var userNewId: String? = null,
  var medalNum: Int = 0,
  var headImgUrl: String? = null,
  var nickName: String? = null,
  var onceMedalList: ArrayList<Medal>? = null,
  var multiMedalList: ArrayList<Medal>? = null
) : Serializable
