/*
 * Shows one message setting as a title, a description and a switch, and keeps the switch and the
 * bound CapsuleMessageSettingsModel in step. setupData stores the model and the push method, then
 * calls refreshData. refreshData writes the texts and sets the switch while isFirstFlag is raised.
 * The switch listener writes every change back into the model but tracks it only when the flag is
 * down. As a result, only user toggles are reported, split by push method.
 */
package com.cytavel.userbundle.business.setting.messagesetting.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.hello.rover.R
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.userbundle.business.setting.messagesetting.helper.MessageSettingTracker
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel

class MessageSettingItemViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var titleTv: TextView? = null
    private var contentTv: TextView? = null
    private var lineView: View? = null
    private var switchButton: SwitchButton? = null

    /**
     * The switch listener calls this item's status setters directly, so the holder of the same
     * object sees each toggle.
     */
    private var item: CapsuleMessageSettingsModel? = null

    /**
     * Only "TOAST" and "PUSH" produce tracking. Any other value, including this empty default,
     * tracks nothing.
     */
    private var messagePushMethod = ""

    /**
     * Set while refreshData fills the switch, so that change is not tracked; every other change
     * is treated as a user click.
     */
    private var isFirstFlag = false

    init {
        setupView(context)
    }

    fun setupData(item: CapsuleMessageSettingsModel?, messagePushMethod:String) {
        this.item = item
        this.messagePushMethod = messagePushMethod
        refreshData()
    }

    /**
     * Hides the divider; this class offers no way to show it again.
     */
    fun setLineGone(){
        lineView?.setVisibility(View.GONE)
    }

    private fun setupView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.user_message_setting_item2, this, true)
        titleTv = findViewById(R.id.item2_title_tv)
        contentTv = findViewById(R.id.item2_content_tv)
        switchButton = findViewById(R.id.item2_switch)
        lineView = findViewById(R.id.item2_line)
        switchButton?.let {
            it.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // With a null item, no model changes, but a user toggle still reaches
                    // clickTracks with a null key and status.
                    item?.setStatusOpen()
                } else {
                    item?.setStatusClose()
                }

                // This flag is set only while refreshData fills the switch, so programmatic
                // changes are not reported as clicks.
                if (!isFirstFlag) {
                    clickTracks()
                }

            }
        }
    }

    private fun refreshData() {
        titleTv?.setText(item?.capsuleKeyName);
        contentTv?.setText(item?.capsuleDesc)
        isFirstFlag = true
        // A null item and a closed status both map to an unchecked switch.
        switchButton?.setChecked(item?.isStatusOpen() == true)
        // Lowered right away, so every later change counts as a user click.
        isFirstFlag = false
    }

    private fun clickTracks() {
        // Runs after the model setters, so the tracker reads the item in its state after the
        // toggle.
        if (this.messagePushMethod == "TOAST") {
            MessageSettingTracker.clickMessageSettings(item?.capsuleKey,item?.capsuleTypeStatus)
        } else if (this.messagePushMethod == "PUSH") {
            MessageSettingTracker.clickPushSettings(item?.capsuleKey,item?.capsuleTypeStatus)
        }
    }
}
