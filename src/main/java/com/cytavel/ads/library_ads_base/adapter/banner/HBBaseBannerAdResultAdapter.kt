package com.cytavel.ads.library_ads_base.adapter.banner

import com.cytavel.ads.library_ads_base.adapter.commons.HBBaseAdResultAdapter
import com.cytavel.ads.library_ads_base.core.ReqInfo

/**
 * 描述 HBBaseBannerAdResultAdapter
 */
abstract class HBBaseBannerAdResultAdapter(reqInfo: ReqInfo) : HBBaseAdResultAdapter(reqInfo),
    IBannerResultAdapter {
}
