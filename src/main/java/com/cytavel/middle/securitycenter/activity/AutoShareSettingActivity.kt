/*
 * Lets the user switch on two automatic-sharing windows, "cross" and "inner", and pick a time
 * range for each, for the journey type passed in the launch intent. initViews reads that type,
 * asks AutoShareVm to load the saved settings and attaches listeners and observers. Loaded
 * settings go through applyShareInfo into the switches, rows and time labels, and into shareInfo.
 * Switch toggles and time picks go to the view model through updateSchedule. Each successful
 * update sets RESULT_OK and reloads, so the screen is redrawn from the server's answer. Turning on
 * either switch needs at least one emergency contact, and the contact list is reloaded on every
 * resume.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.ui.view.ext.hide
import com.cytavel.ui.view.ext.show
import com.cytavel.middle.securitycenter.dialog.AddContactsTipsDialog
import com.cytavel.middle.securitycenter.dialog.AutoShareTimePickDialog
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import com.cytavel.middle.securitycenter.vm.AutoShareVm
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import kotlinx.android.synthetic.main.activity_sc_auto_share_setting.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class AutoShareSettingActivity : BaseBackActivity() {
    companion object {
        const val JOURNEY_TYPE = "journey_type"
        fun startActivity(context: Context, journeyType: Int) {
            context.startActivity<AutoShareSettingActivity>(JOURNEY_TYPE to journeyType)
        }

        /**
         * requestCode defaults to 0. The caller gets RESULT_OK once any update on this screen
         * succeeds.
         */
        fun startActivityForResult(activity: Activity, requestCode: Int = 0, journeyType: Int) {
            activity.startActivityForResult<AutoShareSettingActivity>(requestCode, JOURNEY_TYPE to journeyType)
        }
    }

    /**
     * Returns the layout resource id for this screen's views.
     */
    override fun submitFeedBack(): Int {
        return R.layout.activity_sc_auto_share_setting
    }

    private val emergencyContactVm by lazy { ViewModelProviders.of(this).get(EmergencyContactVm::class.java) }
    private val autoShareVm by lazy { ViewModelProviders.of(this).get(AutoShareVm::class.java) }
    /**
     * Stays false until a non-empty contact list arrives, so toggles before that show the
     * add-contacts dialog. It is only ever set to true, so a later empty list leaves it true.
     */
    private var hasContacts = false
    /**
     * Holds defaults until the first load arrives. The switch and row listeners read the current
     * ranges from here.
     */
    private var shareInfo = AutoShareInfoResult(
        crossStartTime = "00:00",
        crossEndTime = "24:00",
        innerStartTime = "21:00",
        innerEndTime = "06:00"
    )

    /**
     * Falls back to 4 when the launch intent carries no journey type extra.
     */
    private var journeyType = 4

    override fun initViews() {
        super.initViews()
        journeyType = intent.getIntExtra(JOURNEY_TYPE, 4)
        autoShareVm.loadAutoShareInfo(journeyType)
        bindListeners()
        observeViewModels()
    }

    private fun observeViewModels() {
        emergencyContactVm.emergencyContacts.observe(this, Observer { contacts ->
            if (contacts.isNotEmpty()) {
                hasContacts = true
            }
        })
        autoShareVm.updateSuccess.observe(this, Observer {
            if (it) {
                // The reload that follows redraws the switches and labels from the saved state
                // instead of from what the user just clicked.
                setResult(Activity.RESULT_OK)
                autoShareVm.loadAutoShareInfo(journeyType)
            }
        })
        autoShareVm.autoShareInfo.observe(this, Observer {
            applyShareInfo(it)
        })
    }

    private fun applyShareInfo(it: AutoShareInfoResult) {
        shareInfo = it
        // When a status is not 1, its times are still stored in shareInfo but its label is left
        // unchanged.
        if (it.crossStatus == 1) {
            switchCross.setCheckedImmediatelyNoEvent(true)
            rlCross.show()
            tvCrossTips.hide()
            updateCrossTime(it.crossStartTime, it.crossEndTime)
        } else {
            switchCross.setCheckedImmediatelyNoEvent(false)
            rlCross.hide()
            tvCrossTips.show()
        }
        if (it.innerStatus == 1) {
            switchInner.setCheckedImmediatelyNoEvent(true)
            rlInner.show()
            updateInnerTime(it.innerStartTime, it.innerEndTime)
        } else {
            rlInner.hide()
            switchInner.setCheckedImmediatelyNoEvent(false)
        }
    }

    /**
     * Keeps shareInfo in step with the label, so the picker dialog and the switch listener reuse
     * the range that is shown.
     */
    private fun updateInnerTime(startTime: String, endTime: String) {
        shareInfo.innerStartTime = startTime
        shareInfo.innerEndTime = endTime
        if (isCrossingMidnight(startTime, endTime)) {
            tvInnerTime.text = getString(R.string.sc_order_share_time_tomorrow, startTime, endTime)
        } else {
            tvInnerTime.text = getString(R.string.sc_order_share_time, startTime, endTime)
        }
    }

    private fun updateCrossTime(startTime: String, endTime: String) {
        shareInfo.crossStartTime = startTime
        shareInfo.crossEndTime = endTime
        if (isCrossingMidnight(startTime, endTime)) {
            tvCrossTime.text = getString(R.string.sc_order_share_time_tomorrow, startTime, endTime)
        } else {
            tvCrossTime.text = getString(R.string.sc_order_share_time, startTime, endTime)
        }
    }

    // An end hour not after the start hour means the range ends on the next day
    private fun isCrossingMidnight(startTime: String, endTime: String): Boolean {
        // Only the hours are compared. "21:00"–"06:00" gives 21 >= 6, which uses the next-day
        // format. "00:00"–"24:00" gives 0 >= 24, false, which uses the same-day format.
        // "08:00"–"08:30" gives 8 >= 8, true. An hour that is not a number throws
        // NumberFormatException.
        return startTime.split(":")[0].toInt() >= endTime.split(":")[0].toInt()
    }

    private fun bindListeners() {
        switchCross.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Without contacts, the switch is turned back off and a dialog prompts the user to
                // add contacts. No update is sent.
                if (hasContacts) {
                    rlCross.show()
                    tvCrossTips.hide()
                    // Empty stored times fall back to the full day, "00:00"–"24:00".
                    if (shareInfo.crossStartTime.isNotEmpty() && shareInfo.crossEndTime.isNotEmpty()) {
                        updateSchedule(false, 1, shareInfo.crossStartTime, shareInfo.crossEndTime)
                    } else {
                        updateSchedule(false, 1, "00:00", "24:00")
                    }
                } else {
                    switchCross.setCheckedImmediatelyNoEvent(false)
                    AddContactsTipsDialog.factory.newInstance().showDialog(this@AutoShareSettingActivity.supportFragmentManager)
                }
            } else {
                rlCross.hide()
                tvCrossTips.show()
                // Switching off sends status 0 with the current times, so the range is kept for
                // the next time it is turned on.
                updateSchedule(false, 0, shareInfo.crossStartTime, shareInfo.crossEndTime)
            }
        }

        switchInner.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (hasContacts) {
                    rlInner.show()
                    if (shareInfo.innerStartTime.isNotEmpty() && shareInfo.innerEndTime.isNotEmpty()) {
                        updateSchedule(true, 1, shareInfo.innerStartTime, shareInfo.innerEndTime)
                    } else {
                        // The inner window's fallback is "21:00"–"06:00", which crosses midnight.
                        updateSchedule(true, 1, "21:00", "06:00")
                    }
                } else {
                    switchInner.setCheckedImmediatelyNoEvent(false)
                    AddContactsTipsDialog.factory.newInstance().showDialog(this@AutoShareSettingActivity.supportFragmentManager)
                }
            } else {
                rlInner.hide()
                updateSchedule(true, 0, shareInfo.innerStartTime, shareInfo.innerEndTime)
            }
        }

        // A picked range is sent with status 1. It reaches shareInfo and the label only after the
        // update succeeds and the reload arrives.
        rlCross.setOnClickListener {
            AutoShareTimePickDialog.factory.newInstance(shareInfo.crossStartTime, shareInfo.crossEndTime).apply {
                setOnTimeSelectedListener { startTime, endTime ->
                    updateSchedule(false, 1, startTime, endTime)
                }
            }.showDialog(supportFragmentManager)
        }
        rlInner.setOnClickListener {
            AutoShareTimePickDialog.factory.newInstance(shareInfo.innerStartTime, shareInfo.innerEndTime).apply {
                setOnTimeSelectedListener { startTime, endTime ->
                    updateSchedule(true, 1, startTime, endTime)
                }
            }.showDialog(supportFragmentManager)
        }
    }

    /**
     * isOpenAtNight is true for the inner switch and row, and false for the cross ones.
     */
    private fun updateSchedule(isOpenAtNight: Boolean, status: Int, startTime: String, endTime: String) {
        autoShareVm.updateAutoShare(isOpenAtNight, status, startTime, endTime)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume lets hasContacts become true after the user adds contacts on
        // another screen and comes back.
        emergencyContactVm.loadEmergencyContacts()
    }

    override fun shouldSetupStatusBar(): Boolean {
        return true
    }

}
