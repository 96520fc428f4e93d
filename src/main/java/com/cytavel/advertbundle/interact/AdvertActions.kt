package com.cytavel.advertbundle.interact

/**
 * 广告位消息回调
 */
object AdvertActions {
    /**
     * EventType =「click_back」
     */
    const val CLICK_BACK_ACTION = "click_back"

}
