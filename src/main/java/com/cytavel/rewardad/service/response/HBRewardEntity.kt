package com.cytavel.rewardad.service.response

/**
 * Answer to a reward task's jump event: whether the reward was granted and its text.
 */
class HBRewardEntity {
    var rewardStatus: Int = 0

    var rewardDesc: String? = null
}
