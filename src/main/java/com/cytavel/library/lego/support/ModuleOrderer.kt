/*
 * Reorders a module list from the network or the cache against a list of fixed header entries.
 * Present modules move to the top, missing ones are inserted after their predecessor, and expired
 * cache entries are dropped. The input list is changed in place and also returned, and each early
 * exit returns it untouched. One pass over the fixed headers shares three pieces of state: the
 * previous header, the growing block of pinned modules, and the modules queued for removal at the
 * end.
 */
package com.cytavel.library.lego.support

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.util.LegoLog
import com.cytavel.library.lego.util.isFlagEnabled

class ModuleOrderer {
    companion object {
        /**
         * 重新对moduleList排序
         */
        fun sortModules(
            fixedHeaderList: ModuleList?,
            moduleList: MutableList<ModuleEntity>? = null,
            dataSource: LegoDataSource
        ): MutableList<ModuleEntity>? {
            //moduleList异常，按返回的数据处理
            if (moduleList == null || moduleList.isEmpty()) {
                return moduleList
            }
            if (fixedHeaderList == null) {
                return moduleList
            }
            if (fixedHeaderList.isEmpty()) {
                return moduleList
            }
            //没有开灰度，按返回数据处理
            if (!isFlagEnabled("lego_fix_module_enable")) {
                return moduleList
            }
            //没有返回固定的header
            val fixedHeaders = fixedHeaderList.modules ?: return moduleList

            LegoLog.logWithTag("legolego", dataSource, "固定模块", fixedHeaders)
            // Modules with a null key are stored under an empty string, and a repeated key keeps
            // the last module.
            val orderMap = HashMap<String, ModuleEntity>()
            for (module in moduleList) {
                orderMap[module.moduleKey ?: ""] = module
            }
            var preModule: ModuleEntity? = null
            val fixModuleHeaders = ArrayList<ModuleEntity>()
            val invalidModules = ArrayList<ModuleEntity>()
            fixedHeaders.forEachIndexed { _, header ->
                val currentModule = orderMap[header.moduleKey]
                header.needCache = true
                if (null != currentModule) {
                    // Only the network path overwrites the module's cache time with the header's;
                    // cached data keeps its own values.
                    if (LegoDataSource.NET_DATA_SOURCE == dataSource) {
                        //网络数据，使用当前时间作为更新时间
                        header.netUpdateTime = System.currentTimeMillis()
                        currentModule.netUpdateTime = header.netUpdateTime
                        currentModule.cacheTime = header.cacheTime
                    } else {
                        if (currentModule.cacheTime > 0L && currentModule.netUpdateTime > 0) {
                            //使用缓存模块的更新时间
                            header.netUpdateTime = currentModule.netUpdateTime
                            if (isCacheExpired(currentModule)) {
                                //缓存已过期
                                invalidModules.add(currentModule)
                            }
                        }
                    }
                    //模块存在,判断是否需要调整顺序
                    if (header.isFixedHeader()) {
                        //固定位置是header
                        var searchIndex = -1
                        for ((index, module) in moduleList.withIndex()) {
                            if (module.moduleKey == header.moduleKey) {
                                searchIndex = index
                                break
                            }
                        }
                        // Moves the module to the end of the pinned block, so pinned modules
                        // follow header order. For example, [A,B,C] with fixed headers C then A
                        // becomes [C,A,B], and A, already at index 1, is left in place.
                        if (searchIndex >= 0 && fixModuleHeaders.size != searchIndex) {
                            //调整位置
                            moduleList.add(
                                fixModuleHeaders.size,
                                moduleList.removeAt(searchIndex)
                            )
                        }
                        fixModuleHeaders.add(currentModule)
                    }
                } else {
                    // An absent header whose cache time is set but which was never updated, or has
                    // expired, is skipped entirely, including the preModule update below. The
                    // following header then anchors to the last header that was not skipped.
                    if (header.cacheTime > 0L) {
                        if (header.netUpdateTime <= 0 || isCacheExpired(header)) {
                            //需要过滤掉过期缓存的placeholder
                            return@forEachIndexed
                        }
                    }
                    if (!header.isFixedHeader()) {
                        // If the previous header has a key but is not found in the list, this
                        // header is not inserted at all.
                        if (null != preModule?.moduleKey) {
                            //当前模块不存在,尝试按顺序插入
                            var searchIndex = -1
                            for ((index, module) in moduleList.withIndex()) {
                                if (module.moduleKey == preModule?.moduleKey) {
                                    searchIndex = index
                                    break
                                }
                            }
                            if (searchIndex >= 0) {
                                //插入到preModule的后面
                                moduleList.add(searchIndex + 1, header)
                                // Placeholders are inserted only to be removed at the end, so they
                                // serve as anchors for the following headers without staying in
                                // the result.
                                if (header.fixedPlaceholder) {
                                    invalidModules.add(header)
                                }
                            }
                        } else {
                            moduleList.add(0, header)
                            if (header.fixedPlaceholder) {
                                invalidModules.add(header)
                            }
                        }
                    } else {
                        // An absent pinned placeholder is neither inserted nor added to the pinned
                        // block.
                        if (!header.fixedPlaceholder) {
                            moduleList.add(fixModuleHeaders.size, header)
                            fixModuleHeaders.add(header)
                        }
                    }
                }
                preModule = header
            }
            // Removes every element equal to a queued module, which covers both expired cached
            // modules and placeholders.
            moduleList.removeAll(invalidModules)
            LegoLog.logLazy { "重新排序后模块列表：$moduleList, 无效模块 $invalidModules" }
            return moduleList
        }

        private fun isCacheExpired(it: ModuleEntity): Boolean {
            // cacheTime is in seconds and netUpdateTime is in milliseconds. With an update 10,000
            // ms ago and cacheTime 5, 10000 > 5000, so the module counts as expired.
            return (System.currentTimeMillis() - it.netUpdateTime) > (it.cacheTime * 1000)
        }
    }
}
