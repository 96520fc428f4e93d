/*
 * Carries a user's account status, certification and free-deposit state as a Serializable object;
 * its helper checks pair a free-deposit type with a positive day count, or match the status
 * against the freeze codes below.
 */
package com.cytavel.platform.accountinfo.useraccount.model

import java.io.Serializable

class UserAccountInfo : Serializable {
    var accountStatus = 0
    var certStatus = 0
    var inFreeDeptType = 0
    var surplusFreeDepDay = 0
    val inFreeApplyCarType: List<Int>? = null
    val privilegeToastType = 0
    var bikeOccupyWarnType = 0
    var bikeOccupyWarn: String? = null
    val freezeReturnFault = false

    /**
     * Needs both type 4 and days left: type 4 with surplusFreeDepDay 0 gives false.
     */
    fun isZMXYAvailable(): Boolean {
        return inFreeDeptType == TYPE_FREEDEPOSIT_ZMXY && surplusFreeDepDay > 0
    }

    /**
     * Same rule for type 7; a negative day count also gives false.
     */
    fun isNewStudentFreeDeposit(): Boolean {
        return inFreeDeptType == TYPE_FREEDEPOSIT_STUDENT_NEW && surplusFreeDepDay > 0
    }

    /**
     * Same rule for type 8.
     */
    fun isWithoutPayFreeDeposit(): Boolean {
        return inFreeDeptType == TYPE_FREEDEPOSIT_0_YUAN && surplusFreeDepDay > 0
    }

    /**
     * Both -3 and -4 count as frozen; refunding (-2) and not-activated (-1) do not.
     */
    fun isAccountFreeze(): Boolean {
        return accountStatus == ACCOUNT_STATUS_FREEZE || accountStatus == ACCOUNT_STATUS_ALLFREEZE
    }

    companion object {
        //普通押金
        var TYPE_FREEDEPOSIT_NO = 0
        //兑换免押
        var TYPE_FREEDEPOSIT_NORMAL = 1
        //中老年免押
        var TYPE_FREEDEPOSIT_MIDDLEOLD = 2
        //青少年免押
        var TYPE_FREEDEPOSIT_YOUNG = 3
        //芝麻信用免押
        var TYPE_FREEDEPOSIT_ZMXY = 4
        //本科生免押
        var TYPE_FREEDEPOSIT_UNDERGRADUATE = 5
        //电单车兑换免押
        var TYPE_FREEDEPOSIT_BUYCARD = 6
        //新学生免押
        var TYPE_FREEDEPOSIT_STUDENT_NEW = 7

//        0元免押
        var TYPE_FREEDEPOSIT_0_YUAN = 8

        /**
         * UserAccountLoader clears the deposit preference for this status too, since it only
         * spares -2 and -1.
         */
        val ACCOUNT_STATUS_ALLFREEZE = -4

        //帐户冻结
        val ACCOUNT_STATUS_FREEZE = -3

        //退款中
        val ACCOUNT_STATUS_REFUND = -2

        //未激活
        val ACCOUNT_STATUS_NOACTIVATE = -1

        //已激活
        val ACCOUNT_STATUS_ACTIVE = 0

        //未实名
        val ACCOUNT_STATUS_NOAUTONYM = 1

        //实名审核中
        val ACCOUNT_STATUS_GOING_AUTONYM = 2

        //实名审核不通过
        val ACCOUNT_STATUS_AUTONYM_FAIL = 3

        //未实名
        val CERTSTATUS_NOAUTONYM = 0

        //已实名
        val CERTSTATUS_AUTONYM_SUCCESS = 1

        val DEPOSIT_VERSION_SECOND = 2
    }
}
