/*
 * Sparrow service under "OrderShareRedPacket" that prepares, shows, hides and disposes of a
 * share-red-packet dialog, keyed by order ID. loadDialog validates the order ID and page info,
 * builds the extras and asks AdvertLauncher for the dialog. Once the dialog is ready, loadDialog
 * caches it in the dialogs map and only then reports success. The other three methods look the
 * dialog up in that map, so each fails with -5 until a load for the same order ID has succeeded.
 * Each failure case reports its own negative code, from -1 to -5.
 */
package com.cytavel.advertbundle.service

import android.app.Dialog
import android.os.Bundle
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.advertbundle.AdvertLauncher
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.OperationDialogCallback
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.sparrow.ads.base.HBAdsBaseSparrowService
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

//Sparrow服务：分享领取红包弹窗
@SparrowService("OrderShareRedPacket")
class OrderShareRedPacketService : HBAdsBaseSparrowService() {

    /**
     * Parameter keys read from serviceEntity.params; showDialog, closeDialog and disposeDialog
     * need only orderGuidKey.
     */
    companion object {
        //订单ID
        const val orderGuidKey = "orderGuid"
        //UBT页面信息
        const val ubtPageKey = "ubtPage"
        //业务信息
        const val businessInfoKey = "businessInfo"
    }

    /**
     * Dialogs are cached per orderGuid so showDialog, closeDialog and disposeDialog can find the
     * one loadDialog prepared; a second load for the same ID replaces the entry and dismisses
     * the old dialog.
     */
    private val dialogs = HashMap<String, Dialog>()

    @SparrowMethod("loadDialog")
    fun loadDialog(serviceEntity: ServiceEntity) {
        //订单ID不能为空
        val orderGuid = serviceEntity.params[orderGuidKey] as String?
        if (orderGuid.isNullOrEmpty()) {
            onFail(serviceEntity, -1, "订单ID不能为空")
            return
        }

        //ubtPage不能为空
        val ubtPageJson = JsonUtils.toJson(serviceEntity.params[ubtPageKey])
        // Turning the raw parameter into JSON and parsing it back converts whatever map or object
        // the caller sent into a UbtPage; a null result fails with -2.
        val ubtPage = JsonUtils.fromJson(ubtPageJson, UbtPage::class.java)
        if (ubtPage == null) {
            onFail(serviceEntity, -2, "页面信息不能为空")
            return
        }

        //业务信息
        val bundle = Bundle()
        // The order ID is always put into the extras, while businessInfo is added only when it is
        // a non-empty map, so an empty map is left out.
        bundle.putString("orderGuid", orderGuid)
        val businessInfo = serviceEntity.params[businessInfoKey] as HashMap<*, *>?
        if (!businessInfo.isNullOrEmpty()) {
            bundle.putSerializable("businessInfo", businessInfo)
        }

        // The outcome is reported through the callback, not here: -3 when the result has no
        // Dialog, -4 on error, and success only after the dialog is cached.
        AdvertLauncher.showAdvertDialogWithBundleAndDepartment(
            context = serviceEntity.activity,
            dialogTypeEnum = AdvertDialogTypeEnum.SHARE_RED_PACKET_DIALOG,
            ubtPage = ubtPage,
            extras = bundle,
            callBack = object : OperationDialogCallback {
                override fun onDialogReady(operationDialog: OperationDialog) {
                    val dialog = operationDialog.dialog
                    if (dialog != null) {
                        //缓存弹窗
                        dialogs.put(orderGuid, dialog)?.takeIf { it !== dialog }?.dismiss()
                        onSuccess(serviceEntity, true)
                    } else {
                        onFail(serviceEntity, -3, "未获取到配置活动")
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    onFail(serviceEntity, -4, "获取配置活动失败")
                }

            },
            department = ""
        )
    }

    @SparrowMethod("showDialog")
    fun showDialog(serviceEntity: ServiceEntity) {
        //订单ID不能为空
        val orderGuid = serviceEntity.params[orderGuidKey] as String?
        if (orderGuid.isNullOrEmpty()) {
            onFail(serviceEntity, -1, "订单ID不能为空")
            return
        }

        //弹窗未准备好
        val dialog = dialogs[orderGuid]
        if (dialog == null) {
            // ::loadDialog.name yields the text "loadDialog", so this message keeps matching the
            // method name if it is renamed.
            onFail(serviceEntity, -5, "请先调用${::loadDialog.name}方法获取弹窗信息")
            return
        }

        dialog.show()
        onSuccess(serviceEntity, true)
    }

    @SparrowMethod("closeDialog")
    fun closeDialog(serviceEntity: ServiceEntity) {
        //订单ID不能为空
        val orderGuid = serviceEntity.params[orderGuidKey] as String?
        if (orderGuid.isNullOrEmpty()) {
            onFail(serviceEntity, -1, "订单ID不能为空")
            return
        }

        //弹窗未准备好
        val dialog = dialogs[orderGuid]
        if (dialog == null) {
            onFail(serviceEntity, -5, "请先调用${::loadDialog.name}方法获取弹窗信息")
            return
        }

        // hide keeps both the dialog and its cache entry, so a later showDialog can display it
        // again; only disposeDialog removes the entry.
        dialog.hide()
        onSuccess(serviceEntity, true)
    }

    @SparrowMethod("disposeDialog")
    fun disposeDialog(serviceEntity: ServiceEntity) {
        //订单ID不能为空
        val orderGuid = serviceEntity.params[orderGuidKey] as String?
        if (orderGuid.isNullOrEmpty()) {
            onFail(serviceEntity, -1, "订单ID不能为空")
            return
        }

        //弹窗未准备好
        val dialog = dialogs[orderGuid]
        if (dialog == null) {
            onFail(serviceEntity, -5, "请先调用${::loadDialog.name}方法获取弹窗信息")
            return
        }

        //销毁弹窗
        dialog.dismiss()
        // Once the entry is removed, a show, close or dispose for this order ID fails with -5
        // until loadDialog succeeds again.
        dialogs.remove(orderGuid)
        onSuccess(serviceEntity, true)
    }

}
