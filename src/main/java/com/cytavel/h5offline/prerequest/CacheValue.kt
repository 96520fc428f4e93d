package com.cytavel.h5offline.prerequest

/**
 * lastModified：最后更新数据时间，单位/毫秒；data：数据
 */
data class CacheValue(val lastModified: Long? = null, val data: String? = null)
