/*
 * Holds the slot id constants for the home page marketing ads.
 */
package com.cytavel.advertbundle.ads.homepage.marketing

/**
 * Marketing Slot ID 常量
 */
object MarketingIds {
    const val SECONDARY_SLOT_ID = "8a4e4b64385c49388d59f612261e126d"

    const val TERTIARY_SLOT_ID = "c86b872ebaf7437cbd1dd5a6e5f2b975"

    const val QUATERNARY_SLOT_ID = "1b5e1478c71e4a09b777859ddef9df16"

    const val PRIMARY_SLOT_ID = "96e9ce1115cb46aa9a3ebbcb909a9bb9"

    const val PROMOTION_SLOT_ID = "5a03dec1d0e64d11a45ceb00b9f390e3"

    /**
     * This has the same value as PRIMARY_SLOT_ID, so both names refer to one slot.
     */
    const val FALLBACK_SLOT_ID = "96e9ce1115cb46aa9a3ebbcb909a9bb9"
}
