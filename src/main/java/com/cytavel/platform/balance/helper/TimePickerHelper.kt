/*
 * Shows a date picker popup through the magiccube insert loader and hands the chosen range back as
 * two strings. showTimePicker requires a start date, a selected date and a wujiId. It passes the
 * two dates as extras under the wujiId key, together with a click handler that holds the callback.
 * TimePickerInsertCallback shows the popup once it has been created. TimePickerClickHandler reacts
 * only to the timePickerResult action.
 */
package com.cytavel.platform.balance.helper

import android.content.Context
import com.cytavel.magiccube.loader.InsertFactory
import com.cytavel.magiccube.loader.LoaderParams
import com.cytavel.magiccube.loader.insert.InsertAdListener
import com.cytavel.magiccube.loader.insert.InsertListener
import com.cytavel.magiccube.loader.insert.WKInsert
import com.cytavel.magiccube.v2.click.NativeCallListener

/**
 * 时间选择组件入口
 *
 */
object TimePickerHelper {

    // 时间选择结果消息Action
    private const val TIME_PICKER_ACTION = "timePickerResult"

    /**
     * 显示时间选择器弹窗
     *
     * @param context Context，用于获取Activity上下文
     * @param wujiId 中插ID
     * @param startDate 开始时间
     * @param selectDate 已选择时间
     * @param selectBlock 选择操作的回调，(startDate: String, endDate: String)->Unit
     */
    fun showTimePicker(
        context: Context,
        wujiId: String?,
        startDate: String?,
        selectDate: String?,
        selectBlock: (String, String) -> Unit
    ) {
        // All three inputs are required. If any one is null or empty, the method returns without
        // showing anything and selectBlock is never called.
        if (startDate.isNullOrEmpty()) {
            return
        }

        if (selectDate.isNullOrEmpty()) {
            return
        }

        if (wujiId.isNullOrEmpty()) {
            return
        }

        // 1. 创建中插实例
        val insert = InsertFactory.createInsert(
            context,
            TimePickerInsertCallback()
        )

        // 2. 构建入参
        val extendConfig: HashMap<String, Any?> = HashMap<String, Any?>()
        // Both dates are passed through as the caller's strings, and no format check is done here.
        extendConfig["startDate"] = startDate
        extendConfig["selectDate"] = selectDate

        // 3. 构建LoaderParams
        val params = LoaderParams.Builder().withGravity(81)
            .withKey(wujiId)
            .withExtras(extendConfig as HashMap<String, Any>)
            .withNativeListener(TimePickerClickHandler(selectBlock))
            .build()

        // 4. 显示弹窗
        insert.load(params)

    }

    /**
     * 时间选择弹窗回调
     */
    internal class TimePickerInsertCallback : InsertListener.InsertListenerAdapter() {
        /**
         * Shows the popup as soon as the loader creates it, then attaches a listener.
         */
        override fun onInsert(wkInsert: WKInsert) {
            // 显示弹窗
            wkInsert.show()
            wkInsert.setListener(TimePickerInsertListener())
        }

        /**
         * 弹窗监听器
         */
        private class TimePickerInsertListener : InsertAdListener {
            override fun onShow() {
            }

            /**
             * Dismissal is a no-op, so closing the picker without choosing never calls
             * selectBlock.
             */
            override fun onDismiss(userClicked: Boolean) {
            }
        }
    }

    /**
     * 时间选择点击处理器
     */
    internal class TimePickerClickHandler(private val selectBlock: (String, String) -> Unit) : NativeCallListener {
        override fun onCallNative(params: Map<String, Any?>) {
            val action = params["action"]
            val data = params["data"]

            // 限定data为Map<String, Any>类型
            val dataMap = data as? Map<String?, Any?>

            // Every action other than timePickerResult is ignored.
            if (action == TIME_PICKER_ACTION) {
                // 处理时间选择操作 - 返回的是startDate和endDate
                val startDate = dataMap?.get("startDate") as? String
                val endData = dataMap?.get("endDate") as? String

                // The callback runs only when both values are non-empty strings. For example, a
                // result that has only a startDate is dropped, and so is one whose endDate is a
                // number.
                if (!startDate.isNullOrEmpty() && !endData.isNullOrEmpty()) {
                    this.selectBlock(startDate, endData)
                }
            }
        }
    }
}
