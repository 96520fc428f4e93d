/*
 * Shows a bottom-sheet dialog with one trip's safety tools: a top list of guarantee entries and a
 * list of safety tips, both built from a SafeGuaranteeResult passed in the arguments and then held
 * in the view model's guaranteeResult. Row clicks open the emergency-contact screen or an
 * insurance URL and set the view model's refreshFlag, and onResume calls refreshIfNeeded for the
 * order. Turning on the sound-record switch runs a chain: fetch the record status, then the
 * authorisation page or the runtime permission check, then submit the status to the server, then
 * start recording through AudioRecordManager. AudioRecordManager's listener callbacks then redraw
 * the row's chronometer and switch, and the switch is moved in code with the NoEvent setters.
 * Analytics events go out on page view, page exit, row clicks and permission-dialog buttons.
 */
package com.cytavel.middle.securitycenter.dialog

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Chronometer
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.SecurityCenterNavigator
import com.cytavel.middle.securitycenter.adapter.SafeGuaranteeTipListAdapter
import com.cytavel.middle.securitycenter.adapter.SafeGuaranteeTopAdapter
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordListener
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordManager
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.net.result.GuaranteeEntry
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import com.cytavel.middle.securitycenter.util.AudioPermissionChecker
import com.cytavel.middle.securitycenter.util.ChronometerTickListener
import com.cytavel.middle.securitycenter.util.DialogUtil
import com.cytavel.middle.securitycenter.vm.SafeGuaranteeVm
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.router.Router
import com.cytavel.ui.widget.HMUIToast
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.dialog_sc_trip_safe_guarantee.*

class SCTripSafeGuaranteeDialog : SCBaseDialog(), AudioRecordListener {

    // Parsed from the arguments. onViewCreated copies it into viewModel.guaranteeResult, and after
    // that the screen reads only the view model's value.
    private var guaranteeResult: SafeGuaranteeResult? = null
    private var orderGuid: String? = null
    private var driverOrderGuid: String? = null
    // Bundle.getInt returns 0 for a missing key, so orderStatus and userType stay null only when
    // there are no arguments at all.
    private var orderStatus: Int? = null
    private var userType: Int? = null

    // Scoped to this dialog fragment through ViewModelProviders.of(this).
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(SafeGuaranteeVm::class.java)
    }

    // Lazy, so orderGuid is read on first use in onViewCreated, after onCreate has filled it in. A
    // null orderGuid would become "".
    private val topAdapter by lazy {
        SafeGuaranteeTopAdapter(R.layout.item_sc_trip_safe_guarantee, orderGuid ?: "")
    }

    private val tipsAdapter by lazy {
        SafeGuaranteeTipListAdapter(R.layout.item_sc_trip_safe_guarantee_tips)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // These keys must match the ones written in create().
            val safeGuaranteeResult: SafeGuaranteeResult = it.getParcelable("SafeGuaranteeInfo")!!
            guaranteeResult = safeGuaranteeResult
            orderGuid = it.getString("orderGuid")
            driverOrderGuid = it.getString("driverOrderGuid")
            orderStatus = it.getInt("orderStatus")
            userType = it.getInt("userType")
        }
        // Runs once per creation, before any view exists. orderGuid is already set by then, so the
        // event carries it.
        trackPageView()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_sc_trip_safe_guarantee
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without these values neither the lists nor the record flow can work, so the dialog
        // closes before any adapter or listener is wired. An empty orderGuid also counts as
        // missing.
        if (guaranteeResult == null || TextUtils.isEmpty(orderGuid) || orderStatus == null || userType == null) {
            dismiss()
            return
        }
        recyclerViewTop.layoutManager = LinearLayoutManager(context)
        recyclerViewTop.adapter = topAdapter
        recyclerViewTips.layoutManager = LinearLayoutManager(context)
        recyclerViewTips.adapter = tipsAdapter
        // The value must be set before refreshContent, which reads only the view model. Observers
        // are attached last, in observeData.
        viewModel.guaranteeResult.value = guaranteeResult
        initListeners()
        refreshContent()
        observeData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the contact or URL pages opened from the
        // list.
        orderGuid?.run {
            viewModel.refreshIfNeeded(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the listener added in initListeners, so the shared recorder stops calling back
        // into this destroyed dialog.
        AudioRecordManager.removeListener(this)
        viewModel.removeObservers(this)
        trackPageViewOut()
    }

    override fun isBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.sc_dialog_theme
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initListeners() {
        AudioRecordManager.addListener(this)
        // Only GuaranteeEntry rows whose itemId is CONTACT or INSURE react to clicks. Every other
        // row is ignored and no click is reported for it.
        topAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            if (item is GuaranteeEntry) {
                when (item.itemId) {
                    "CONTACT" -> {
                        openEmergencyContact(item)
                        // tools_status is 1 when the row's buttonLabel equals STATUS_SET_UP, and 0
                        // for any other label.
                        reportClick(
                            item.itemName,
                            "",
                            if (TextUtils.equals(
                                    STATUS_SET_UP,
                                    item.buttonLabel
                                )
                            ) 1 else 0
                        )
                    }
                    "INSURE" -> {
                        // openUrl does nothing for a null url, but the click is still reported,
                        // with a null jumpUrl.
                        openUrl(item.url, item)
                        reportClick(
                            item.itemName,
                            item.url,
                            if (TextUtils.equals(
                                    STATUS_EFFECTIVE,
                                    item.buttonLabel
                                )
                            ) 1 else 0
                        )
                    }
                    else -> {
                    }
                }
            }
        }
        // Checking the switch does not start recording. It asks for the record status, and the
        // recordStatus observer continues the chain. Unchecking submits false, and the
        // submitResult observer decides whether the recorder actually stops.
        topAdapter.setCheckedChangeAction { guaranteeEntry, isChecked, _ ->
            if (guaranteeEntry.itemId == "SOUND_RECORD") {
                if (isChecked) {
                    viewModel.getRecordStatus()
                } else {
                    orderGuid?.run {
                        viewModel.submitStatus(this, false)
                    }
                }
                reportClick(guaranteeEntry.itemName, "", if (isChecked) 1 else 0)
            }
        }
        // orderGuid may be null here, unlike the submitStatus calls, which are guarded by run or
        // by the isEmpty check.
        topAdapter.setPermissionCallback {
            viewModel.syncDisableSoundConfig(orderGuid)
        }
        tvClose.setOnClickListener {
            dismiss()
        }
    }

    private fun observeData() {
        // Every new guaranteeResult value, such as one from a refresh, rebuilds both lists and the
        // titles.
        viewModel.guaranteeResult.observe(this, Observer {
            refreshContent()
        })
        // A null status means the fetch gave nothing, so the switch goes back off. soundAuthStatus
        // "1" moves on to the runtime audio permission. Any other value opens the authorisation
        // page with source 3 (its result comes back under request code 1), and the switch is reset
        // until that page reports back.
        viewModel.recordStatus.observe(this, Observer { result ->
            (context ?: return@Observer)
            if (result == null) {
                recordSwitch?.setCheckedNoEvent(false)
            } else {
                if (result.soundAuthStatus == "1") {
                    checkRecordPermission()
                } else {
                    // The callback's onActivityResult forwards to the same dispatcher as this
                    // fragment's own onActivityResult, so the authorisation answer is handled
                    // whichever way it is delivered.
                    SecurityCenterNavigator.startRecordAuthPage(
                        context!!,
                        3,
                        "1003",
                        userType!!,
                        orderGuid,
                        orderStatus,
                        object :
                            SecurityCenterNavigator.TripEventCallback {
                            override fun onArrival() {

                            }

                            override fun onLost() {

                            }

                            override fun onActivityResult(
                                requestCode: Int,
                                resultCode: Int,
                                data: Intent?
                            ) {
                                dispatchActivityResult(
                                    requestCode,
                                    resultCode,
                                    data
                                )
                            }
                        })
                    recordSwitch?.setCheckedNoEvent(false)
                }
            }
        })
        // With soundConfigState true the result answers a request to turn recording on, and
        // recording starts only on success. With it false it answers a request to turn recording
        // off. A failed turn-off leaves the recorder running and the switch checked. A
        // successful one stops it only when canStopRecord allows; otherwise the switch stays on
        // and the server message, or a default text, is shown.
        viewModel.submitResult.observe(this, Observer<SafeGuaranteeVm.SubmitResult> {
            if (it.soundConfigState) {
                if (it.success) {
                    recordSwitch?.setCheckedNoEvent(true)
                    startRecording()
                } else {
                    recordSwitch?.setCheckedNoEvent(false)
                }
            } else {
                if (!it.success) {
                    recordSwitch?.setCheckedNoEvent(true)
                } else {
                    if (it.canStopRecord) {
                        recordSwitch?.setCheckedNoEvent(false)
                        context?.let { ctx -> AudioRecordManager.stopRecord(ctx) }
                    } else {
                        recordSwitch?.setCheckedNoEvent(true)
                        context?.let { ctx ->
                            HMUIToast.toastLong(
                                ctx,
                                it.canNotStopMsg ?: getString(R.string.sc_record_status_detail_can_not_stop)
                            )
                        }
                    }
                }
            }
        })
    }

    // Fragment route for activity results. It is handled the same as results arriving through the
    // navigator callback.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dispatchActivityResult(requestCode, resultCode, data)
    }

    // Only request code 1 is handled. resultAuth falls back to -1 when the extra is missing, and
    // only 1 or 2 continue. For example, result 2 with permission already granted turns the switch
    // on, then checkRecordPermission submits true, and a successful submitResult starts recording.
    private fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> {
                if (AppCompatActivity.RESULT_OK == resultCode && data != null) {
                    val result = data.getIntExtra("resultAuth", -1)
                    Logger2.info("onActivityResult  result=$result")
                    if (result == 1 || result == 2) {
                        context ?: return
                        // The switch is turned on ahead of the submit only when permission is
                        // already granted. Without permission, checkRecordPermission resets it and
                        // shows the permission dialog.
                        if (AudioPermissionChecker.isGranted(this)) {
                            recordSwitch?.run {
                                this.setCheckedNoEvent(true)
                            }
                        }
                        checkRecordPermission()
                    }
                }
            }
        }
    }

    // Does nothing while the view model holds no result.
    private fun refreshContent() {
        viewModel.guaranteeResult.value?.run {
            tvTopTitle.text = this.guaranteeTitle
            topAdapter.setNewData(this.guaranteeItem)
            tvTipsTitle.text = this.safeTipTitle
            tipsAdapter.setNewData(this.safeTips)
        }
    }

    // With an empty orderGuid it returns without touching the switch.
    private fun checkRecordPermission() {
        if (TextUtils.isEmpty(orderGuid)) return
        if (AudioPermissionChecker.isGranted(this)) {
            viewModel.submitStatus(orderGuid!!, true)
        } else {
            // Reports recording as disabled, turns the switch off and asks the user to grant
            // permission from settings.
            viewModel.syncDisableSoundConfig(orderGuid)
            recordSwitch?.setCheckedNoEvent(false)
            showPermissionDialog()
        }
    }

    // Needs all three order values, otherwise it logs and resets the switch. If the context is
    // gone, nothing happens and the switch keeps its state.
    private fun startRecording() {
        if (!TextUtils.isEmpty(orderGuid) && orderStatus != null && userType != null) {
            context?.run {
                AudioRecordManager.startRecord(
                    this, AudioIntent(
                        orderGuid!!,
                        driverOrderGuid,
                        orderStatus!!,
                        userType!!,
                        "1003"
                    )
                )
            }
        } else {
            Logger2.error("startRecord orderGuid=$orderGuid orderStatus=$orderStatus userType=$userType  do nothing")
            recordSwitch?.setCheckedNoEvent(false)
        }
    }

    // The negative button only records the choice "2". The positive button opens the app's
    // permission settings and records "1".
    private fun showPermissionDialog() {
        val title = getString(R.string.sc_record_audio_permission_title)
        val subtitle = getString(R.string.sc_record_audio_permission_subtitle)
        val negativeLabel = getString(R.string.sc_record_audio_permission_negative)
        val positiveLabel = getString(R.string.sc_record_audio_permission_positive)
        DialogUtil.showAudioPermissionDialog(this,
            title,
            subtitle,
            negativeLabel,
            positiveLabel,
            true,
            View.OnClickListener {
                trackFloatClick("2")
            },
            View.OnClickListener {
                AndPermission.with(this)
                    .runtime()
                    .setting()
                    .onComeback {
                        // onComeback fires when the user returns from settings. The flow resumes
                        // only if permission is now granted.
                        retryAfterPermission()
                    }
                    .start()
                trackFloatClick("1")
            })
    }

    // If permission is still missing, nothing happens, and the switch stays off from the earlier
    // checkRecordPermission.
    private fun retryAfterPermission() {
        if (AudioPermissionChecker.isGranted(this)) {
            checkRecordPermission()
        }
    }

    // The recorder is shared, so these callbacks can arrive for any order. refreshChronometer
    // decides whether the running recording belongs to this dialog's orderGuid.
    override fun onRecordStart(orderId: String) {
        Logger2.info("onRecordStart target=$orderGuid  currentOrderId=$orderId")
        refreshChronometer()
    }

    override fun onRecordStop(orderId: String) {
        Logger2.info("onRecordStop target=$orderGuid  currentOrderId=$orderId")
        refreshChronometer()
    }

    // Errors are only logged. The switch and chronometer keep their current state.
    override fun onRecordError(orderId: String, errorCode: Int, errorMsg: String) {
        Logger2.error("onRecordError target=$orderGuid  currentOrderId=$orderId")
    }

    // Shown for whatever orderId finished uploading. An empty title falls back to the default
    // success text, and content is not used.
    override fun onUploadComplete(orderId: String, title: String?, content: String?) {
        val toast = if (TextUtils.isEmpty(title)) {
            getString(R.string.sc_safe_guarantee_upload_success)
        } else {
            title
        }
        context?.let {
            HMUIToast.toastLong(it, toast!!)
        }
    }

    // Looks up the sound-record row by its index in guaranteeItem and reads its views from the
    // adapter by that position. If the row is not bound, the casts yield null and the null-safe
    // calls skip the work.
    private fun refreshChronometer() {
        viewModel.guaranteeResult.value ?: return
        viewModel.guaranteeResult.value!!.guaranteeItem?.let {
            if (it.isEmpty()) return@let
            for (i in 0..it.size - 1) {
                if (it[i].itemId == "SOUND_RECORD") {
                    val switch =
                        topAdapter.getViewByPosition(
                            recyclerViewTop,
                            i,
                            R.id.record_detail_switch
                        ) as? SwitchButton
                    val chronometer =
                        topAdapter.getViewByPosition(
                            recyclerViewTop,
                            i,
                            R.id.view_chronometer
                        ) as? Chronometer
                    // Chronometer measures from base on the elapsedRealtime clock. With the
                    // default format, a start 65 seconds ago reads 01:05, unless the tick listener
                    // rewrites the text.
                    val startTime =
                        AudioRecordManager.getCurrentFileStartTime()
                    val orderId =
                        AudioRecordManager.getCurrentOrderGuid()
                    // The chronometer runs only when the manager's current recording belongs to
                    // this dialog's order and has a start time.
                    if (!TextUtils.isEmpty(orderId) && orderId == orderGuid && startTime != null) {
                        chronometer?.onChronometerTickListener = ChronometerTickListener()
                        chronometer?.base = startTime
                        chronometer?.start()
                        switch?.setCheckedImmediatelyNoEvent(true)
                    } else {
                        // For any other order, or with no recording, the counter stops, shows the
                        // placeholder text and the switch turns off at once.
                        chronometer?.stop()
                        chronometer?.text = getString(R.string.sc_safe_guarantee_start_time)
                        switch?.setCheckedImmediatelyNoEvent(false)
                    }
                }
                if (i == it.size - 1) break
            }
        }
    }

    // When hasToken() is false, the user is routed to login and the refresh flag is not set.
    private fun openEmergencyContact(item: GuaranteeEntry) {
        if (!hasToken()) {
            Router.createPathRequest(context, "/user/login").start()
            return
        }
        try {
            context?.let {
                val i = Intent()
                // The activity is targeted by class name. If it cannot be started, the exception
                // skips the refreshFlag assignment and is only printed.
                val className = "com.cytavel.hitch.business.securitycenter.EmergencyContactActivity"
                i.setClassName(context!!, className)
                it.startActivity(i)
            }
            viewModel.refreshFlag.value = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openUrl(url: String?, item: GuaranteeEntry) {
        url?.run {
            // The url is trimmed before routing. The refresh flag is set after the open call
            // returns.
            UrlRouter.with(context).url(this.trim()).open()
            viewModel.refreshFlag.value = true
        }
    }

    // Switch of the sound-record row in the top list, if that row is shown
    private val recordSwitch: SwitchButton?
        get() {
            viewModel.guaranteeResult.value ?: return null
            viewModel.guaranteeResult.value!!.guaranteeItem?.let {
                if (it.isEmpty()) return@let
                for (i in it.indices) {
                    if (it[i].itemId == "SOUND_RECORD") {
                        return topAdapter.getViewByPosition(
                            recyclerViewTop,
                            i,
                            R.id.record_detail_switch
                        ) as? SwitchButton
                    }
                }
            }
            return null
        }

    // toolsStatus is the 1 or 0 worked out by the caller. jumpUrl is "" for rows that open no URL.
    private fun reportClick(buttonTitle: String?, jumpUrl: String?, toolsStatus: Int) {
        UbtTracker.getInstance()
            .track(
                ClickButtonEvent(
                    "risk",
                    "Risk_safetytools",
                    "RISK_SAFETYTOOLS_CLICK"
                ).apply {
                    putBusinessInfo("click_from", 1)
                    putBusinessInfo("pax_journey_guid", orderGuid)
                    putBusinessInfo("buttontitle", buttonTitle)
                    putBusinessInfo("jumpUrl", jumpUrl)
                    putBusinessInfo("tools_status", toolsStatus)
                }
            )
    }

    // Paired with trackPageViewOut in onDestroy. Both carry the same journey guid and click_from
    // value.
    private fun trackPageView() {
        UbtTracker.getInstance()
            .track(
                PageViewEvent(
                    "risk",
                    "Risk_safetytools"
                ).apply {
                    putBusinessInfo("pax_journey_guid", orderGuid)
                    putBusinessInfo("click_from", 1)
                }
            )
    }

    private fun trackPageViewOut() {
        UbtTracker.getInstance()
            .track(
                PageViewOutEvent(
                    "risk",
                    "Risk_safetytools"
                ).apply {
                    putBusinessInfo("pax_journey_guid", orderGuid)
                    putBusinessInfo("click_from", 1)
                }
            )
    }

    // buttonStatus is "1" for the positive permission button and "2" for the negative one.
    private fun trackFloatClick(buttonStatus: String?) {
        UbtTracker.getInstance().track(
            ClickButtonEvent(
                "risk",
                "Risk_safetytools",
                "risk_safetytools_Float"
            ).apply {
                putBusinessInfo("click_from", 1)
                putBusinessInfo("pax_journey_guid", orderGuid)
                putBusinessInfo("buttonname", buttonStatus)
            }
        )
    }

    companion object {
        /**
         * Compared with a row's buttonLabel to set the tools_status value in click reports.
         */
        const val STATUS_SET_UP = "已设置"
        const val STATUS_EFFECTIVE = "已生效"

        /**
         * The only shown way to build the dialog with arguments. Each key written here is read
         * back under the same name in onCreate.
         */
        fun create(
            data: SafeGuaranteeResult,
            userType: Int,
            orderGuid: String,
            driverOrderGuid: String?,
            orderStatus: Int
        ): SCTripSafeGuaranteeDialog {
            return SCTripSafeGuaranteeDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("SafeGuaranteeInfo", data)
                    putString("orderGuid", orderGuid)
                    putString("driverOrderGuid", driverOrderGuid)
                    putInt("userType", userType)
                    putInt("orderStatus", orderStatus)
                }
            }
        }
    }

}
