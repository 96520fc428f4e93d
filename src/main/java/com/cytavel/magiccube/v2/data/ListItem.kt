/*
 * Wraps one list entry and lazily resolves itemKey against its data once, giving a string key and
 * its hash.
 */
package com.cytavel.magiccube.v2.data

class ListItem(  data: Any?,  index: Int,  itemKey: String?,parent:DataModel?, parentData: IndexedDataNode?,path:String?) : IndexedDataNode(data, index,parent,parentData,path){

    val keyHash: Int by lazy {
        resolveValue(itemKey).asString().orEmpty().hashCode()
    }

    val key: String by lazy {
        resolveValue(itemKey).asString().orEmpty()
    }
}
