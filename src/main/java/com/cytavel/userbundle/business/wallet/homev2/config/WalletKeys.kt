package com.cytavel.userbundle.business.wallet.homev2.config

/**
 * Shared key strings for the wallet page's preferences file and data slots; changing one orphans
 * values already stored under the old string.
 */
object WalletKeys {
    // SP FileName
    const val SP_FILE_NAME = "sp_hello_wallet"

    // SP 页面索引
    const val SP_MUTI_INDEX_KEY = "sp_wallet_muti_index"

    // 顶部 Tab Key
    const val TOP_TAB_KEY = "wallet_top_tab"

    // 底部 Tab Spot Key
    const val BOTTOM_TAB_SPOT_KEY = "wallet_bottom_tab_spot"

    // 我的功能 Key
    const val DSL_GRID_KEY = "wallet_dsl_grid"

    // 我的功能 Spot Key
    const val DSL_GRID_SPOT_KEY = "wallet_dsl_grid_spot"

    // 顶部数据 Key
    const val TOP_DATA_KEY = "wallet_top_data"

    // DSL 只有一行
    const val DSL_ONLY_KEY = "wallet_dsl_only"

    // DSL 2 行
    const val DSL_BOTH_KEY = "wallet_dsl_both"
}
