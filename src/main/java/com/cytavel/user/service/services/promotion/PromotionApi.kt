/*
 * Suspends while requesting promotions and returns a nullable string. The optional hook receives
 * nullable gray-key strings.
 */
package com.cytavel.user.service.services.promotion

interface PromotionApi {
    /**
     * 获取促销信息
     * @param showLoadingView 是否显示loading
     */
    suspend fun reqPromotions(showLoadingView: Boolean,
                              accessKey: String?, cityInfo: String?, orderTypes: String?,
                              intercepterGrayKeys: ((String?)->Unit)?=null): String?
}
