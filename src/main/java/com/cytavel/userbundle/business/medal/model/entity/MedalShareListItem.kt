/*
 * Mutable string fields for one shared medal: icon, name, id, date, rank and share text, each
 * starting empty.
 */
package com.cytavel.userbundle.business.medal.model.entity

class MedalShareListItem {
  var medalIcon: String = ""
  var medalName: String = ""
  var medalId: String = ""
  var medalDate: String = ""
  var medalRank: String = ""
  var shareDesc: String = ""
}
