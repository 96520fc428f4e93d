/*
 * Logs a VNode subtree as one JSON string, built recursively from each node's type, loop index and
 * scope data.
 */
package com.cytavel.magiccube.v2.node

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.cytavel.publicbundle.logger.Logger2

/**
 * VNode 日志工具类
 * 用于打印 VNode 的树形结构
 */
object VNodeLogger {
    private val TAG = "VNode"

    /**
     * 打印 VNode 结构的 JSON 格式
     */
    fun logNode(vNode: VNode?) {
        if (vNode == null) {
            Logger2.log(TAG, "VNode is NULL")
            return
        }

        val json = toJson(vNode)
        Logger2.log(TAG, json.toJSONString())
    }

    private fun toJson(vNode: VNode): JSONObject {
        val nodeJson = JSONObject()

        nodeJson["a-type"] = vNode.type

        if (vNode.scopeData != null) {
            nodeJson["c-index"] = vNode.scopeData?.index

            // 添加 Scope 数据
            val scopeData = vNode.scopeData?.data
            // Map scope data becomes a JSON object, list data becomes a JSON array, and any other
            // value is stored as it is. Nodes without scope data get no index or scope keys.
            if (scopeData is Map<*, *>) {
                nodeJson["d-scope-data"] = JSONObject(scopeData as Map<String, *>)
            } else if (scopeData is List<*>) {
                nodeJson["d-scope-data"] = JSONArray(scopeData)
            } else {
                nodeJson["d-scope-data"] = scopeData
            }
        }

        // 递归添加子节点
        for (child in vNode.children) {
            val childJson = toJson(child)
            // The children array is created on the first child, so a node without children has no
            // z-children key.
            if (nodeJson["z-children"] == null) {
                nodeJson["z-children"] = JSONArray()
            }
            (nodeJson["z-children"] as JSONArray).add(childJson)
        }

        return nodeJson
    }
}
