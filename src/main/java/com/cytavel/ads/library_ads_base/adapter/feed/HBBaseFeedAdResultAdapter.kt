package com.cytavel.ads.library_ads_base.adapter.feed

import com.cytavel.ads.library_ads_base.adapter.commons.HBBaseAdResultAdapter
import com.cytavel.ads.library_ads_base.core.ReqInfo

/**
 * @description：信息流广告结果Adapter基类
 *
 */
abstract class HBBaseFeedAdResultAdapter(reqInfo: ReqInfo) :
    HBBaseAdResultAdapter(reqInfo), IFeedResultAdapter
