/*
 * Debug screen listing the page's UI settings. newInstance puts DebugParams in the arguments, and
 * onViewCreated turns five of its fields into ConfigModel rows shown as pretty-printed JSON in
 * tvConfig.
 */
package com.cytavel.bundlelibrary.phWeb.debug

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment

class UIConfigFragment: BaseFragment() {

    companion object {
        fun newInstance(params: DebugParams?): UIConfigFragment {
            val fragment = UIConfigFragment()
            val bundle = Bundle()
            bundle.putParcelable("debugParams", params)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentViewId() = R.layout.h5offline_debug_config_activity

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val debugParams = arguments?.getParcelable<DebugParams>("debugParams")
        val configModels = ArrayList<ConfigModel>()
        //通用UI配置数据
        configModels += ConfigModel("url", "${debugParams?.url}", "网页链接")
        configModels += ConfigModel("title", "${debugParams?.title}", "网页标题")
        configModels += ConfigModel("showTopBar", "${debugParams?.showTopBar}", "是否显示顶部栏")
        configModels += ConfigModel("showProgressView", "${debugParams?.showProgressView}", "是否显示进度条")
        configModels += ConfigModel("loadingUrl", "${debugParams?.loadingUrl ?: ""}", "进度条资源链接")
        // Uses the same layout and tvConfig view as TrackFragment, with the rows serialized by
        // Gson.
        requireView().findViewById<TextView>(R.id.tvConfig).text = GsonBuilder().setPrettyPrinting().create().toJson(configModels)
    }

    fun release() {

    }
}
