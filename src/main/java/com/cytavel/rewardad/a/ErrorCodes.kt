/*
 * Integer result codes for ad operations. Zero means success and one means generic failure. The
 * negative values fall in two ranges, -1001 to -1008 and -3001 to -3004.
 */
package com.cytavel.rewardad.a

/**
 * 广告错误码
 */
object ErrorCodes {

    const val CODE_SUCCESS = 0

    const val CODE_FAILURE = 1

    const val CODE_NO_NETWORK = -1001

    /**
     * RewardAdConfig.isRetryCode treats this code and CODE_INVALID_SLOT as retryable.
     */
    const val CODE_TIMEOUT = -1002

    const val CODE_NO_AD = -1003

    const val CODE_PARSE_ERROR = -1004

    const val CODE_LOAD_FAILED = -1005

    const val CODE_SHOW_FAILED = -1006

    const val CODE_REWARD_FAILED = -1007

    const val CODE_CANCELED = -1008

    const val CODE_SERVER_ERROR = -3001

    const val CODE_AUTH_ERROR = -3002

    const val CODE_RATE_LIMITED = -3003

    const val CODE_INVALID_SLOT = -3004
}
