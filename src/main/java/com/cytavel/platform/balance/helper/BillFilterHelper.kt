/*
 * Shows a bill filter popup through the magiccube insert loader and returns the user's selection
 * as BillQueryCondition objects. showBillFilter turns the channel list, the type list and the two
 * initial selections into plain maps with a JSON round trip. It passes them as extras under the
 * wujiId key, together with a click handler that holds the caller's callback. Once the loader has
 * built the popup, BillFilterInsertCallback shows it. When the popup sends a native call with the
 * billFilterResult action, BillFilterClickHandler converts the returned maps back into
 * BillQueryCondition objects and calls selectBlock.
 */
package com.cytavel.platform.balance.helper

import android.content.Context
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.magiccube.loader.InsertFactory
import com.cytavel.magiccube.loader.LoaderParams
import com.cytavel.magiccube.loader.insert.InsertAdListener
import com.cytavel.magiccube.loader.insert.InsertListener
import com.cytavel.magiccube.loader.insert.WKInsert
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.platform.balance.model.response.BillQueryCondition

/**
 * 账单筛选组件入口
 *
 * 功能：显示账单筛选弹窗，支持选择支付渠道和账单类型
 */
object BillFilterHelper {

    // 账单筛选结果消息Action
    private const val BILL_FILTER_ACTION = "billFilterResult"

    /**
     * 显示账单筛选弹窗
     *
     * @param context Context，用于获取Activity上下文
     * @param wujiId 中插ID
     * @param payChannels 支付渠道列表
     * @param payTypes 账单类型列表
     * @param selectClassification 初始选中的支付渠道（可选）
     * @param selectType 初始选中的账单类型（可选）
     * @param selectBlock 选择操作的回调，(payChannel: BillQueryCondition?, payType: BillQueryCondition?)->Unit
     */
    fun showBillFilter(
        context: Context,
        wujiId: String?,
        payChannels: List<BillQueryCondition?>?,
        payTypes: List<BillQueryCondition?>?,
        selectClassification: BillQueryCondition?,
        selectType: BillQueryCondition?,
        selectBlock: (BillQueryCondition?, BillQueryCondition?) -> Unit
    ) {
        // Without a wujiId there is no key to load the popup with, so the method returns quietly
        // and selectBlock is never called.
        if (wujiId.isNullOrEmpty()) {
            return
        }

        // 参数校验
        if (payChannels.isNullOrEmpty() && payTypes.isNullOrEmpty()) {
            // The method returns only when both lists are null or empty. One non-empty list is
            // enough to show the popup.
            return
        }

        // 1. 创建中插实例
        val insert = InsertFactory.createInsert(
            context,
            BillFilterInsertCallback()
        )

        // 2. 构建入参
        val extendConfig: HashMap<String, Any?> = HashMap<String, Any?>()
        // Serializing to JSON and parsing back as Map turns each BillQueryCondition into a generic
        // map of its serialized fields. That map is the form the popup receives as extras.
        extendConfig["payChannels"] = JsonUtils2.fromJsonList<Map<*, *>>(
            JsonUtils2.toJson(payChannels),
            Map::class.java
        )
        extendConfig["payTypes"] = JsonUtils2.fromJsonList<Map<*, *>>(
            JsonUtils2.toJson(payTypes),
            Map::class.java
        )
        // Both initial selections are optional, and they are converted one at a time in the same
        // way as the lists.
        extendConfig["selectPayChannel"] = JsonUtils2.fromJson<Map<*, *>>(
            JsonUtils2.toJson(selectClassification),
            Map::class.java
        )
        extendConfig["selectPayType"] = JsonUtils2.fromJson<Map<*, *>>(
            JsonUtils2.toJson(selectType),
            Map::class.java
        )

        // 3. 构建LoaderParams
        val params = LoaderParams.Builder().withGravity(81)
            .withKey(wujiId)
            .withExtras(extendConfig as HashMap<String, Any>)
            .withNativeListener(BillFilterClickHandler(selectBlock))
            .build()

        // 4. 显示弹窗
        insert.load(params)

    }

    /**
     * 账单筛选弹窗回调
     */
    internal class BillFilterInsertCallback : InsertListener.InsertListenerAdapter() {
        /**
         * Called when the loader has created the popup instance. It shows the popup first and then
         * attaches the listener.
         */
        override fun onInsert(wkInsert: WKInsert) {
            // 显示弹窗
            wkInsert.show()
            wkInsert.setListener(BillFilterInsertListener())
        }

        /**
         * 弹窗监听器
         */
        private class BillFilterInsertListener : InsertAdListener {
            /**
             * Both listener callbacks are empty. Dismissing the popup without choosing therefore
             * never reaches selectBlock.
             */
            override fun onShow() {
            }

            override fun onDismiss(userClicked: Boolean) {
            }
        }
    }

    /**
     * 账单筛选点击处理器
     */
    internal class BillFilterClickHandler(private val selectBlock: (BillQueryCondition?, BillQueryCondition?) -> Unit) : NativeCallListener {
        /**
         * Receives every native call from the popup and keeps the callback supplied to
         * showBillFilter.
         */
        override fun onCallNative(params: Map<String, Any?>) {
            val action = params["action"]
            val data = params["data"]

            // 限定data为Map<String, Any>类型
            val dataMap = data as? Map<String?, Any?>

            // Only the billFilterResult action is handled, and all other actions are ignored.
            if (action == BILL_FILTER_ACTION) {
                // 账单筛选完成回调 - 返回的是BillQueryCondition对象
                val selectPayChannelMap = dataMap?.get("selectPayChannel") as? Map<String?, Any?>
                val selectPayTypeMap = dataMap?.get("selectPayType") as? Map<String?, Any?>

                // 转换Map为BillQueryCondition对象
                val selectPayChannel: BillQueryCondition? = selectPayChannelMap?.let {
                    // This reverses the outbound conversion: the map is serialized to JSON and
                    // parsed into a BillQueryCondition.
                    JsonUtils2.fromJson<BillQueryCondition>(JsonUtils2.toJson(it), BillQueryCondition::class.java)
                }
                val selectPayType: BillQueryCondition? = selectPayTypeMap?.let {
                    JsonUtils2.fromJson<BillQueryCondition>(JsonUtils2.toJson(it), BillQueryCondition::class.java)
                }

                this.selectBlock(selectPayChannel, selectPayType)
            }
        }
    }
}
