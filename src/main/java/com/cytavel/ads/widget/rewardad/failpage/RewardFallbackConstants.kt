/*
 * Holds the key name for the reward video fallback configuration.
 */
package com.cytavel.ads.widget.rewardad.failpage

/**激励视频Fallback常量
 */
object RewardFallbackConstants {

    const val KEY_FALLBACK_CONFIG = "ads_reward_video_fallback_config"
}
