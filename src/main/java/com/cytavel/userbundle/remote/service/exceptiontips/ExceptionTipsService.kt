package com.cytavel.userbundle.remote.service.exceptiontips

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.mapbundle.LocationManager
import com.cytavel.user.service.services.servicecheck.ServiceExceptionApi
import com.cytavel.user.service.services.servicecheck.ServiceExceptionCallback
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.remote.service.exceptiontips.model.entity.DisasterRecoveryInfo
import com.cytavel.userbundle.remote.service.exceptiontips.model.entity.DisasterRecoveryRequest
import com.hello.rover.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The service-exception check other modules call: asks the server for a disaster or outage notice
 * of the scene in the user's city and, when there is one, shows it in the exception tips dialog.
 */
class ExceptionTipsService : ServiceExceptionApi {

    override fun checkServiceException(activity: Activity, riskCheckScene: String, disMissCallback: ServiceExceptionCallback) {
        query(activity, riskCheckScene, { info ->
            disMissCallback.setCancelable(info.canCancel)
            buildDialog(activity, info).apply { setOnDismissListener { disMissCallback.onDismiss() } }.show()
        }, { disMissCallback.onDismiss() })
    }

    @Deprecated("过期接口，请使用checkServiceException")
    override fun getExceptionTips(activity: Activity, scene: String, callback: (Dialog) -> Unit) {
        query(activity, scene, { info -> callback(buildDialog(activity, info)) }, {})
    }

    private fun query(activity: Activity, scene: String, onTips: (DisasterRecoveryInfo) -> Unit, onNone: () -> Unit) {
        val location = LocationManager.getInstance()
        ServiceFactory2.create(DisasterRecoveryApi::class.java)
            .queryInfo(DisasterRecoveryRequest(location.cityCode2 ?: "", location.adCode2 ?: "", scene))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val info = response.data
                if (response.isSuccess && info != null && !info.text.isNullOrEmpty() && !activity.isFinishing) {
                    onTips(info)
                } else {
                    onNone()
                }
            }, { onNone() })
    }

    private fun buildDialog(activity: Activity, info: DisasterRecoveryInfo): Dialog {
        val dialog = Dialog(activity)
        val view = ExceptionTipsDialog(activity).show(info.title ?: "", info.text ?: "")
        view.findViewById<TextView>(R.id.btnTv).setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.setCancelable(info.canCancel)
        return dialog
    }
}
