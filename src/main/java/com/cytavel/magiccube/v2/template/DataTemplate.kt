package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.DataModel
import com.cytavel.magiccube.v2.data.IndexedDataNode
import com.cytavel.magiccube.v2.template.action.HttpActionModel
import com.cytavel.networking.http.core.HiResponse

/**
 * The answer of a node's http action as a template: its values ("code", "msg", "data") are what the
 * action's success rule (`succJudge`) and data sync (`syncDatas`: card key path -> value read from
 * the answer) are resolved against.
 */
class DataTemplate(
    cardContext: CardContext?,
    answer: HiResponse<*>,
    private val http: HttpActionModel
) : TemplateBase() {

    /** The answer as its readers take it (data: a map). */
    @Suppress("UNCHECKED_CAST")
    val response: HiResponse<HashMap<String, Any>> = answer as HiResponse<HashMap<String, Any>>

    init {
        cardContext?.let { bindCardContext(it) }
        bindDataSource(
            DataModel(hashMapOf<String, Any?>("code" to response.code, "msg" to response.msg, "data" to response.data))
        )
    }

    /**
     * Without a success rule the gateway's own verdict counts; with one, the rule's value read as a
     * boolean (a rule that reads as nothing counts as failure). The verdict is kept on the action.
     */
    fun isSuccess(): Boolean {
        val judge = http.detail?.succJudge
        val success = if (judge.isNullOrBlank()) {
            response.isSuccess
        } else {
            fillValue(judge)
            getVariable(judge).asBoolean() ?: false
        }
        http.isSuccess = success
        return success
    }

    /**
     * Writes the answer into the card's data: each `syncDatas` entry's value at its key path (in the
     * item's data when the path is under the item being rendered), or, for an auto-refresh action
     * without entries, the answer's data map over the card's data. True when anything was written.
     */
    fun updateData(wholeData: DataModel, scopeData: IndexedDataNode?): Boolean {
        val syncDatas = http.detail?.syncDatas
        if (syncDatas.isNullOrEmpty()) {
            val data = response.data ?: return false
            wholeData.putAllData(data)
            return true
        }
        val engine = jsEngine
        var changed = false
        for ((target, source) in syncDatas) {
            fillObject(source)
            val value = resolveObject(source).value ?: continue
            val scopeKey = scopeData?.rootKey
            val model = if (scopeData != null && !scopeKey.isNullOrBlank() && TemplateKeyPath.normalize(target).startsWith(scopeKey)) scopeData else wholeData
            if (engine != null) {
                model.updateJsValue(engine, target, value)
            } else {
                model.putAllData(mapOf(model.normalizeKeyPath(target) to value))
            }
            changed = true
        }
        return changed
    }
}
