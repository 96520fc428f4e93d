/*
 * Binds safety guarantee entries into rows whose controls depend on itemId. INSURE and CONTACT
 * entries show a button label colored by status, and SOUND_RECORD entries show a switch and a
 * chronometer tied to AudioRecordManager's current recording. User toggles go to the action set
 * through setCheckedChangeAction, and a missing RECORD_AUDIO grant found while binding invokes the
 * callback set through setPermissionCallback.
 */
package com.cytavel.middle.securitycenter.adapter

import android.Manifest
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordManager
import com.cytavel.middle.securitycenter.net.result.GuaranteeEntry
import com.cytavel.middle.securitycenter.util.ChronometerTickListener
import com.cytavel.middle.securitycenter.util.loadImage
import com.cytavel.framework.view.util.ViewUtil
import com.yanzhenjie.permission.AndPermission

class SafeGuaranteeTopAdapter(
    resId: Int,
    val orderGuid: String
) : BaseQuickAdapter<GuaranteeEntry, BaseViewHolder>(resId) {

    companion object {
        const val STATUS_OFF = "0"
        const val STATUS_ON = "1"
    }

    private var checkedChangeAction: ((entry: GuaranteeEntry,isChecked: Boolean, switch: SwitchButton) -> Unit)? = null
    /**
     * Read while binding, so it must be set before rows bind; it can fire once for each
     * sound-record row bound without RECORD_AUDIO.
     */
    private var permissionCallback: (() -> Unit)? = null

    override fun convert(helper: BaseViewHolder?, item: GuaranteeEntry?) {
        if (helper == null) return
        // 如果是空， 就隐藏
        if (item == null) {
            ViewUtil.hide(helper.itemView)
            return
        }
        // Shown again because a recycled row may have been hidden by an earlier null item.
        ViewUtil.show(helper.itemView)

        val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
        val tvTip = helper.getView<TextView>(R.id.tv_tip)
        val btnTv = helper.getView<TextView>(R.id.btn_tv)
        val btLayout = helper.getView<LinearLayout>(R.id.bt_layout)
        val recordDetailSwitch = helper.getView<SwitchButton>(R.id.record_detail_switch)
        val tvChronometer = helper.getView<Chronometer>(R.id.view_chronometer)
        val layoutAudioRecording = helper.getView<LinearLayout>(R.id.layout_audio_recording)

        val url = item.iconUrl
        if (!url.isNullOrEmpty()) {
            ViewUtil.show(ivIcon)
            ivIcon.loadImage(url)
        } else {
            ViewUtil.hide(ivIcon)
        }

        tvTip.text = item.itemName
        // Other itemIds leave the button, switch and recording views as the layout or an earlier
        // binding left them.
        when (item.itemId) {
            "INSURE", "CONTACT" -> {
                btLayout.visibility = View.VISIBLE
                recordDetailSwitch.visibility = View.GONE
                layoutAudioRecording.visibility = View.GONE
                btnTv.text = item.buttonLabel
                // Only status "0" gets color 242729, while "1", null or any other value gets
                // ff879099.
                if (STATUS_OFF == item.status) {
                    helper.setTextColor(
                        R.id.btn_tv,
                        ContextCompat.getColor(
                            mContext,
                            R.color.sc_common_color_242729
                        )
                    )
                } else {
                    helper.setTextColor(
                        R.id.btn_tv,
                        ContextCompat.getColor(
                            mContext,
                            R.color.sc_common_color_ff879099
                        )
                    )
                }

            }
            "SOUND_RECORD" -> {
                layoutAudioRecording.visibility = View.VISIBLE
                btLayout.visibility = View.GONE
                recordDetailSwitch.visibility = View.VISIBLE
                tvChronometer.text = mContext.getString(R.string.sc_safe_guarantee_start_time)
                val fileStartTime = AudioRecordManager.getCurrentFileStartTime() //文件创建开始时间
                // The switch shows on and the chronometer counts only when a recording runs for
                // this same non-empty orderGuid with a known start time, so a recording for order
                // B while this adapter holds A falls to the else branch. Chronometer.base is read
                // against SystemClock.elapsedRealtime, so fileStartTime must use that clock.
                if (AudioRecordManager.isRecording() && orderGuid.isNotEmpty() && orderGuid == AudioRecordManager.getCurrentOrderGuid() && fileStartTime != null) {
                    // The listener from an earlier binding of this recycled row is still attached
                    // at this point.
                    recordDetailSwitch.setCheckedImmediatelyNoEvent(true)
                    tvChronometer.onChronometerTickListener = ChronometerTickListener()
                    tvChronometer.base = fileStartTime
                    tvChronometer.start()
                } else {
                    tvChronometer.stop()
                    //如果是未开启状态先查询是否有权限开启录音服务，没权限开启不了的
                    if (STATUS_ON == item.status && hasRecordAudioPermission()) {
                        recordDetailSwitch.setCheckedImmediatelyNoEvent(true)
                    } else {
                        // Example: status "1" without the permission turns the switch off and
                        // invokes permissionCallback, and status "0" without it does the same.
                        if (!hasRecordAudioPermission()) {
                            permissionCallback?.invoke()
                        }
                        recordDetailSwitch.setCheckedImmediatelyNoEvent(false)
                    }
                }
            }
        }


        // Set after the state updates above, so this item's listener never sees them; it is
        // replaced on every bind to capture the current item.
        recordDetailSwitch.setOnCheckedChangeListener { _, isChecked ->
            checkedChangeAction?.invoke(item, isChecked, recordDetailSwitch)
        }
    }

    private fun hasRecordAudioPermission() : Boolean {
        return AndPermission.hasPermissions(mContext, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * The listener lambda reads this field only when a toggle happens, so it can be set at any
     * time.
     */
    fun setCheckedChangeAction(action: (entry: GuaranteeEntry,isChecked: Boolean,switch: SwitchButton) -> Unit) {
        checkedChangeAction = action
    }

    fun setPermissionCallback(callback: () -> Unit) {
        permissionCallback = callback
    }
}
