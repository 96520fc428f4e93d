/*
 * Decides which me-page grid items carry a script URL, and hides a column's script for the rest of
 * the day once it has been clicked. setGridAndScriptLists must be called first, because
 * markGridClicked and applyScriptUrls do nothing while both lists are null. Click times are kept
 * in preferences as a JSON map from columnId to milliseconds under CLICKED_SCRIPT_LIST_KEY.
 * saveClickTime writes that map and shouldShow reads it.
 */
package com.cytavel.userbundle.business.me.helper

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.userbundle.business.me.model.entity.GridInfo
import com.cytavel.userbundle.business.me.model.entity.ScriptInfo
import com.cytavel.userbundle.utils.DayUtils

class MePageScriptManager(var context: Context){
    private var gridList : MutableList<GridInfo>? = null
    private var scriptList : MutableList<ScriptInfo>? = null
    //记录与该栏目对应的脚本的点击时间
    fun markGridClicked(gridInfo: GridInfo){
        val columnId = gridInfo.columnId
        if(columnId.isNullOrEmpty()) {
            return
        }
        // Every script that shares the column is stamped and saved, so duplicates rewrite the same
        // map entry.
        scriptList?.forEach {
            if (it.columnId == columnId){
                it.clickTime = System.currentTimeMillis()
                saveClickTime(it)
            }
        }
    }

    private fun saveClickTime(it: ScriptInfo) {
        val columnId = it.columnId
        if(columnId.isNullOrEmpty()) {
            return
        }
        val json = PreferenceHelper.newInstance(context).getString(CLICKED_SCRIPT_LIST_KEY)
        try {
            val gson = Gson()
            // Gson returns null for an empty or missing string, so the first click starts a new
            // map.
            val map = (gson.fromJson<MutableMap<String, Long>>(json, object : TypeToken<Map<String, Long>>() {}.type)
                    ?: mutableMapOf())
            // Stores a fresh clock reading rather than it.clickTime, which was set a moment
            // earlier.
            map[columnId] = System.currentTimeMillis()
            val newJson = gson.toJson(map)
            PreferenceHelper.newInstance(context).putString(CLICKED_SCRIPT_LIST_KEY, newJson)
        }catch (e: Exception){
            Logger2.e(e.message)
        }
    }

    fun setGridAndScriptLists(gridList: MutableList<GridInfo>?, scriptList: MutableList<ScriptInfo>?) {
        this.gridList = gridList
        this.scriptList = scriptList
    }

    fun applyScriptUrls() {
        // forEach and let are inline, so the return below exits applyScriptUrls and at most one
        // grid gets a URL per call. For example, if scripts A and B both match shown grids, only
        // A's grid is updated. Grids with no match keep any earlier scriptUrl.
        scriptList?.forEach {info ->
            gridList?.let { gridList ->
                gridList.firstOrNull{ it.columnId == info.columnId && shouldShow(info.columnId)}?.let {
                    it.scriptUrl = info.subScript
                    return
                }
            }
        }
    }

    fun shouldShow(columnId:String?): Boolean {
        if(columnId.isNullOrEmpty()) {
            return false
        }
        //判断当前时间有没有点击过 ，如果当日有点击过 则返回false 否则返回true
        val json = PreferenceHelper.newInstance(context).getString(CLICKED_SCRIPT_LIST_KEY)
        // With nothing clicked yet, every non-empty column shows.
        if(json.isNullOrEmpty()){
            return true
        }
        try {
            val gson = Gson()
            val map = gson.fromJson<Map<String, Long>>(json, object : TypeToken<Map<String, Long>>() {}.type)
                    ?: return false
            // A column missing from the map counts as never clicked, so it shows.
            val clickTime = map[columnId] ?: 0L
            //如果当天点击过 那么返回false 如果不是当天 或者没点击过 那么返回true
            return clickTime <= 0 || !DayUtils.isToday(clickTime)
        }catch (e: Exception){
            Logger2.e(e.message)
        }
        // Reached only after a parse failure, which hides the script.
        return false
    }

    companion object {
        const val CLICKED_SCRIPT_LIST_KEY = "key_me_page_clicked_script_list"
    }
}
