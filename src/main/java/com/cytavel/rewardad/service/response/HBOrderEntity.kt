/*
 * Order with an advert type and code; valid only when the order number and code are non-blank and
 * the type maps to a known SDKType.
 */
package com.cytavel.rewardad.service.response

import com.cytavel.rewardad.configs.module.SDKType

class HBOrderEntity {

    var orderNo: String? = ""

    var advertType: Int = -1

    var advertCode: String? = ""

    fun parseSDKType(): SDKType {
        return SDKType.fromType(advertType)
    }

    private fun advertIsValid() = !advertCode.isNullOrBlank() && !SDKType.isUnknown(parseSDKType())

    fun isValid(): Boolean = !orderNo.isNullOrBlank() && advertIsValid()

}
