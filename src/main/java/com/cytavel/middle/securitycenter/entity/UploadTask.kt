/*
 * Immutable order id and stop flag, with a mutable nullable upload id.
 */
package com.cytavel.middle.securitycenter.entity

data class UploadTask(val orderId: String?,
                      var checkUploadId: Long?,
                      val byStopAction: Boolean)
