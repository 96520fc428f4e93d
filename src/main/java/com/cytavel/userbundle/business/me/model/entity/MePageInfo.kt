/*
 * Holds the grid and script lists for the page. dispatcherMain copies one script URL from
 * mainScriptList onto a mainModule item.
 */
package com.cytavel.userbundle.business.me.model.entity

import com.cytavel.userbundle.business.me.helper.MePageScriptManager

class MePageInfo(
        var mainModule: List<GridInfo>? = emptyList(),
        var newRecommend: List<GridInfo>? = emptyList(),
        var newMore: List<GridInfo>? = emptyList(),

        var recommendScriptList: List<ScriptInfo>? = emptyList(),
        var moreScriptList: List<ScriptInfo>? = emptyList(),
        var mainScriptList: List<ScriptInfo>? = emptyList()

) {

    /**
     * A repeated columnId keeps the last subScript. For example, scripts (A,s1),(A,s2) with
     * modules B,A,A set only the first A to s2, provided it is shown.
     */
    fun dispatcherMain(moreScriptManager: MePageScriptManager) {
        val ids = mutableMapOf<String, String>()
        //查找脚本中可用的数据
        this.mainScriptList?.forEach {
            if (it.columnId != null && it.subScript != null) {
                ids[it.columnId!!] = it.subScript!!
            }
        }
        //遍历核心主内容渠道列表
        this.mainModule?.forEach {
            //如果当前渠道是在脚本中的 则替换scriptUrl，只替换第一个
            if (ids.containsKey(it.columnId) && moreScriptManager.shouldShow(it.columnId!!)) {
                it.scriptUrl = ids[it.columnId]
                 // Non-local return that exits dispatcherMain entirely, not just this forEach
                 // step.
                 return
            }
        }
    }

}
