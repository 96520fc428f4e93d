/*
 * Reads install attribution from the Huawei app market content provider at most once per device
 * and copies it into an InitClientIdApiRequest. attachReferrer checks a preference flag, and
 * readHuaweiReferrer sets that flag before it queries. Any failure therefore leaves the request
 * unchanged and is never retried. Both methods return the same request object they were given.
 */
package com.cytavel.atlas.business.splash

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.cytavel.atlas.business.splash.model.AttributionData
import com.cytavel.atlas.business.splash.model.api.InitClientIdApiRequest
import kotlin.jvm.JvmStatic

/**
 * 读取华为应用市场的安装归因信息并写入初始化请求，每台设备只读取一次
 */
object SplashHelper {

    const val MODE_FIRST = 1

    const val MODE_SECOND = 2

    const val MODE_THIRD = 3

    /**
     * Preference key for the boolean flag that marks the referrer read as already attempted.
     */
    val HUAWEI_INTELLI_PACKAGE = "HuaweiClientIdIntelliPackage"

    val HUAWEI_REFERRER_URI = "content://com.huawei.appmarket.commondata/item/5"

    val COLUMN_REFERRER = "referrer"

    val COLUMN_TRACK_ID = "trackId"

    @JvmStatic
    fun attachReferrer(context: Context, request: InitClientIdApiRequest): InitClientIdApiRequest {
        val sp = SPUtils.getInstance()
        // SPUtils getBoolean defaults to false, so on a fresh install the Huawei read is
        // attempted.
        return if (!sp.getBoolean(HUAWEI_INTELLI_PACKAGE)) {
            // 是否是华为设备
            readHuaweiReferrer(context, request)
        } else request
    }

    private fun readHuaweiReferrer(context: Context, request: InitClientIdApiRequest): InitClientIdApiRequest {
        // Only these two exact casings match, so a manufacturer string such as "Huawei" skips the
        // read.
        if (Build.MANUFACTURER == "huawei" || Build.MANUFACTURER == "HUAWEI") {
            // The flag is stored before the query, so a device with no attribution, or a failed
            // query, is not queried again.
            SPUtils.getInstance().put(HUAWEI_INTELLI_PACKAGE, true)
            var cursor: Cursor? = null
            try {
                // The app's own package name is the only selection argument, and the projection is
                // null.
                cursor = context.contentResolver.query(Uri.parse(HUAWEI_REFERRER_URI), null, null, arrayOf(context.packageName), null, null)
                if (null == cursor) return request
                // If the cursor is empty, the following getString calls throw, the outer catch
                // logs it, and the request is returned untouched.
                cursor.moveToFirst()
                //联盟参数
                cursor.getString(cursor.getColumnIndex(COLUMN_REFERRER))
                //渠道追踪参数
                val trackId = cursor.getString(cursor.getColumnIndex(COLUMN_TRACK_ID));
                // These timing values are read by column position, not by name.
                val enterAppGalleryTime = cursor.getString(1)
                val indexInstalledFinishTime = cursor.getString(2)
                val indexStartDownloadTime = cursor.getString(3)

                //渠道追踪参数中的投放信息
                var channel: String? = null
                var taskid: String? = null
                var callback: String? = null
                try {
                    // If trackId is not valid JSON, the exception is logged and channel stays
                    // null.
                    val data = JSONObject.parseObject(trackId, AttributionData::class.java)
                    channel = data.channel
                    callback = data.callback
                    taskid = data.taskid
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Without a channel, none of the fields are set, including the timing values.
                if (channel == null) return request
                //设置入参
                request.deliveryChannel = channel
                request.deliveryTaskId = taskid
                request.callback = callback

                //设置安装时间数据
                request.indexEnterAgTime = enterAppGalleryTime
                request.indexInstalledFinishTime = indexInstalledFinishTime
                request.indexStartDownloadTime = indexStartDownloadTime
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
            }
        }
        return request
    }
}
