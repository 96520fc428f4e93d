package com.cytavel.magiccube.v2.template

import android.util.SparseArray
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.data.ListItem

/**
 * Template of a list node (and, through LayoutTemplate, of a banner): its items are the elements of
 * the data at the node's `data-list`; each element's `item-key` value picks, by its hash, the child
 * layout that renders it (the child whose `item-type` is that value; without keys, the child
 * without a type).
 */
open class ListTemplate(private val listModel: LayoutViewModel) : BaseTemplate2(listModel) {

    /** Item view type (hash of an item-type) -> the child layout items of that type are built from. */
    val itemTypeVMMap = SparseArray<LayoutViewModel>()

    var items: List<ListItem> = emptyList()
        private set

    val dataList: List<ListItem>
        get() = items

    /** The list's values changed at the last bind. */
    fun isChanged(): Boolean = changed

    override fun bindAll() {
        super.bindAll()
        itemTypeVMMap.clear()
        listModel.childList?.forEach { child ->
            if (child is LayoutViewModel) {
                itemTypeVMMap.put(child.itemType.orEmpty().hashCode(), child)
            }
        }
        val path = listModel.dataList
        if (path.isNullOrBlank()) {
            items = emptyList()
            return
        }
        fillTemplate(path)
        items = getVariable(path).asList().orEmpty().mapIndexed { index, element ->
            ListItem(element, index, listModel.itemKey, dataSource, currentItem, path).apply {
                setKeys(listModel.scopePrefixName, listModel.scopeIndexPrefixName)
            }
        }
    }
}
