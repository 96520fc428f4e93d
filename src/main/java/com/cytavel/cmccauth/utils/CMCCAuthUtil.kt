/*
 * Maps the operatortype field of AuthnHelper's network-type JSON to platform labels. Each function
 * gets its own AuthnHelper from the application context. Each returns null when the field is empty
 * or is not "1", "2" or "3".
 */
package com.cytavel.cmccauth.utils

import android.content.Context
import com.cmic.sso.sdk.auth.AuthnHelper

class CMCCAuthUtil {

    companion object {

        /**
         * 移动返回 CMCC，联通/电信返回 MOBTECH，其余返回 null
         */
        @JvmStatic
        fun getQuickLoginPlatformType(context: Context): String?{
            val operatortype = AuthnHelper.getInstance(context.applicationContext)
                    .getNetworkType(context).optString("operatortype")
            // optString yields an empty string for an absent field, so missing data falls through
            // to the null return.
            if (operatortype.isNotEmpty()) {
                when(operatortype) {
                    "1" -> return "CMCC"
                    "2", "3" -> return "MOBTECH"
                }
            }
            return null
        }
        /**
         * 移动返回 CM，联通返回 CU，电信返回 CT，其余返回 null
         */
        @JvmStatic
        fun getPlatformType(context: Context): String? {
            val operatortype = AuthnHelper.getInstance(context.applicationContext)
                    .getNetworkType(context).optString("operatortype")
            if (operatortype.isNotEmpty()) {
                when(operatortype) {
                    "1"-> return "CM"
                    "2"-> return "CU"
                    "3"-> return "CT"
                }
            }
            return null
        }
    }
}
