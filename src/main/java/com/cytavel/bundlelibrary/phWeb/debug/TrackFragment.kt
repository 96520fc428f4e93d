/*
 * Debug screen that shows page load timings. newInstance stores DebugParams in the arguments, and
 * onViewCreated reads them back, turns three timestamps into two durations and shows the list as
 * pretty-printed JSON in tvConfig.
 */
package com.cytavel.bundlelibrary.phWeb.debug

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment

internal class TrackFragment : BaseFragment() {

    companion object {
        /**
         * The "debugParams" key must match the one read in onViewCreated; null params are stored
         * as given and make every timestamp count as 0.
         */
        fun newInstance(params: DebugParams?): TrackFragment {
            val fragment = TrackFragment()
            val bundle = Bundle()
            bundle.putParcelable("debugParams", params)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentViewId(): Int = R.layout.h5offline_debug_config_activity

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val debugParams = arguments?.getParcelable<DebugParams>("debugParams")
        val configModels = ArrayList<ConfigModel>()
        val timingConfig = buildTimings(debugParams?.loadStartTimes, debugParams?.inWebViewTimes, debugParams?.loadSuccessTimes)
        configModels.addAll(timingConfig)
        requireView().findViewById<TextView>(R.id.tvConfig).text = GsonBuilder().setPrettyPrinting().create().toJson(configModels)
    }

    fun release() {
    }


    private fun buildTimings(loadStartTimes: Long?, inWebViewTimes: Long?, loadSuccessTimes: Long?): MutableList<ConfigModel> {
        val osFrameStart = loadStartTimes ?: 0
        val containerReady = inWebViewTimes ?: 0
        val domLoaded = loadSuccessTimes ?: 0
        // Durations are measured from load start; e.g. start 1000, container 1300 and loaded 2500
        // give 300 and 1500, while a missing start leaves the raw timestamps.
        val containerDuration = containerReady - osFrameStart
        val totalDuration = domLoaded - osFrameStart
        val timings: MutableList<ConfigModel> = ArrayList<ConfigModel>()
        timings += ConfigModel("loadStartTimes", "$totalDuration", "加载总时长")

        timings += ConfigModel("inWebViewTimes", "$containerDuration", "开始加载到进入容器时长")
        return timings
    }
}
