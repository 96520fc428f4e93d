/*
 * Guid and name pair held in the template's three reason lists.
 */
package com.rentatix.sinan.nps.engine.network.model

internal class ReasonInfo {
  lateinit var guid: String
  lateinit var name: String
}
