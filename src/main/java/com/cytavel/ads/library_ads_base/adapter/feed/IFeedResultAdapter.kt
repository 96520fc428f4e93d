package com.cytavel.ads.library_ads_base.adapter.feed

/**
 * @description：信息流结果Adapter，需要可自行扩展
 *
 */
interface IFeedResultAdapter
