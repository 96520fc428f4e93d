/*
 * Shows a dialog suggesting that the user turn on trip audio recording, using scene data and order
 * identifiers passed in its arguments bundle. It fills in a title and a web page (a remote URL or
 * a bundled asset page), and maps server-sent buttons to a "later" and an "open" action. "Open"
 * requests the RECORD_AUDIO runtime permission and submits the result through
 * SecurityCenterRepository. If the user denies it, a dialog points them to system settings and the
 * permission is checked again when they come back. Page view, page exit and both clicks are
 * reported to UbtTracker, tagged with the user role and a node derived from sceneNo.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import com.hello.rover.R
import com.cytavel.ui.view.ext.hide
import com.cytavel.ui.view.ext.show
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.ButtonInfo
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.util.AudioPermissionChecker
import com.cytavel.middle.securitycenter.util.DialogUtil
import com.cytavel.router.Router
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.dialog_sc_suggest_to_audio_record.*
import kotlinx.coroutines.launch

class SuggestOpenRecordDialog:SCBaseDialog(){
    private var authResult : RecordAuthResult?=null
    private var orderGuid:String? = null
    private var driverOrderGuid:String? = null
    private var userType:Int?=null
    private var orderStatus:Int? = null
    /**
     * Each holds the last button of its type seen while building the button bar, or null if the
     * server sent none.
     */
    private var negativeButton:ButtonInfo? = null
    private var positiveButton:ButtonInfo? = null
    private var sceneNo:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones newInstance writes.
        authResult = arguments?.getParcelable("recordSceneInfo")
        orderGuid = arguments?.getString("orderGuid")
        driverOrderGuid = arguments?.getString("driverOrderGuid")
        // getInt returns 0 for a missing key, so userType and orderStatus are null only when
        // arguments itself is null; newInstance stores -1 for a null orderStatus.
        userType = arguments?.getInt("userType")
        orderStatus = arguments?.getInt("orderStatus")
        sceneNo = arguments?.getString("sceneNo")
        // Runs after the fields are read, because the event is tagged with userType and sceneNo.
        reportPageView()
    }

    override fun onResume() {
        super.onResume()
        attachBottomSheetCallback()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tapping outside does not close the dialog, so the user has to use one of the buttons.
        setCanceledOnTouchOutside(false)
        authResult?.let { result->
            suggest_title.text = result.title?:""
            suggest_content.settings?.javaScriptEnabled = true
            // Only values starting with "http" (which includes https) load as remote pages; null,
            // empty or any other value falls back to the bundled asset page.
            if(result.pageBody.isNullOrEmpty().not()&&result.pageBody?.startsWith("http") == true){
                suggest_content.loadUrl(result.pageBody)
            }else{
                suggest_content.loadUrl(OFFLINE_RECORD_URL)
            }
            // A null or empty button list hides the whole bottom bar.
            if(result.buttons.isNullOrEmpty()){
                suggest_bottom_btn_layer.hide()
            }else{
                suggest_bottom_btn_layer.show()
                // Type "1" becomes the negative button and "2" or "3" the positive one; other
                // types are ignored. If a type repeats, the later button's label wins. A null
                // label falls back to a string resource.
                result.buttons!!.forEach { button->
                    when(button.type){
                        "1"->{
                            negativeButton = button
                            suggest_content_negative_txt.show()
                            suggest_content_negative_txt.text = button.label?:getString(R.string.sc_decide_later)
                        }
                        "2","3"->{
                            positiveButton = button
                            suggest_content_positive_txt.show()
                            suggest_content_positive_txt.text = button.label?:getString(R.string.sc_open_now)
                        }
                    }
                }
            }
        }
        // Listeners are attached even when authResult is null.
        setClickListeners()
    }
    override fun getTheme(): Int {
        return R.style.sc_dialog_theme
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_sc_suggest_to_audio_record
    }

    fun isFullWidth(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        reportPageViewOut()
    }

    private fun setClickListeners() {
        suggest_content_negative_txt.setOnClickListener {
            dismiss()
            reportLateClick()
        }

        suggest_content_positive_txt.setOnClickListener {
            // The rationale callback continues the request at once, without showing any
            // explanation first.
            AndPermission.with(this).runtime().permission("android.permission.RECORD_AUDIO").rationale { context, _, executor ->
                executor.execute()
            }.onDenied {
                // A denial is still submitted as "0" before the settings prompt opens.
                submitStatus("0")
                showPermissionRationale()
            }.onGranted {
                submitStatus("1")
            }.start()
            // This is reported as soon as the request starts, not after the user has answered it.
            reportOpenClick()
        }
    }

    private fun showPermissionRationale() {
        // Returns early when the fragment is detached, since getString and requireContext need a
        // context.
        context?:return
        DialogUtil.showRequestPermissionDialog(this,
            getString(R.string.sc_record_audio_permission_title),
        getString(R.string.sc_record_audio_permission_subtitle),
            getString(R.string.sc_record_audio_permission_negative),
            getString(R.string.sc_record_audio_permission_positive),
            true,
            null
        ) {
            // Re-check the permission when the user returns from the settings page
            AndPermission.with(requireContext()).runtime().setting().onComeback {
                // The status is submitted only if the permission was granted in settings;
                // otherwise nothing is sent.
                if(AudioPermissionChecker.hasAudioPermission(requireContext())){
                    submitStatus("1")
                }
            }.start()
        }
    }

    private fun submitStatus(status: String) {
        // Without a token the user is sent to login, nothing is submitted and the dialog stays
        // open.
        if(!hasToken()){
            Router.createPathRequest(requireContext(), "/user/login").start()
            return
        }
        // If disposables is null, the submission is skipped without any error.
        disposables?.launch {
            // soundAuthStatus is always "1", and soundConfigStatus carries the permission result;
            // driverOrderGuid is not sent.
            val request = SubmitRecordRequest(
                soundAuthStatus = "1",
                paxJourneyGuid = orderGuid,
                soundConfigStatus = status,
                sceneNo = sceneNo?:""
            )
            SecurityCenterRepository.submitRecord(request)
            // Only a granted result closes the dialog. isAdded guards against the request
            // finishing after detach, and the state-loss variant allows dismissal after the state
            // has been saved.
            if(isAdded&&status=="1"){
                dismissAllowingStateLoss()
            }
        }
    }
    private fun reportPageView(){
        val pageViewEvent = PageViewEvent(RISK_UBT_PAGE_TYPE, RISK_UBT_PAGE_ID)
        userType?.let {
            pageViewEvent.putBusinessInfo("role",it)
        }
        // sceneNo "1001" maps to node 1 and "1002" to node 2; any other value adds no node.
        if(sceneNo == "1001"){
            pageViewEvent.putBusinessInfo("node",1)
        }else if(sceneNo == "1002"){
            pageViewEvent.putBusinessInfo("node",2)
        }
        UbtTracker.getInstance().track(pageViewEvent)
    }

    private fun reportPageViewOut(){
        val pageViewEvent = PageViewOutEvent(RISK_UBT_PAGE_TYPE, RISK_UBT_PAGE_ID)
        userType?.let {
            pageViewEvent.putBusinessInfo("role",it)
        }
        if(sceneNo == "1001"){
            pageViewEvent.putBusinessInfo("node",1)
        }else if(sceneNo == "1002"){
            pageViewEvent.putBusinessInfo("node",2)
        }
        UbtTracker.getInstance().track(pageViewEvent)
    }

    private fun reportLateClick(){
        // Each click is tracked twice: once as a button click, then as an expose event with the
        // same element id.
        val clickButtonEvent = ClickButtonEvent(
            "risk",RISK_UBT_PAGE_ID,"Risk_HitchRecordremindopen_late"
        )
        UbtTracker.getInstance().track(clickButtonEvent)
        val exposeEvent = ExposeEvent(
            RISK_UBT_PAGE_TYPE, RISK_UBT_PAGE_ID,"Risk_HitchRecordremindopen_late","Risk_HitchRecordremindopen_late",1
        )
        if(sceneNo == "1001"){
            exposeEvent.putBusinessInfo("node",1)
        }else if(sceneNo == "1002"){
            exposeEvent.putBusinessInfo("node",2)
        }
        userType?.let {
            exposeEvent.putBusinessInfo("role",it)
        }
        UbtTracker.getInstance().track(exposeEvent)
    }

    private fun reportOpenClick(){
        val clickButtonEvent = ClickButtonEvent(
            "risk",RISK_UBT_PAGE_ID,"Risk_HitchRecordremindopen_open"
        )
        UbtTracker.getInstance().track(clickButtonEvent)
        val exposeEvent = ExposeEvent(
            RISK_UBT_PAGE_TYPE, RISK_UBT_PAGE_ID,"Risk_HitchRecordremindopen_open","Risk_HitchRecordremindopen_open",1
        )
        if(sceneNo == "1001"){
            exposeEvent.putBusinessInfo("node",1)
        }else if(sceneNo == "1002"){
            exposeEvent.putBusinessInfo("node",2)
        }
        userType?.let {
            exposeEvent.putBusinessInfo("role",it)
        }
        UbtTracker.getInstance().track(exposeEvent)
    }

    companion object{
        private const val OFFLINE_RECORD_URL = "file:///android_asset/sc_offline_record.html?page=model"
        private const val RISK_UBT_PAGE_TYPE = "risk"
        private const val RISK_UBT_PAGE_ID = "Risk_HitchRecordremindopen"
        /**
         * orderStatus may be null and is stored as -1; userType and sceneNo are required.
         */
        fun newInstance(data: RecordAuthResult,sceneNo:String, userType: Int, orderGuid:String?,driverOrderGuid:String?,orderStatus:Int?): SuggestOpenRecordDialog {
            val args = Bundle()
            args.putParcelable("recordSceneInfo",data)
            args.putString("orderGuid",orderGuid)
            args.putString("driverOrderGuid",driverOrderGuid)
            args.putInt("userType",userType)
            args.putInt("orderStatus",orderStatus?:-1)
            args.putString("sceneNo",sceneNo)
            val fragment = SuggestOpenRecordDialog()
            fragment.arguments = args
            return fragment
        }
    }

}
