/*
 * Starts the mPaaS mini-program service on a main-thread task after UriRouterTask, only when the
 * user has agreed to the privacy policy. It then signals an optional Finishable once that
 * service's init is done or cannot happen. run waits up to 1000 ms for BiFrostServiceManager to
 * yield a service. It then either finishes at once, or registers an init callback and blocks on a
 * one-count latch until that callback fires.
 */
package com.cytavel.atlas.application.task

import com.cytavel.atlas.utils.PrivacyAgreementStore
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.startup.task.MainTask
import com.cytavel.startup.task.Task

import java.util.concurrent.CountDownLatch

class MpaasAndFaceTask : MainTask() {
    /**
     * Counted down only in initFinish, which releases the await at the end of run.
     */
    val countDown = CountDownLatch(1)
    var hasUbtBifNull: Boolean = false

    override fun dependsOn(): List<Class<out Task>>? {
        return mutableListOf<Class<out Task>>().apply {
            add(UriRouterTask::class.java)
        }
    }

    /**
     * Stores the Finishable and returns this so the call can be chained at construction.
     */
    fun setCountDown(initCallback: Finishable): MpaasAndFaceTask {
        this.initCallback = initCallback
        return this
    }

    var initCallback: Finishable? = null

    override fun needWait(): Boolean {
        return true
    }

    override fun run() {
        // 同意隐私协议才能进行初始化
        if (!PrivacyAgreementStore.isUserAgreedPrivacy(mContext))
            // Returns without calling initCallback, so its waiters are not released by this task.
            return

        Logger2.debug("MpaasAndFaceTask", "task = = = = = MpaasAndFaceTask start")
        val time = System.currentTimeMillis()
        while (BiFrostServiceManager.getBiFrostService() == null && System.currentTimeMillis() - time < 1000) {

            Logger2.debug("MpaasAndFaceTask", "task = = = = = MpaasAndFaceTask is null")
            // The flag makes the null-service event get tracked once per instance rather than on
            // every pass of the loop.
            if (!hasUbtBifNull){
                hasUbtBifNull = true
                UbtTracker.getInstance().track(CustomUbtEvent("MpaasAndFaceTask_BiFrostService_null", "ecoexpress"))
            }
        }

        Logger2.debug(
            "MpaasAndFaceTask",
            "task = = = = = MpaasAndFaceTask get =====" + BiFrostServiceManager.getBiFrostService()
        )
        val bifrost = BiFrostServiceManager.getBiFrostService()
        if (bifrost == null) {
            // No mini-program service to report init: the waiters go on instead of blocking.
            initCallback?.finish()
            return
        }
        if (bifrost.getInitStatus()) {
            // Set up already (by an earlier home screen): its init callbacks have run and do not
            // run again, so the waiters go on now.
            initCallback?.finish()
            return
        }
        bifrost?.let {
            it.addInitCallback(object : IBifrostInitCallback {
                override fun initFinish(success: Boolean, message: String) {
                    countDown.countDown()
                    initCallback?.finish()
                    if (!success) {
                        UbtTracker.getInstance().track(CustomUbtEvent("MpaasAndFaceTask_init_fail", "ecoexpress").apply {
                            putBusinessInfo("message", message)
                        })
                    }
                    // Set on each init result, whether it succeeded or not.
                    it.setCustomUserAgent("systemCode=Vp2")
                }
            })
            it.initMPaaS(mContext)
        }

        countDown.await()
    }
}
