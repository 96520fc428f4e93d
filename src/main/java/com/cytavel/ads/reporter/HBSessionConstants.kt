/*
 * Names the string keys and values that session nodes write into their bus info maps, grouped by
 * flow: reward ads, third-party platform calls, splash and alert. HBSessionManager merges every
 * node's map into one flat map before reporting. So if two nodes of one session write the same
 * key, only the later node's value is reported.
 */
package com.cytavel.ads.reporter

object HBSessionConstants {

    // ================= 常量值 =================
    const val VALUE_ads_type_reward = "1"
    /**
     * Ad type values are written under KEY_ads_type; HBRewardAdSession writes
     * VALUE_ads_type_reward there.
     */
    const val VALUE_ads_type_splash = "2"
    const val VALUE_ads_type_insert = "3"

    const val VALUE_ads_type_click_eye = "201"
    const val VALUE_ads_type_promotion = "101"

    /**
     * Alert values are strings, like the other bus info values, since bus info maps hold only
     * strings.
     */
    const val VALUE_single_alert = "1"
    const val VALUE_multi_alert = "2"
    const val VALUE_third_alert = "3"

    /**
     * These are Ints; HBRewardAdSession stores its loadType under KEY_ads_load_type through
     * toString, so 1 is reported as "1".
     */
    const val VALUE_load = 0
    const val VALUE_preload = 1

    // ================= ADS 环节 =================
    const val KEY_ads_type = "ads_type"                                   // ads类型
    const val KEY_ads_impid = "ads_impid"                                 // impid
    /**
     * The start node writes "0" here; in the merged report a failure node replaces it with the
     * failure code.
     */
    const val KEY_ads_code = "ads_code"                                    // 错误码
    const val KEY_ads_message = "ads_message"                              // 错误信息

    const val KEY_ads_session = "ads_session"                             // 当前ads会话id，用于关联页面或上层
    const val KEY_ads_extra_message = "ads_extra_message"                 // 用于补充信息

    const val KEY_ads_from_pageid = "ads_from_pageid"                     // loadReward 来的页面id
    /**
     * Written by HBRewardAdSession.endSession as the end node time minus the start node time, in
     * milliseconds.
     */
    const val KEY_ads_total_during = "ads_total_during"                     // 从开始加载到成功/失败总共耗时

    const val KEY_ads_load_type = "ads_load_type"                          // 加载方式（load / preLoad）

    // ADS Start Load
    const val KEY_promotion_start_load_time = "promotion_ads_start_load_time"
    /**
     * Holds the start node's wall clock time in milliseconds, written by recordTime when given
     * this key.
     */
    const val KEY_ads_reward_ads_start_load_time = "ads_reward_ads_start_load_time"
    const val KEY_ads_click_eye_start_load_time = "ads_click_eye_start_time"

    // ADS Load Success
    const val KEY_ads_reward_ads_load_success_time = "ads_reward_ads_load_success_time"
    const val KEY_ads_reward_ads_load_failed_time = "ads_reward_ads_load_failed_time"
    /**
     * Runs from the start node to the doLoadAdsSuccess node; it is left out when the clock moved
     * backwards, since calcDuration then gives -1.
     */
    const val KEY_ads_reward_ads_load_success_duration = "ads_reward_ads_load_success_duration"    // start to load ads success
    const val KEY_main_ads_impid = "main_ads_impid"
    const val KEY_main_ads_code = "main_ads_code"
    const val KEY_main_ads_msg = "main_ads_message"
    const val KEY_second_ads_impid = "second_ads_impid"
    const val KEY_second_ads_code = "second_ads_code"
    const val KEY_second_ads_msg = "second_ads_message"

    // ================= 第三方广告 环节 =================
    // Third Calling
    const val KEY_ads_reward_load_start_time = "ads_reward_load_start_time"                        // 调用广告平台的 loadReward


    const val KEY_ads_reward_load_success_time = "ads_reward_load_success_time"                    // 第三方广告加载成功
    const val KEY_ads_reward_load_failed_time = "ads_reward_load_failed_time"                        // 第三方广告加载失败
    /**
     * Runs from the node appended just before the reward success node, not from the start node.
     */
    const val KEY_ads_reward_load_success_duration = "ads_reward_load_success_duration"            // 第三方广告加载成功耗时

    /**
     * Carries the wait time as the caller passes it, converted to a string.
     */
    const val KEY_ads_reward_fallback_success_duration = "ads_reward_fallback_success_duration"
    /**
     * Holds the unit id passed to reportFallbackLastAdUnitId; a second call's value replaces the
     * first in the merged report.
     */
    const val KEY_ads_reward_fallback_adUnitId = "ads_reward_fallback_adUnitId"


    // ================= Splash  =================
    // 等待
    const val KEY_splash_start_wait_time = "splash_start_wait_time"
    const val KEY_splash_end_wait_time = "splash_end_wait_time"
    const val KEY_splash_wait_duration = "splash_wait_duration"
    // 请求
    const val KEY_splash_start_load_time = "splash_start_load_time"
    const val KEY_splash_load_success_time = "splash_load_success_time"
    const val KEY_splash_request_failed_time = "splash_request_failed_time"
    const val KEY_splash_load_success_duration = "splash_load_success_duration"
    // 数据校验
    const val KEY_splash_start_check_first_time = "splash_start_check_first_time"
    const val KEY_splash_check_first_success_time = "splash_check_first_success_time"
    const val KEY_splash_check_first_success_duration = "splash_check_first_success_duration"
    const val KEY_splash_start_check_other_time = "splash_start_check_other_time"
    const val KEY_splash_check_other_success_duration = "splash_check_other_success_duration"
    const val KEY_splash_check_other_success_time = "splash_check_other_success_time"
    const val KEY_splash_check_data_valid_failed = "splash_check_data_valid_failed_time"

    const val KEY_splash_start_render = "splash_start_render"
    const val KEY_splash_render_duration = "splash_render_duration"
    const val KEY_splash_render_success = "splash_render_success"
    const val KEY_splash_render_failed = "splash_render_failed"

    const val Key_splash_third_success_time = "splash_third_success_time"
    const val Key_splash_third_success_duration = "splash_third_success_duration"
    const val Key_splash_third_failed_time = "splash_third_failed_time"
    const val Key_splash_third_failed_duration = "splash_third_failed_duration"
    const val Key_splash_third_request_time = "splash_third_request_time"

    // ================= Alert  =================
    const val KEY_alert_load_type = "alert_load_type"

    const val KEY_alert_ads_start_load_time = "alert_ads_start_load_time"
    const val KEY_alert_ads_load_success_duration = "alert_ads_load_success_duration"
    const val KEY_alert_ads_load_success_time = "alert_ads_load_success_time"
    const val KEY_alert_ads_load_failed_time = "alert_ads_load_failed_time"

    const val KEY_alert_third_load_start_time = "alert_third_load_start_time"
    const val KEY_alert_third_load_failed_time = "alert_third_load_failed_time"
    const val KEY_alert_third_load_success_duration = "alert_third_load_success_duration"
    const val KEY_alert_third_load_success_time = "alert_third_load_success_time"

    const val KEY_alert_third_render_success_duration = "alert_third_render_success_duration"
    const val KEY_alert_third_render_success_time = "alert_third_render_success_time"
    const val KEY_alert_third_render_failed_time = "alert_third_render_failed_time"

}
