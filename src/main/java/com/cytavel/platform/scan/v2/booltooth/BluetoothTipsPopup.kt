/*
 * Shows a tips banner below an anchor view; tapping the banner opens a second prompt whose confirm
 * tries to turn Bluetooth on and whose cancel reports onCancel. Turning it on checks runtime
 * permissions and calls BluetoothAdapter.enable. The outcome then arrives through a one-shot
 * listener on a ScanBluetoothStateReceiver. If enabling throws, the config flag allows it and the
 * API level is below S, the system enable activity is launched instead, and its result must be
 * forwarded through onActivityResult. Every outcome reaches the listener through notifyResult,
 * which dismisses the banner on success. release hides and drops both popups and the listener, so
 * the next show3 builds them again.
 */
package com.cytavel.platform.scan.v2.booltooth

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.hello.rover.R
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.publicbundle.util.DeviceUtils2
import com.yanzhenjie.permission.AndPermission

/**
 * Owns two popups, the tips banner and the enable prompt, which are built lazily and reused on
 * later calls until release.
 */
class BluetoothTipsPopup(val application: Application) {

       /**
        * Built on the first show3 and reused until release; dismissing it by any path calls
        * onDismiss3 on the current listener.
        */
       private var tipsPopup: PopupWindow? = null
       /**
        * The enable prompt, built on the first tap on the banner.
        */
       private var openPopup: PopupWindow? = null
       /**
        * Replaced on each show3 call, so only the latest caller receives callbacks; cleared by
        * release.
        */
       private var listener: BluetoothTipsListener? = null

       /**
        * True from the first enableAdapter call until stateListener sees a settled state; it keeps
        * stateListener from being added twice.
        */
       var enableRequested = false

       /**
        * Registers itself for adapter state broadcasts on the application as soon as this object
        * is constructed.
        */
       private val stateReceiver = ScanBluetoothStateReceiver(application)

       /**
        * One-shot: the first broadcast after enableAdapter with the adapter settled on or off
        * reports a result, resets the flag and unregisters itself, so later state changes are ignored.
        */
       private val stateListener: (ScanBluetoothState) -> Unit = object : (ScanBluetoothState) -> Unit {
              override fun invoke(it: ScanBluetoothState) {
              // Transitional states are skipped so the result reflects where the adapter ended up,
              // e.g. TURNING_ON then ON reports true once.
              if (it == ScanBluetoothState.STATE_TURNING_ON || it == ScanBluetoothState.STATE_TURNING_OFF) return
              notifyResult(it == ScanBluetoothState.STATE_ON)
              enableRequested = false
              // this is the same object held in stateListener, so it matches the instance added in
              // enableAdapter; the receiver dispatches a copy of its list, so removing itself
              // mid-dispatch is allowed.
              removeStateListener(this)
       } }

       /**
        * The tips text and the activity captured by the tap handler come from the call that built
        * the banner, since it is built only once; later calls only swap the listener and show it
        * again.
        */
       fun show3(activity: Activity, view: View, tips: String?, listener: BluetoothTipsListener?) {

              this@BluetoothTipsPopup.listener = listener

              if (null == tipsPopup) {
                     val tipsView = LayoutInflater.from(activity)
                            .inflate(R.layout.scan_bluetooth_tips, null)
                     val tipsTxt: TextView = tipsView.findViewById(R.id.tipsTv)
                     // A null or empty tips string falls back to the default string resource.
                     tipsTxt.text =
                            if (tips.isNullOrEmpty()) tipsTxt.context.getString(R.string.scan_bluetooth_tips_default) else tips

                     val contentView: ViewGroup = tipsView.findViewById(R.id.contentView)
                     contentView.setOnClickListener {
                            if (null == openPopup) {
                                   openPopup = createPopup(createOpenView(activity))
                            }
                            openPopup?.takeIf { !it.isShowing }?.let {
                                   // A finishing activity can't host the popup, so the attempt is
                                   // tracked and the prompt is not shown.
                                   if (activity.isFinishing) {
                                          UbtTracker.getInstance().track(
                                                 CustomUbtEvent(
                                                        "open_bluetooth_pop",
                                                        "scan_bluetooth_exception"
                                                 ).putBusinessInfo(
                                                        "activity",
                                                        activity.javaClass.canonicalName
                                                                ?: "className"
                                                 )
                                          )
                                          return@setOnClickListener
                                   }
                                   // The prompt is placed 51dp below the anchor, while the banner
                                   // sits directly under it.
                                   val pt = DensityUtils.dp2px(tipsView.context, 51f)
                                   // An exception from showing is swallowed, leaving the prompt
                                   // hidden.
                                   try {
                                          it.showAsDropDown(view, 0, pt)
                                   } catch (e: Exception) {
                                   }
                            }
                     }

                     tipsPopup = createPopup(tipsView).apply {
                            // notifyResult and release both dismiss the banner, so they also
                            // trigger this callback.
                            setOnDismissListener {
                                   this@BluetoothTipsPopup.listener?.onDismiss3()
                            }
                     }
              }
              // Does nothing if the banner is already showing; onShow is called before the show
              // attempt, so it still fires if showAsDropDown throws.
              tipsPopup?.takeIf { !it.isShowing }?.let {
                     if (activity.isFinishing) {
                            UbtTracker.getInstance().track(
                                   CustomUbtEvent(
                                          "show_bluetooth_tips_pop",
                                          "scan_bluetooth_exception"
                                   ).putBusinessInfo(
                                          "activity",
                                          activity.javaClass.canonicalName ?: "className"
                                   )
                            )
                            return@let
                     }
                     this@BluetoothTipsPopup.listener?.onShow()
                     try {
                            it.showAsDropDown(view)
                     } catch (e: Exception) {
                     }
              }
       }

       /**
        * Full width, wrap height, not focusable and not closed by outside touches, so it closes
        * only through explicit dismiss calls.
        */
       private fun createPopup(contentView: View) =
              PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                     isClippingEnabled = false
                     animationStyle = 0
                     isOutsideTouchable = false
                     isFocusable = false
                     setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
              }

       /**
        * Confirm hides the prompt and then tries enabling; cancel reports onCancel before hiding
        * it. Neither closes the banner, which stays up until a successful result or release.
        */
       private fun createOpenView(activity: Activity): View {
              return LayoutInflater.from(activity)
                     .inflate(R.layout.scan_view_open_bluetoolth, null).apply {

                            findViewById<TextView>(R.id.confirmTv).setOnClickListener {
                                   dismissSafely(openPopup)
                                   tryEnable(activity)
                            }

                            findViewById<TextView>(R.id.cancelTv).setOnClickListener {
                                   listener?.onCancel()
                                   dismissSafely(openPopup)
                            }
                     }
       }

       /**
        * Any exception from enableBluetooth is tracked before the fallback handling below.
        */
       private fun tryEnable(activity: Activity) {
              try {
                     enableBluetooth(activity)
              } catch (e: Exception) {
                     UbtTracker.getInstance().track(CustomUbtEvent(e.message, "scan_exception"))

                     // With the flag off, the failure is only tracked and the listener hears
                     // nothing.
                     if (isPermissionOptEnabled()) {
                            // On S and above any failure gets a cancel, and a permission failure
                            // a toast too; below S the system enable dialog is used as a fallback.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                   // Matches any message containing "permission" in any case; a
                                   // null or empty message shows no toast, but onCancel still
                                   // runs.
                                   e.message.takeIf {
                                          !it.isNullOrEmpty() && it!!.contains(
                                                 other = "Permission",
                                                 ignoreCase = true
                                          )
                                   }?.let {
                                          Toast.makeText(
                                                 activity, "请先确认已经在设置中心打开蓝牙权限!",
                                                 Toast.LENGTH_LONG
                                          ).show()
                                   }
                                   listener?.onCancel()
                            } else {
                                   requestEnable(activity)
                            }
                     }
              }
       }

       /**
        * Reads scan_permission_opt from the Platform config, with true as the lookup default and
        * also when the lookup yields null.
        */
       private fun isPermissionOptEnabled() = ConfigCenterManager.getInstance()
              .getConfig("Platform")
              .getBoolean("scan_permission_opt", true) ?: true

       /**
        * On S and above both BLUETOOTH_CONNECT and BLUETOOTH_SCAN must be granted; if either is
        * missing, both are requested, and a denial reports onCancel. An adapter that is already on
        * reports success at once, without waiting for a broadcast.
        */
       private fun enableBluetooth(activity: Activity) {
              DeviceUtils2.getBluetoothAdapter(activity).let { bt ->

                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(
                                          activity, Manifest.permission.BLUETOOTH_CONNECT
                                   ) == PackageManager.PERMISSION_GRANTED &&
                                   ContextCompat.checkSelfPermission(
                                          activity, Manifest.permission.BLUETOOTH_SCAN
                                   ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                   if (bt.isEnabled) {
                                          notifyResult(true)
                                   } else {
                                          enableAdapter(bt)
                                   }
                            } else {
                                   AndPermission.with(activity)
                                          .runtime()
                                          .permission(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
                                          .onGranted { enableAdapter(bt) }
                                          .onDenied { listener?.onCancel() }
                                          .start()
                            }
                     } else {
                            if (bt.isEnabled) {
                                   notifyResult(true)
                            } else {
                                   enableAdapter(bt)
                            }
                     }
              }
       }

       /**
        * The result arrives through the state broadcast, not from enable's return value; repeated
        * confirms while a request is pending call enable again but add the listener only once.
        */
       private fun enableAdapter(bt: BluetoothAdapter) {
              bt.enable()
              if (!enableRequested) {
                     enableRequested = true
                     observe(null, stateListener)
              }
       }

       /**
        * The host activity must pass its result to onActivityResult, or the listener never hears
        * the outcome of this path.
        */
       private fun requestEnable(activity: Activity) {
              activity.startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH)
       }

       /**
        * Does nothing for a null or hidden popup; a failing dismiss is tracked rather than
        * rethrown.
        */
       private fun dismissSafely(
              popupWindow: PopupWindow?
       ) {
              if (popupWindow?.isShowing == true) {
                     try {
                            popupWindow.dismiss()
                     } catch (e: Exception) {
                            UbtTracker.getInstance().track(CustomUbtEvent(e.message, "scan_exception"))
                     }
              }
       }

       /**
        * Only REQUEST_ENABLE_BLUETOOTH is handled; RESULT_OK maps to true and any other code, e.g.
        * RESULT_CANCELED, maps to false.
        */
       fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
              if (REQUEST_ENABLE_BLUETOOTH == requestCode) {
                     notifyResult(Activity.RESULT_OK == resultCode)
              }
       }

       /**
        * On success the banner is dismissed first, so onDismiss3 fires before
        * onEnableResult(true); on failure the banner stays up.
        */
       private fun notifyResult(isOn: Boolean) {
              if (isOn) {
                     dismissSafely(tipsPopup)
                     listener?.onEnableResult(true)
              } else {
                     listener?.onEnableResult(false)
              }
       }

       /**
        * Dismisses before clearing the listener, so the current listener still gets onDismiss3. It
        * does not reset enableRequested or remove a pending stateListener.
        */
       fun release() {
              dismissSafely(tipsPopup)
              dismissSafely(openPopup)
              tipsPopup = null
              openPopup = null
              listener = null
       }

       /**
        * With a lifecycle owner, the listener is removed when SimpleLifecycleObserver runs its
        * block; with null, as enableAdapter passes, the caller must remove it.
        */
       fun observe(lifecycleOwner: LifecycleOwner? = null, listener: (ScanBluetoothState) -> Unit) {
              lifecycleOwner?.lifecycle?.addObserver(
                     SimpleLifecycleObserver {
                            removeStateListener(listener)
                     }
              )
              stateReceiver.addListener(listener)
       }

       /**
        * Removal is by equality, so the same function instance given to observe must be passed.
        */
       fun removeStateListener(listener: (ScanBluetoothState) -> Unit) {
              stateReceiver.removeListener(listener)
       }

       /**
        * shouldShowTips is true when no BLE adapter exists or the adapter is on, so the banner is
        * hidden in exactly those cases; a null context or an unbuilt banner leaves it alone.
        */
       fun dismissIfNeeded(context: Context?) {
              tipsPopup?.let {
                     if (shouldShowTips(context)) {
                            dismissSafely(it)
                     }
              }
       }

       /**
        * A null context gives false and a device without BLE support or an adapter gives true;
        * otherwise the enabled state is returned, e.g. BLE present and off gives false.
        */
       fun shouldShowTips(context: Context?): Boolean {
              return context?.let {
                     if (!BluetoothUtils.hasBleAdapter(it)) {
                            true
                     } else {
                            BluetoothUtils.isAdapterEnabled(it)
                     }
              } ?: false
       }

       companion object {
              /**
               * request code for the system dialog that enables bluetooth
               */
              const val REQUEST_ENABLE_BLUETOOTH = 1000
       }
}
