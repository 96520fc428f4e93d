/*
 * Runs the one-key police-call screen. onCreate registers a login-state receiver and starts
 * location updates, and onDestroy releases both. initViews reads the order context from the
 * launching intent, loads emergency contacts, turns the current coordinates into an address and
 * wires the buttons. Once phone permission is granted, the call button opens the dialer, saves the
 * call against the order and sends an SMS report with the stored address and coordinates. Adding
 * contacts suspends a coroutine until onActivityResult resumes it through pendingContinuation, and
 * the list is then reloaded.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.text.style.StyleSpan
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.securitycenter.dialog.OrderShareSafeCallDialog
import com.cytavel.middle.securitycenter.e.PermissionRequester
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.entity.JourneyInfo
import com.cytavel.middle.securitycenter.receiver.SCLoginStateReceiver
import com.cytavel.middle.securitycenter.util.JsonUtils2
import com.cytavel.middle.securitycenter.util.SpannableTextBuilder
import com.cytavel.middle.securitycenter.vm.CallPoliceVm
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.security.widget.ShapeTextButton

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 一键报警
 */
class SCOneKeyCallPoliceActivity : BaseBackActivity() {

    /**
     * Built on the first tap of the safe-line text, and that same instance is shown on every later
     * tap.
     */
    private val safeCallDialog by lazy {
        OrderShareSafeCallDialog()
    }
    /**
     * Both view models are scoped to this activity and are fetched lazily on first access.
     */
    private val callPoliceVm by lazy {
        ViewModelProviders.of(this).get(CallPoliceVm::class.java)
    }
    private val emergencyVm by lazy {
        ViewModelProviders.of(this).get(EmergencyContactVm::class.java)
    }
    /**
     * Registered in onCreate and unregistered in onDestroy. It is asked for the login state on
     * every resume and again before the contact screen opens.
     */
    private val loginStateReceiver = SCLoginStateReceiver()

    /**
     * Holds a value only while the contact screen result is awaited. onActivityResult resumes and
     * clears it, so a result that arrives with no wait pending is ignored.
     */
    private var pendingContinuation: Continuation<Boolean>? = null
    private var orderGuid: String? = null
    private var name: String? = null
    private var orderStatus: Int? = null
    private var journeyInfo: JourneyInfo? = null
    /**
     * Holds the last non-null address from a successful lookup and stays empty until one succeeds.
     * reportCallPolice sends it in the SMS.
     */
    private var currentAddress = ""
    /**
     * Picks the branch in reportCallPolice: 1 fills passenger fields, 2 fills car-owner fields,
     * and any other value sends them empty.
     */
    private var userType = 1
    private var productType: Int = 44

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginStateReceiver.register(this)
        // TAG keys this location request so that onDestroy stops the same one.
        LocationManager.getInstance().startLocation(this,TAG)
    }

    override fun onResume() {
        super.onResume()
        loginStateReceiver.notifyLoginState()
    }

    override fun onDestroy() {
        super.onDestroy()
        loginStateReceiver.unregister(this)
        LocationManager.getInstance().stopLocation(TAG)
    }

    override fun initViews() {
        super.initViews()
        userType = intent.getIntExtra("userType", 1)
        productType = intent.getIntExtra("productType", 44)
        orderGuid = intent.getStringExtra("orderGuid")
        // The default of -1 matches no case in either status mapper, so the reported order phase
        // becomes empty.
        orderStatus = intent.getIntExtra("orderStatus", -1)
        name = intent.getStringExtra("name")
        journeyInfo = intent.getParcelableExtra("journeyInfo")

        // The loaded list reaches the screen through the emergencyContacts observer that
        // observeContacts registers later in this method.
        emergencyVm.loadEmergencyContacts()

        // The phone permission must be granted before callPolice and reportCallPolice run. If it
        // is cancelled, nothing is dialled or reported.
        findViewById<ShapeTextButton>(R.id.tvCallPolice).setOnClickListener {
            PermissionRequester(it.context, object : PermissionRequester.PermissionCallback {
                override fun onGranted() {
                    callPolice()
                    reportCallPolice()
                }

                override fun onCancel() {}
            }).requestPhone()

            // Runs on every tap, straight after the permission request starts, without waiting for
            // its outcome.
            setResult(Activity.RESULT_OK)
        }

        // 联系人
        findViewById<TextView>(R.id.tvEmergencyContact).setOnClickListener {
            coroutine.launch {
                // Suspends until the login state is known. With 2 the contact screen opens and the
                // list reloads only if that screen returned RESULT_OK. With 3 the list reloads at
                // once. Any other value does nothing.
                val loginState = loginStateReceiver.requestLogin(this@SCOneKeyCallPoliceActivity)
                when (loginState) {
                    2 -> {
                        // 进入
                        if (awaitEmergencyResultInternal()) {
                            emergencyVm.loadEmergencyContacts()
                        }
                    }
                    3 -> {
                        emergencyVm.loadEmergencyContacts()
                    }
                }
            }
        }

        // 安全专线
        findViewById<TextView>(R.id.tvSafeLine).text = SpannableTextBuilder()
            .append(
                getString(R.string.sc_call_safe_line),
                StyleSpan(Typeface.BOLD)
            )
            .append(
                getString(R.string.sc_call_safe_line_all_day),
                StyleSpan(Typeface.NORMAL)
            )
            .toString()
        findViewById<TextView>(R.id.tvSafeLine).setOnClickListener {
            safeCallDialog.showDialog(supportFragmentManager)
        }

        // 刷新位置
        findViewById<LinearLayout>(R.id.lldw).setOnClickListener {
            // Runs the same lookup as at startup, so the shown address and currentAddress refresh
            // on each tap.
            getCurrentPosi()
        }


        observeContacts()
        getCurrentPosi()
    }

    override fun getLayoutId() = R.layout.activity_sc_one_key_call_police

    fun shouldShowBackButton() = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the code that awaitEmergencyResultInternal passes to
        // startForResult, so only that screen's result resumes the coroutine.
        if (requestCode == REQUEST_CODE) {
            pendingContinuation?.resume(resultCode == Activity.RESULT_OK)
            pendingContinuation = null
        }
    }

    /**
     * 报警
     */
    private fun callPolice() {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still has
            // to place the call. A failure to start it is caught, so saving and reporting still go
            // ahead.
            val intent = Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:110")
            )
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The call is saved only when the intent supplied an order guid.
        orderGuid?.let {
            coroutine.launch {
                callPoliceVm.saveCallPolice(it, 1, productType)
            }
        }
    }

    private fun reportCallPolice() {
        var reportUserType: String = ""
        var reportOrderPhase: String = ""
        var reportOrderNo: String = ""
        var reportUserLineName: String = ""
        // The journey id field carries the encrypted user guid, or an empty string if encryption
        // returns null.
        var reportJourneyId: String = JsonUtils2.encrypt(
            AccountManager.getInstance().getUserInfo().getUserGuid()
        ) ?: ""
        when (userType) {
            1 -> {
                // 乘车人
                reportUserType = getString(R.string.sc_passenger)
                reportUserLineName = JsonUtils2.encrypt(name ?: "") ?: ""
                reportOrderNo = orderGuid ?: ""
                reportOrderPhase = getPassengerStatusText(orderStatus)
            }
            2 -> {
                // 车主
                reportUserType = getString(R.string.sc_car_owner)
                reportUserLineName = JsonUtils2.encrypt(name ?: "") ?: ""
                reportOrderNo = orderGuid ?: ""
                reportOrderPhase = getDriverStatusText(orderStatus)
            }
            else -> {
                reportOrderNo = ""
                reportUserType = ""
                reportUserLineName = ""
                reportOrderPhase = ""
            }
        }

        // The coordinates are read at tap time, while currentAddress may come from an earlier
        // lookup.
        val latLng = LocationManager.getInstance().getLatLng()
        callPoliceVm.sendSms(
            reportJourneyId,
            currentAddress,
            "",
            reportUserLineName,
            reportOrderPhase,
            reportUserType,
            reportOrderNo,journeyType = productType,
            lon =  latLng.longitude.toString(),
            lat =  latLng.latitude.toString())


    }

    private suspend fun awaitEmergencyResultInternal(): Boolean {
        // Opens the contact screen before suspending. The continuation stored by the lambda is
        // resumed in onActivityResult with true only for RESULT_OK.
        EmergencyContactActivity.STARTER.startForResult(this@SCOneKeyCallPoliceActivity, 1)
        return suspendCancellableCoroutine<Boolean> {
            pendingContinuation = it
        }
    }

    private fun getCurrentPosi() {
       // The loading indicator is hidden once the lookup returns, on both the success and the
       // failure branch.
       showLoading()
        val curLatLng = LocationManager.getInstance().getLatLng()
        coroutine.launch {
            // The lookup runs on the IO dispatcher. Execution returns to the launching coroutine's
            // context before the views are updated.
            val driverResult = withContext(Dispatchers.IO) {
                val fillQuery = HLReGeoCodeQuery().apply {
                    appKey = "YOUR_APP_KEY"
                    secretKey = "YOUR_SECRET_KEY"
                    reGeoQueryType = "regeo_query_type_gd"
                    point = HLLatLonPoint(curLatLng.latitude, curLatLng.longitude)
                    radius = 200f
                    layLonType = "autonavi"
                }
                HLMapLbsManager.getReGeoAddress(this@SCOneKeyCallPoliceActivity, fillQuery)
            }

            hideLoading()
            // An error code of 0 counts as success. A null errorInfo falls to the failure branch.
            if (driverResult.errorInfo?.errorCode == 0) {

                var address = driverResult.reGeoAddress?.formatAddress
                if (address != null) {
                    // An empty formatAddress still overwrites currentAddress. For example, "" is
                    // stored and reported, while the screen shows the fallback text.
                    currentAddress = address
                }
                if (address.isNullOrEmpty()) {
                    address = getString(R.string.sc_cannot_get_current_position)
                }
                showCurrentPosition(address)
            } else {
                showCurrentPosition(getString(R.string.sc_cannot_get_current_position))
            }
        }
    }

    private fun showCurrentPosition(address: String?) {
        findViewById<TextView>(R.id.tvCurrentPosition).text = address
    }

    private fun observeContacts() {
        emergencyVm.emergencyContacts.observe(this, Observer {
            updateEmergencyContacts(it)
        })
    }

    /**
     * 更新紧急联系人
     */
    private fun updateEmergencyContacts(list: List<EmergencyContact>?) {
        // Null names are skipped. For example, names A, null, B display as "A、B". With contacts
        // present the view stops being clickable, so adding more is possible only while the list
        // is empty.
        if (!list.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvEmergencyContact).isClickable = false
            findViewById<TextView>(R.id.tvEmergencyContact).text =
                list.mapNotNullTo(arrayListOf(), { it.name }).joinToString("、")
        } else {
            findViewById<TextView>(R.id.tvEmergencyContact).isClickable = true
            findViewById<TextView>(R.id.tvEmergencyContact).text =
                getString(R.string.sc_click_to_add)
        }
    }

    /**
     * Maps car-owner status codes to strings. Codes 50 and 60 use the same strings as the
     * passenger mapper, and any other code, including null, gives an empty phase.
     */
    private fun getDriverStatusText(status: Int?): String {
        return when (status) {
            20 -> {
                getString(R.string.sc_wait_pay)
            }
            30 -> {
                getString(R.string.sc_passenger_has_confirm)
            }
            40 -> {
                getString(R.string.sc_wait_passenger_goon)
            }
            50 -> {
                getString(R.string.sc_order_progress)
            }
            60 -> {
                getString(R.string.sc_trip_finish_page)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Maps passenger status codes 20 to 60 in the same way as the car-owner mapper. Unknown or
     * null codes give an empty string.
     */
    private fun getPassengerStatusText(status: Int?): String {
        return when (status) {
            20 -> {
                getString(R.string.sc_passenger_wait_pay)
            }
            30 -> {
                getString(R.string.sc_passenger_wait_driver)
            }
            40 -> {
                getString(R.string.sc_passenger_driver_arrived)
            }
            50 -> {
                getString(R.string.sc_order_progress)
            }
            60 -> {
                getString(R.string.sc_trip_finish_page)
            }
            else -> {
                ""
            }
        }
    }

    companion object {
        /**
         * Must stay equal to the request code used in awaitEmergencyResultInternal, or pending
         * contact results are never delivered.
         */
        const val REQUEST_CODE = 1
        const val TAG = "SCOneKeyCallPoliceActivity"
    }

}
