/*
 * Shows a template-driven bottom dialog through the magiccube insert loader. start first checks
 * that the model has a DSL key and a non-empty data map, and reports DSL_URL_ERROR or
 * NPS_DATA_ERROR otherwise. It then asks InsertFactory to load an insert keyed by the DSL, with
 * the map as extras. The loaded insert is shown, and its show and dismiss events go to listener;
 * native calls from the content go to callback.
 */
package com.rentatix.sinan.dialog

import android.content.Context
import android.view.Gravity
import com.cytavel.magiccube.loader.InsertFactory
import com.cytavel.magiccube.loader.LoaderParams
import com.cytavel.magiccube.loader.insert.InsertAdListener
import com.cytavel.magiccube.loader.insert.InsertListener.InsertListenerAdapter
import com.cytavel.magiccube.loader.insert.WKInsert
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.rentatix.sinan.engine.TemplateModelWrapperV2

/**
 * 弹窗控制器
 */
internal class TemplateDialog(
    internal val context: Context,
    internal val templateModel: TemplateModelWrapperV2
) : BaseDialogController() {

    override fun start() {
        validateAndShow()
    }

    private fun validateAndShow() {
        val dslUrl = templateModel.dsl
        // Null and empty both fail here, and the method returns before any loading starts.
        if (dslUrl.isNullOrEmpty()) {
            listener?.onError(ShowDialogErrorTypes.DSL_URL_ERROR.errorCode, ShowDialogErrorTypes.DSL_URL_ERROR.errorMsg)
            return
        }
        val npsData = templateModel.map
        if (npsData.isNullOrEmpty()) {
            listener?.onError(ShowDialogErrorTypes.NPS_DATA_ERROR.errorCode, ShowDialogErrorTypes.NPS_DATA_ERROR.errorMsg)
            return
        }

        // listener and callback are read only when each event fires, so values set after start
        // still receive later events.
        InsertFactory.createInsert(context, object : InsertListenerAdapter() {
            override fun onInsert(wkInsert: WKInsert) {
                wkInsert.show()
                wkInsert.setListener(object : InsertAdListener {
                    override fun onShow() {
                        listener?.onShown()
                    }

                    override fun onDismiss(isAdClickClosed: Boolean) {
                        listener?.onDismissed()
                    }
                })
            }

            // The loader's own code and message are dropped; the listener always sees
            // WUKONG_LOAD_FAIL.
            override fun onError(errorCode: Int, errorMsg: String?) {
                super.onError(errorCode, errorMsg)
                listener?.onError(
                    ShowDialogErrorTypes.WUKONG_LOAD_FAIL.errorCode,
                    ShowDialogErrorTypes.WUKONG_LOAD_FAIL.errorMsg
                )
            }
        }).load(LoaderParams.Builder()
            .withGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            .withKey(templateModel.dsl)
            .withExtras(templateModel.map)
            .withNativeListener(object : NativeCallListener {
                override fun onCallNative(params: Map<String, Any?>) {
                    // The cast changes only the static type, so null values in the map still reach
                    // the callback.
                    @Suppress("UNCHECKED_CAST")
                    callback?.onCallNative(params as Map<String, Any>)
                }
            })
            .build())
    }
}
