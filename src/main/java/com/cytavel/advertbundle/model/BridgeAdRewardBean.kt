/*
 * Mutable holder for reward advert data: a timeout, page name and source, ad unit details, and
 * extra display data such as reward counts and a list of sign-in days. Every field is nullable and
 * starts null, so readers must handle each level being absent.
 */
package com.cytavel.advertbundle.model

class BridgeAdRewardBean {

    var timeout: String? = null
    var pageName: String? = null
    var adsource: String? = null
    var adsInfo: AdsInfo? = null
    var otherInfo: OtherInfo? = null

    class AdsInfo {
        var adUnitId: String? = null
        var business_line: String? = null
        var sceneNameEn: String? = null
        var subSceneNameEn: String? = null
        var rewardCount: String? = null
        var taskCode: String? = null
        var rewardTime: Int? = null
    }

    class OtherInfo {
        var data: DataItem? = null
        var signInData: List<SignInDataItem>? = null

        class SignInDataItem {
            var signInStatus: Int? = null
            var receiveStatus: Int? = null
            var dayIndex: Int? = null
            var cycleIndex: Int? = null
            var worth: Int? = null
            /**
             * Elements are typed Any, so readers have to check or cast each one.
             */
            var winningGuid: List<Any>? = null
            var num: Int? = null
        }

        class DataItem {
            var rewardCount: String? = null
            var nextRewardCount: String? = null
            var animated: Boolean? = null
            @JvmField
            var isTotalReward: Boolean? = null
            @JvmField
            var isEnd: Boolean? = null
        }
    }
}
