/*
 * Holds hotfix settings that can only be created through HotFixConfigBuilder, because the
 * constructor is private. build() copies every builder field into a new HotFixConfig. If no
 * tracker was given, it uses a HotFixTrackerAdapter built with null. Apart from serverUrl, the
 * fields can be set only inside this class. initUuid may be called only after build, because it
 * reads props, and it fills props.imei with a persisted device id when that value is empty.
 */
package com.cytavel.hotfix.core

import android.content.Context
import android.util.Log
import com.cytavel.hotfix.track.HotFixTrackerAdapter

class HotFixConfig private constructor() {
    /**
     * Unlike the other fields, this has a public setter. build always assigns it, using "" when
     * withServerUrl was never called.
     */
    lateinit var serverUrl: String
    lateinit var props: HotFixProps
        private set
    /**
     * Comes from the builder's constructor argument and defaults to true.
     */
    var enabled: Boolean = true
        private set
    var isDebug: Boolean = false
        private set
    /**
     * This stays null unless withRestartAction was called.
     */
    var restartAction: (() -> Unit)? = null
        private set
    lateinit var trackComponent: HotFixTrackerAdapter
        private set

    /**
     * An imei that is already set is kept. Otherwise getOrCreateDeviceId may return "" (no storage
     * access or an error), and a later call will try again.
     */
    fun initUuid(context: Context) {
        if (props.imei.isNullOrEmpty()) {
            props.imei = HotFixLog.getOrCreateDeviceId(context)
        }
        Log.d("hotfix", "hotfix uuid = ${props.imei}")
    }

    /**
     * Each with* call returns the builder for chaining. Calling one twice keeps the last value.
     */
    class HotFixConfigBuilder(private var enabled: Boolean = true, private val props: HotFixProps) {
        private var serverUrl = ""
        private var restartAction: (() -> Unit)? = null
        private var trackComponent: HotFixTrackerAdapter? = null
        private var isDebug = false

        fun withDebug(isDebug: Boolean): HotFixConfigBuilder {
            this.isDebug = isDebug
            return this
        }

        fun withServerUrl(serverUrl: String): HotFixConfigBuilder {
            this.serverUrl = serverUrl
            return this
        }

        fun withRestartAction(applyRestartApp: () -> Unit): HotFixConfigBuilder {
            this.restartAction = applyRestartApp
            return this
        }

        fun withTrackComponent(trackComponent: HotFixTrackerAdapter): HotFixConfigBuilder {
            this.trackComponent = trackComponent
            return this
        }

        fun build(): HotFixConfig {
            return HotFixConfig().apply {
                this.enabled = this@HotFixConfigBuilder.enabled
                this.isDebug = this@HotFixConfigBuilder.isDebug
                this.serverUrl = this@HotFixConfigBuilder.serverUrl
                this.props = this@HotFixConfigBuilder.props
                this.restartAction = this@HotFixConfigBuilder.restartAction
                // A null tracker is replaced here, so trackComponent is always initialized after
                // build.
                this.trackComponent = this@HotFixConfigBuilder.trackComponent ?: HotFixTrackerAdapter(null)
            }
        }
    }
}
