/*
 * Models one order entry for a multi-type list, read by Jackson with unknown JSON fields ignored;
 * the companion builds placeholder lists, and getItemType picks the row layout from platOrderType,
 * falling back to the stored style.
 */
package com.cytavel.userbundle.business.orderlist.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.magiccube.utils.StringUtils2
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class Order(
    var orderId: String = "",
    var createTime: String = "",
    var money: String? = "",
    var otherMoney: String = "",
    var businessType: Int = -1,
    var businessText: String = "",
    var payExplanation: String = "",
    var status: Int = -1,
    var orderDetail: List<OrderContentItem>? = emptyList(),
    var statusText: String = "",
    var statusColor: String = "#999999",
    var remark: String? = "",
    var url: String? = null,
    var startTime: Long = -1L,
    var endTime: Long = -1L,
    var tags: List<OrderTagsItem>? = emptyList(),
    var businessParams: Model? = Model(),
    var platOrderType: String? = null,
    var sceneAwarenessId: String? = null,
    var sceneName: String? = null,
    var sceneType: String? =null,
    var showContext: String? = null,  //展示的上下文
    var skipUrl: String? = null,
    private var _itemType: Int = 0) : MultiItemEntity, Serializable {

    companion object {

        fun createEmptyItem(): Order {
            return Order(_itemType = emptyItemStyle)
        }

        fun createEmptyList(): MutableList<Order> {
            val data = mutableListOf<Order>()
            // Ten placeholder items, each marked with emptyItemStyle, so getItemType returns it
            // while platOrderType stays null.
            repeat(10) {
                data.add(createEmptyItem())
            }
            return data
        }

        const val defaultItemStyle = 0
        const val sceneItemStyle = 1

        /**
         * Negative, so it stays apart from the real layout styles 0 and 1.
         */
        const val emptyItemStyle = -99999
    }

    override fun getItemType(): Int {
        // Known platOrderType values override _itemType: "common" gives 0 and "scene_awareness"
        // gives 1; blank or any other value returns _itemType, so a placeholder with null
        // platOrderType returns -99999.
        if (StringUtils2.isNotBlank(platOrderType)) {
            if (platOrderType == "common") {
                return defaultItemStyle
            } else if (platOrderType == "scene_awareness") {
                return sceneItemStyle
            }
        }
        return _itemType
    }
}
