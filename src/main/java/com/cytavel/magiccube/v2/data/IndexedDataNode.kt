/*
 * Rewrites template key paths for one indexed item into absolute paths. A key that begins with
 * this node's root key gets that prefix replaced by the node's own path plus its item index. The
 * result is then handed up to the parent node when it begins with the parent's root key.
 * isChildPath runs the same key-path checks but only reports whether the key begins with the root
 * key.
 */
package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.v2.template.TemplateKeyPath

open class IndexedDataNode(
    root: Any?,
    val itemIndex: Int,
    val parentData: DataModel?,
    private val parent: IndexedDataNode?,
    val path: String?
) : DataModel(root) {
    
    override val index: Int
        get() = itemIndex
    
    /**
     * 是否为以当前根节点开头的路径
     */
    fun isChildPath(key: String?): Boolean {
        if (key.isNullOrBlank()) return false
        if (!TemplateKeyPath.isKeyPath(key)) return false
        val subNode = TemplateKeyPath.getPath(key)
        // A blank root key matches nothing; the trailing dot in the prefix rejects keys that only
        // share leading characters, such as "itemName" for root "item".
        if (rootKey.isNullOrBlank()) return false
        return subNode.startsWith("$rootKey.")
    }
    
    override fun normalizeKeyPath(key: String?): String {
        if (key.isNullOrBlank()) return ""
        // Blank input and input that TemplateKeyPath does not accept as a key path both normalize
        // to an empty string.
        if (!TemplateKeyPath.isKeyPath(key)) return ""
        return expandPath(TemplateKeyPath.getPath(key))
    }
    
    /**
     * 将根节点替换为 当前路径[下标]，并继续按父节点展开
     */
    private fun expandPath(key: String): String {
        var keyNew = key
        val currentNode = TemplateKeyPath.getPath(path ?: "")
        // Example: root "item", path resolving to "list", itemIndex 2 turns "item.title" into
        // "list[2].title"; with a blank path the key is returned unchanged.
        if (keyNew.startsWith("$rootKey.") && currentNode.isNotBlank()) {
            keyNew = keyNew.replaceFirst(rootKey.toString(), "$currentNode[$itemIndex]")
            // Example: "list[2].title" with a parent rooted at "list", path "groups" and index 1
            // becomes "groups[1][2].title".
            if (parent != null && keyNew.startsWith("${parent.rootKey}.")) {
                keyNew = parent.expandPath(keyNew)
            }
        }
        return keyNew
    }
}
