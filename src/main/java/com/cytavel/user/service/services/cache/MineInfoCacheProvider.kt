/*
 * Supplies a MineInfoCache for a given Context, and callers must handle a null return.
 */
package com.cytavel.user.service.services.cache

import android.content.Context
import com.cytavel.user.service.services.cache.model.MineInfoCache

interface MineInfoCacheProvider {

    fun getMineInfoCache(context: Context): MineInfoCache?

}
