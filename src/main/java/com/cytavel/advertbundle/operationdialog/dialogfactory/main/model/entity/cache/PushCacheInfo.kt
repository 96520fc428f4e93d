/*
 * Key that CacheManager matches and stores for each shown push advert.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.cache

data class PushCacheInfo(
        var guid: String? = null,
        var activityEndTime: String? = null
)
