/*
 * Describes one banner view by business type, DSL URL or data, code, message type and position, as
 * a serializable record whose equality ignores the position.
 */
package com.cytavel.vehicle.ui.magicbanner.model

import java.io.Serializable

data class MagicViewInfo(
    var businessType: String? = null,
    var dslUrl: String? = null,
    var dslInfo: DslData? = null,
    var magicCode: Int? = 0,
    var msgType: String? = null,
    var index: Int = 0): Serializable
{
  // Compares every constructor property except index, so two entries at different positions with
  // the same content count as equal.
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MagicViewInfo) return false

    if (businessType != other.businessType) return false
    if (dslUrl != other.dslUrl) return false
    if (dslInfo != other.dslInfo) return false
    if (magicCode != other.magicCode) return false
    if (msgType != other.msgType) return false

    return true
  }

  override fun hashCode(): Int {
    var result = businessType?.hashCode() ?: 0
    result = 31 * result + (dslUrl?.hashCode() ?: 0)
    result = 31 * result + (dslInfo?.hashCode() ?: 0)
    // A null magicCode adds 0 here, the same as a magicCode of 0.
    result = 31 * result + (magicCode ?: 0)
    result = 31 * result + (msgType?.hashCode() ?: 0)
    return result
  }
}
