/*
 * Maps the SIM card's operator to carrier identifiers for quick login. getPlatformCode reads
 * TelephonyManager.simOperator, matches it against fixed code lists, and yields "1", "2", "3" or
 * null. Each of the three public functions turns that code into its own naming scheme. For an
 * unrecognised carrier they give null or an empty string.
 */
package com.cytavel.mobtechauth.utils

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager

class MobTechAuthUtil {

    companion object {
//电信
        private const val OPERATOR_CODE_CTCC = "3"
//联通
        private const val OPERATOR_CODE_CUCC = "2"
//移动
        private const val OPERATOR_CODE_CMCC = "1"

        /**
         * mobtech与sdkType适配
         */
        @JvmStatic
        fun getQuickLoginPlatformSdkType(context: Context): String? = when (getPlatformCode(context)) {
            // Only code "1" gets its own SDK type; "2" and "3" both map to "MOBTECH".
            OPERATOR_CODE_CMCC -> "CMCC"
            OPERATOR_CODE_CUCC -> "MOBTECH"
            OPERATOR_CODE_CTCC -> "MOBTECH"
            else -> null
        }

        /**
         * 移动CMCC 联通CUCC 电信CTCC
         * */
        @JvmStatic
        fun getQuickLoginPlatformOperatorType(context: Context):String = when (getPlatformCode(context)) {
            OPERATOR_CODE_CMCC -> "CMCC"
            OPERATOR_CODE_CUCC -> "CUCC"
            OPERATOR_CODE_CTCC -> "CTCC"
            else -> ""
        }

       /**
        * MobTechServiceProvider.init skips all SDK setup when this returns null.
        */
       @JvmStatic
       fun getPlatformType(context: Context):String? = when (getPlatformCode(context)) {
            OPERATOR_CODE_CMCC -> "CM"
            OPERATOR_CODE_CUCC -> "CU"
            OPERATOR_CODE_CTCC -> "CT"
            else -> null
        }


        /**
         * 根据SIM卡运营商返回运营商代码，无法识别时返回null
         */
        @SuppressLint("MissingPermission")
        private fun getPlatformCode(context: Context):String? {
            // Any Throwable from the lookup becomes null, which callers cannot tell apart from an
            // unknown carrier.
            return try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // A null or unmatched operator string falls through to else and gives null.
                val simOperator = tm.simOperator ?: ""
                when (simOperator) {
                    "46000", "46002", "46004", "46007" -> OPERATOR_CODE_CMCC
                    "46001", "46006", "46009" -> OPERATOR_CODE_CUCC
                    "46003", "46005", "46011" -> OPERATOR_CODE_CTCC
                    else -> null
                }
            } catch (th: Throwable) {
                null
            }
        }

    }
}
