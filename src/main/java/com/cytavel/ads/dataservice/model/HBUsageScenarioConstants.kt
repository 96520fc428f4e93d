/*
 * Collects the string identifiers for ad usage scenes, grouped into feed ads, reward-video pages
 * and a home banner. Each is a const val, so every use site inlines the literal string. Changing a
 * value therefore takes effect only in code compiled after the change.
 */
package com.cytavel.ads.dataservice.model

object HBUsageScenarioConstants {

    //--------------------------------------------- 信息流广告 start ---------------------------------------------

    // 朋友圈
    /** 朋友圈Feed流广告 */
    const val SCENE_MOMENT_FEED_ADS = "community_feeds"
    /** 朋友圈Feed流有关注房间广告 */
    const val SCENE_MOMENT_FEED_ADS_LIVE = "community_feeds_live"
    /** 朋友圈Feed流广告 */
    const val SCENE_MOMENT_FEED_ADS_NEW = "community_feeds_new"

    // 直播间
    const val SCENE_CAT_LIVE_ADS = "jm_fs_feeds"

    //--------------------------------------------- 信息流广告 end ---------------------------------------------


    //--------------------------------------------- 激励视频 start ---------------------------------------------

    //---signinPage---
    /** 签到页-视频完成-Banner */
    const val SCENE_REWARD_SIGNIN_BANNER = "reward_signin_banner"

    //---rewardPage---
    /** 激励视频兜底页面 */
    const val SCENE_REWARD_FALLBACK_PAGE = "reward_video_fallback"
    /** 激励视频结果页-视频完成-Banner */
    const val SCENE_REWARD_RESULT_BANNER = "reward_result_banner"
    /** 激励视频结果页-视频完成-Banner，带下一步 */
    const val SCENE_REWARD_RESULT_BANNER_WITHNEXT = "reward_result_banner_withNext"

    //--------------------------------------------- 激励视频 end ---------------------------------------------


    /** 首页banner广告位 */
    const val SCENE_HOME_BANNER_ADS = "home_banner_adv_ads"

}
