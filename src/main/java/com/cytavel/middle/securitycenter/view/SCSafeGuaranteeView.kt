/*
 * Shows an order's safety tools as a list and runs the sound-recording switch for that order. Data
 * comes from an activity-scoped SafeGuaranteeVm: initView asks for the order's guarantee info, and
 * the guaranteeResult observer fills the list and wires the adapter callbacks. Turning the switch
 * on goes through getRecordStatus, then either the record-auth page (result comes back through
 * handleActivityResult) or doAuthSureAction. doAuthSureAction calls submitStatus(true), and a
 * successful submitResult starts AudioRecordManager. Recorder callbacks and layout passes re-sync
 * the switch and chronometer with the recorder's current order. Observers are attached in the
 * constructor, so initView must set the order fields before results arrive for them to be used.
 */
package com.cytavel.middle.securitycenter.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.SecurityCenterNavigator
import com.cytavel.middle.securitycenter.adapter.SafeGuaranteeTopAdapter
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordListener
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordManager
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.entity.SCSafeGuaranteeRefreshEvent
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.GuaranteeEntry
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import com.cytavel.middle.securitycenter.net.state.LoginHelper
import com.cytavel.middle.securitycenter.util.AudioPermissionChecker
import com.cytavel.middle.securitycenter.util.ChronometerTickListener
import com.cytavel.middle.securitycenter.util.DialogUtil
import com.cytavel.middle.securitycenter.vm.SafeGuaranteeVm
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.router.Router
import com.cytavel.ui.widget.HMUIToast
import com.yanzhenjie.permission.AndPermission
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers itself with AudioRecordManager in initListener and is removed on detach, so recorder
 * events only reach this view while it is attached.
 */
class SCSafeGuaranteeView : FrameLayout, AudioRecordListener {

    /**
     * The one- and two-argument constructors chain down to the three-argument one, where all setup
     * runs.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflates with this view as the parent, so the layout's children sit under this view and
        // the findViewById calls below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.sc_safe_guarantee_view, this)
        // Stays hidden until guaranteeResult delivers a non-null result.
        visibility = View.GONE
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Runs before initView, so the order fields are still null when the observers are
        // attached.
        initObserver()
    }

    /**
     * These four fields are null until initView sets them; startRecord refuses to run if
     * orderGuid, orderStatus or userType is missing.
     */
    private var userType: Int? = null
    private var driverOrderGuid: String? = null
    private var orderGuid: String? = null
    private var orderStatus: Int? = null

    /**
     * Scoped to the hosting activity, so every view in that activity shares this instance and its
     * LiveData values; the cast throws if the context is not a FragmentActivity.
     */
    private val safeGuaranteeVm: SafeGuaranteeVm by lazy {
        ViewModelProviders.of(context as FragmentActivity).get(SafeGuaranteeVm::class.java)
    }

    // This view's own owner over the activity's lifecycle: its observers end with the activity and
    // can be removed without those of other views on the shared view model.
    private val observerOwner = LifecycleOwner { (context as FragmentActivity).lifecycle }

    /**
     * The order id is read once, at first access; if orderGuid is still null at that point the
     * adapter keeps an empty string.
     */
    private val topAdapter: SafeGuaranteeTopAdapter by lazy {
        SafeGuaranteeTopAdapter(R.layout.item_sc_trip_safe_guarantee, orderGuid ?: "")
    }

    /**
     * Only forwards to the interface's default; upload failures change nothing in this view.
     */
    override fun onUploadFail(orderId: String?, errorCode: Int, errorMsg: String) {
        super.onUploadFail(orderId, errorCode, errorMsg)
    }


    /**
     * Re-checks data when the window becomes visible again, for example after returning from the
     * pages that openEmergencyContactSetting and openH5 open (both set refreshFlag). Whether a
     * request is actually made is decided by refreshIfNeeded.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE && !orderGuid.isNullOrEmpty()) {
            safeGuaranteeVm.refreshIfNeeded(orderGuid!!)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // orderGuid is null here if the view is attached before initView, so the event then
        // carries no order id.
        pageViewInUBT()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Without this, recorder callbacks would keep reaching a detached view and touch its
        // adapter views.
        AudioRecordManager.removeListener(this)
        (context as? FragmentActivity)?.let {
            // Removes only the observers this view attached to the shared view model.
            safeGuaranteeVm.removeObservers(observerOwner)
        }
        // Sent last, after all listeners and observers are released, as the counterpart of
        // pageViewInUBT.
        pageViewOutUBT()
    }

    /**
     * Entry point for the host: stores the order context and starts the load; the result comes
     * back only through the guaranteeResult observer.
     */
    fun initView(orderGuid: String, driverOrderGuid: String?, orderStatus: Int, userType: Int) {
        this.orderGuid = orderGuid
        this.driverOrderGuid = driverOrderGuid
        this.orderStatus = orderStatus
        this.userType = userType
        safeGuaranteeVm.getSafeGuaranteeInfo(orderGuid)
    }

    /**
     * Called on every non-null guaranteeResult, so the adapter callbacks are set again on each
     * emission.
     */
    private fun initListener() {
        AudioRecordManager.addListener(this)
        topAdapter.setOnItemClickListener { adapter, view, position ->
            adapter.getItem(position).let {
                // Only GuaranteeEntry items with itemId CONTACT or INSURE react to clicks; any
                // other item is ignored.
                if(it is GuaranteeEntry) {
                    when (it.itemId) {
                        "CONTACT" -> {
                            openEmergencyContactSetting(it)
                            // The reported status is 1 only when buttonLabel equals the fixed
                            // label string exactly, otherwise 0.
                            clickUBT(
                                buttonTip = it.itemName,
                                url = "",
                                switchStatus = if (TextUtils.equals("已设置",it.buttonLabel)) 1 else 0
                            )
                        }
                        "INSURE" -> {
                            openH5(it.url, it)
                            clickUBT(
                                buttonTip = it.itemName,
                                url = it.url,
                                switchStatus = if (TextUtils.equals("已生效",it.buttonLabel)) 1 else 0
                            )
                        }
                    }
                }

            }
        }

        // Only the SOUND_RECORD item reacts; the third callback argument is unused.
        topAdapter.setCheckedChangeAction { item, newCheckedValue, _ ->

            when (item.itemId) {
                "SOUND_RECORD" -> {
                    // Switching on does not start recording directly: it first asks for the record
                    // status, and the recordStatus observer decides the next step.
                    if (newCheckedValue) {
                        safeGuaranteeVm.getRecordStatus()
                    } else {
                        //取消授权
                        orderGuid?.let { safeGuaranteeVm.submitStatus(it, false) }
                    }
                    clickUBT(
                        buttonTip = item.itemName,
                        url = "",
                        switchStatus = if (newCheckedValue) 1 else 0
                    )
                }
            }
        }

        // Triggered by the adapter, it syncs the disabled sound config for this order; orderGuid
        // may still be null here.
        topAdapter.setPermissionCallback {
            safeGuaranteeVm.syncDisableSoundConfig(orderGuid)
        }
    }


    /**
     * When the context is not a FragmentActivity, no observers are attached and the view stays
     * hidden.
     */
    private fun initObserver() {

        if (context is FragmentActivity) {

            safeGuaranteeVm.guaranteeResult.observe(observerOwner) {
                // A null result counts as a load failure: the host listener is told and the view
                // stays or becomes hidden.
                if (it == null) {
                    safeEventListener?.onSafeFailedToLoad()
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    val result: SafeGuaranteeResult = it
                    findViewById<TextView>(R.id.recyclerViewTopTitleView).text = result.guaranteeTitle
                    // The layout manager and adapter are set again on each non-null result;
                    // topAdapter is a single instance, so its callbacks survive.
                    findViewById<RecyclerView>(R.id.recyclerViewTopView).layoutManager = LinearLayoutManager(context)
                    findViewById<RecyclerView>(R.id.recyclerViewTopView).adapter = topAdapter
                    initListener()
                    // Replaces the whole list with the new items, so item positions match
                    // guaranteeResult.value, which getSwitchBtn and setAudioRecordState index
                    // into.
                    topAdapter.setNewData(result.guaranteeItem)
                    // Item views exist only after layout, so syncing the switch and chronometer
                    // waits for the next global layout. The listener removes itself, so it runs
                    // once per emission.
                    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            viewTreeObserver.removeOnGlobalLayoutListener(this)
                            setAudioRecordState()
                            safeEventListener?.onSafeLoaded()
                        }
                    })
                }
            }

            //获取开启录音状态
            safeGuaranteeVm.recordStatus.observe(observerOwner) {
                if (context == null) {
                    return@observe
                }
                // A null status leaves the switch off and does not go on to auth or recording.
                if (it == null) {
                    getSwitchBtn()?.setCheckedNoEvent(false)
                    return@observe
                }
                // Status "1" goes straight to the permission check and submit; any other value
                // opens the record-auth page and turns the switch back off until that page's
                // result arrives through handleActivityResult.
                if (it.soundAuthStatus == "1") {
                    doAuthSureAction()
                } else {
                    SecurityCenterNavigator.startRecordAuthPage(
                        context,
                        3,
                        "1003",
                        userType!!,
                        orderGuid,
                        orderStatus,
                        object : SecurityCenterNavigator.TripEventCallback {
                            // Arrival and loss events from the navigator are ignored here; only
                            // the activity result is used.
                            override fun onArrival() {
                            }

                            override fun onLost() {

                            }

                            override fun onActivityResult(
                                requestCode: Int,
                                resultCode: Int,
                                data: Intent?
                            ) {
                                handleActivityResult(requestCode, resultCode, data)
                            }
                        }
                    )
                    // Resets the switch without firing the checked-change action, so no new status
                    // request starts.
                    getSwitchBtn()?.setCheckedNoEvent(false)
                }
            }

            //提交录音状态结果
            safeGuaranteeVm.submitResult.observe(observerOwner) {

                // With soundConfigState true, success turns the switch on and starts the recorder;
                // failure leaves it off. For example, success=true leads to
                // setCheckedNoEvent(true) and then startRecord().
                if (it.soundConfigState) {
                    if (it.success) {
                        getSwitchBtn()?.setCheckedNoEvent(true)
                        startRecord()
                    }else{
                        getSwitchBtn()?.setCheckedNoEvent(false)
                    }
                    return@observe
                }

                // Turning off failed. The local recorder keeps running and the switch shows "on" to
                // match the server state.
                if (!it.success) {
                    //上行失败，保持当前状态
                    getSwitchBtn()?.setCheckedNoEvent(true)
                    return@observe
                }

                // A successful turn-off stops the local recorder only when canStopRecord is true;
                // otherwise the switch goes back on and a toast explains why.
                if (it.canStopRecord) {
                    //停止
                    getSwitchBtn()?.setCheckedNoEvent(false)
                    context?.let { _context -> AudioRecordManager.stopRecord(_context) }
                } else {
                    //不能停止
                    getSwitchBtn()?.setCheckedNoEvent(true)
                    // Uses the server's canNotStopMsg when present, otherwise the bundled default
                    // text.
                    context?.let { _context ->
                        HMUIToast.toastLong(
                            _context,
                            it.canNotStopMsg ?: _context.getString(R.string.sc_record_status_detail_can_not_stop)
                        )
                    }
                }
            }
        }
    }

    /**
     * Acts only on request code 1 with RESULT_OK, data present and a resultAuth extra of 1 or 2 (a
     * missing extra reads as -1). The switch is turned on only if audio permission is already
     * granted; doAuthSureAction then checks again and either submits or asks for permission.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val result = data.getIntExtra("resultAuth", -1)
                Logger2.info("onActivityResult  result=$result")
                if (result == 1 || result == 2) {
                    if (context == null) {
                        return
                    }
                    if (AudioPermissionChecker.hasPermission(context!!)) {
                        getSwitchBtn()?.setCheckedNoEvent(true)
                    }
                    doAuthSureAction()
                    return
                }
            }
        }
    }

    /**
     * Looks up the first SOUND_RECORD entry in the current result and returns that row's switch;
     * the return inside the inline lambda exits the whole function. It returns null when there is
     * no result, no item list, no such entry, or the row's view is not laid out.
     */
    private fun getSwitchBtn(): SwitchButton? {

        val guaranteeResult = safeGuaranteeVm.guaranteeResult.value ?: return null
        val guaranteeItem = guaranteeResult.guaranteeItem ?: return null
        guaranteeItem.forEachIndexed { index, guaranteeEntry ->
            if (guaranteeEntry.itemId == "SOUND_RECORD") {
                return topAdapter.getViewByPosition(
                    findViewById<RecyclerView>(R.id.recyclerViewTopView),
                    index,
                    R.id.record_detail_switch
                ) as? SwitchButton
            }
        }

        return null
    }

    /**
     * Does nothing without an order id. With audio permission it asks the server to enable
     * recording; without it, it syncs the disabled config, turns the switch off and shows the
     * permission dialog.
     */
    private fun doAuthSureAction() {
        if (orderGuid.isNullOrEmpty()) {
            return
        }
        if (context != null && AudioPermissionChecker.hasPermission(context!!)) {
            //这里需要去设置上传权限
            safeGuaranteeVm.submitStatus(orderGuid!!, true)
        } else {
            safeGuaranteeVm.syncDisableSoundConfig(orderGuid)
            getSwitchBtn()?.setCheckedNoEvent(false)
            showPermissionDeniedDialog()
        }
    }

    /**
     * driverOrderGuid may be null, but the other three fields are required; if any is missing, the
     * call only logs and turns the switch off.
     */
    private fun startRecord() {
        if (orderGuid.isNullOrEmpty() || orderStatus == null || userType == null) {
            Logger2.error("startRecord orderGuid=$orderGuid orderStatus=$orderStatus userType=$userType  do nothing")
            getSwitchBtn()?.setCheckedNoEvent(false)
            return
        }
        context?.let {
            AudioRecordManager.startRecord(
                it,
                AudioIntent(
                    orderGuid = orderGuid!!,
                    driverOrderGuid = driverOrderGuid,
                    orderStatus = orderStatus!!,
                    roleType = userType!!,
                    sceneNo = "1003"
                )
            )
        }
    }

    /**
     * Cancel only tracks button name "2". Confirm opens the app's permission settings and tracks
     * "1"; on returning, doAuthSureAction is retried only if permission has since been granted.
     */
    private fun showPermissionDeniedDialog() {
        val context = context as FragmentActivity
        val title = context.getString(R.string.sc_record_audio_permission_title)
        val subtitle = context.getString(R.string.sc_record_audio_permission_subtitle)
        val cancelString = context.getString(R.string.sc_record_audio_permission_negative)
        val confirmString = context.getString(R.string.sc_record_audio_permission_positive)
        DialogUtil.showTwoButtonDialog(
            context,
            title,
            subtitle,
            cancelString,
            confirmString,
            true,
            { _ ->
                floatDialogAuthUBT("2")
            },
            { _ ->
                AndPermission.with(context)
                    .runtime()
                    .setting()
                    .onComeback {
                        if (AudioPermissionChecker.hasPermission(context)) {
                            doAuthSureAction()
                        }
                    }
                    .start()

                floatDialogAuthUBT("1")
            }
        )
    }

    /**
     * Start and stop both re-sync the UI whatever orderId is; setAudioRecordState itself compares
     * the recorder's current order with this view's order.
     */
    override fun onRecordStart(orderId: String) {
        Logger2.info("SafeGuaranteeTopAdapter onRecordStart target=$orderGuid  currentOrderId=$orderId")
        setAudioRecordState()
    }

    override fun onRecordStop(orderId: String) {
        Logger2.info("SafeGuaranteeTopAdapter onRecordStop target=$orderGuid  currentOrderId=$orderId ")
        setAudioRecordState()
    }

    /**
     * Errors are only logged; the switch and chronometer are left as they are.
     */
    override fun onRecordError(orderId: String, errorCode: Int, errorMsg: String) {
        Logger2.error("SafeGuaranteeTopAdapter onRecordError target=$orderGuid  currentOrderId=$orderId")
    }

    /**
     * Falls back to the bundled success text when the title is null or empty, and shows nothing if
     * that is empty too.
     */
    override fun onUploadComplete(orderId: String, title: String?, content: String?) {
        var _title = title
        if (_title.isNullOrEmpty()) {
            _title = context?.getString(R.string.sc_safe_guarantee_upload_success)
        }
        if (_title.isNullOrEmpty()) {
            return
        }
        (context as? Activity)?.let {
            val topActivity = ActivityUtils.getTopActivity()
            // The toast appears only when this view's activity is the top activity, so it does not
            // pop up over another screen.
            if (topActivity != null && it == topActivity) {
                HMUIToast.toastLong(
                    context,
                    _title
                )
            }
        }
    }

    /**
     * Syncs every SOUND_RECORD row with the recorder. Example: the recorder holds order "A" with a
     * start time and this view's orderGuid is "A", so the switch shows on and the chronometer
     * ticks from that start time. If the recorder holds "B", or has no start time, the switch
     * shows off and the chronometer stops with its start text.
     */
    private fun setAudioRecordState() {
        val result = safeGuaranteeVm.guaranteeResult.value ?: return

        val guaranteeItem = result.guaranteeItem
        if (guaranteeItem.isNullOrEmpty()) {
            return
        }

        guaranteeItem.forEachIndexed { index, guaranteeEntry ->
            if (guaranteeEntry.itemId == "SOUND_RECORD") {
                val switchButton = topAdapter.getViewByPosition(
                    findViewById<RecyclerView>(R.id.recyclerViewTopView),
                    index,
                    R.id.record_detail_switch
                ) as? SwitchButton

                val chronometer = topAdapter.getViewByPosition(
                    findViewById<RecyclerView>(R.id.recyclerViewTopView),
                    index,
                    R.id.view_chronometer
                ) as? Chronometer

                val startRecordTime = AudioRecordManager.getCurrentFileStartTime()
                val currentOrderGuid = AudioRecordManager.getCurrentOrderGuid()

                if (currentOrderGuid.isNullOrEmpty() ||
                    currentOrderGuid != orderGuid ||
                    startRecordTime == null
                ) {
                    //正在录音的不是当前的
                    switchButton?.setCheckedImmediatelyNoEvent(false)
                    chronometer?.stop()
                    chronometer?.text = context?.getString(R.string.sc_safe_guarantee_start_time)
                } else {
                    switchButton?.setCheckedImmediatelyNoEvent(true)
                    chronometer?.onChronometerTickListener = ChronometerTickListener()
                    // Chronometer measures from base against SystemClock.elapsedRealtime, so the
                    // elapsed time is correct only if the recorder's start time is on that clock.
                    chronometer?.base = startRecordTime
                    chronometer?.start()
                }
            }
        }
    }

    /**
     * Logged-out users are sent to the login route instead. The contact screen is started by class
     * name; refreshFlag is set only if starting it did not throw, since any exception skips to the
     * catch block.
     */
    private fun openEmergencyContactSetting(item: GuaranteeEntry) {
        if (!(LoginHelper.isLoggedIn())) {
            Router.createPathRequest(context, "/user/login").start()
            return
        }
        try {
            context?.let {
                val intent = Intent()
                intent.setClassName(it, "com.cytavel.hitch.business.securitycenter.EmergencyContactActivity")
                it.startActivity(intent)
            }
            safeGuaranteeVm.refreshFlag.value = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null url does nothing; otherwise the trimmed url is opened and refreshFlag is set for the
     * refresh on return.
     */
    private fun openH5(url: String?, item: GuaranteeEntry) {
        url?.let {
            UrlRouter.with(
                context
            ).url(
                it.trim()
            ).open()
            safeGuaranteeVm.refreshFlag.value = true
        }

    }

    /**
     * Holds a single listener; the setter returns this so calls can be chained.
     */
    private var safeEventListener: OnSafeEventListener? = null
    fun setOnAdEventListener(listener: OnSafeEventListener?): SCSafeGuaranteeView {
        safeEventListener = listener
        return this
    }

    /**
     * The empty open methods let a host override only the callback it needs.
     */
    abstract class OnSafeEventListener {
        open fun onSafeLoaded() {}
        open fun onSafeFailedToLoad() {}
    }

    /**
     * The page-in and page-out events carry the same keys, so the two can be paired by order id.
     */
    private fun pageViewInUBT() {
        val pageViewEvent = PageViewEvent("risk", "Risk_safetytools")
        pageViewEvent.putBusinessInfo("pax_journey_guid", orderGuid)
        pageViewEvent.putBusinessInfo("click_from", 2)
        UbtTracker.getInstance().track(pageViewEvent)
    }

    private fun pageViewOutUBT() {
        val pageViewOutEvent = PageViewOutEvent("risk", "Risk_safetytools")
        pageViewOutEvent.putBusinessInfo("pax_journey_guid", orderGuid)
        pageViewOutEvent.putBusinessInfo("click_from", 2)
        UbtTracker.getInstance().track(pageViewOutEvent)
    }

    /**
     * Every click event reports the order id, button title, jump url (empty for non-link items)
     * and the 0/1 switch status.
     */
    private fun clickUBT(buttonTip: String?, url: String?, switchStatus: Int) {
        val event = ClickButtonEvent("risk", "Risk_safetytools", "RISK_SAFETYTOOLS_CLICK")
        event.putBusinessInfo("click_from", 2)
        event.putBusinessInfo("pax_journey_guid", orderGuid)
        event.putBusinessInfo("buttontitle", buttonTip)
        event.putBusinessInfo("jumpUrl", url)
        event.putBusinessInfo("tools_status", switchStatus)
        UbtTracker.getInstance().track(event)
    }

    /**
     * Reports which permission-dialog button was tapped, as the button name passed in by
     * showPermissionDeniedDialog.
     */
    private fun floatDialogAuthUBT(buttonName: String) {
        val event = ClickButtonEvent("risk", "Risk_safetytools", "risk_safetytools_Float")
        event.putBusinessInfo("click_from", 2)
        event.putBusinessInfo("pax_journey_guid", orderGuid)
        event.putBusinessInfo("buttonname", buttonName)
        UbtTracker.getInstance().track(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: SCSafeGuaranteeRefreshEvent) {

    }
}
