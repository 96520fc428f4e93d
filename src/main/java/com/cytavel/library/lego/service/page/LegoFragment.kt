/*
 * Shows a page of Lego modules in a LegoRecyclerView inside a pull-to-refresh layout. initView
 * finds the views, reads the URI argument, builds and starts the Lego engine from the URI's query
 * parameters, sets up the refresh header and styles the system bars. Engine callbacks close the
 * refresh animation and then call open hooks that subclasses override. Fragment show and hide
 * resume and pause the engine, and view destruction destroys it.
 */
package com.cytavel.library.lego.service.page

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.ui.view.util.ViewUtil
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.util.getQueryParam
import com.cytavel.library.lego.util.getQueryParamsLogged
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.LegoEngineAdapter
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.service.page.LegoPageConstants.LegoBuilder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

open class LegoFragment : BaseFragment(), OnRefreshListener {

    /**
     * Hex color that getImmersionColor hands to both the status bar and the navigation bar.
     */
    protected open val statusBarColor: String
        get() = "#ffffff"

    protected var recyclerView: LegoRecyclerView? = null
    protected var refreshLayout: SmartRefreshLayout? = null

    protected var lego: Lego? = null
    protected var uri: Uri? = null

    override fun getContentViewId(): Int = R.layout.lego_fragment

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        recyclerView = rootView?.findViewById(com.hello.rover.R.id.legoRecyclerView)
        refreshLayout = rootView?.findViewById(com.hello.rover.R.id.refreshView)
        // A missing argument leaves uri null, and createLego still runs with that null value.
        uri = arguments?.getParcelable<Uri>("uriData")

        // initLego needs recyclerView and uri to be set already; if the layout has no
        // legoRecyclerView, lego stays null and every later lego?. call is skipped.
        initLego()
        configureRefreshLayout()

        initData()
        attachScrollListener()

        initImmersionBar(true)
    }

    private fun initLego() {
        recyclerView?.let {
            // The engine is started before it is stored, so lego only ever holds an engine that
            // start() has returned.
            lego = createLego(it).start()
        }
    }

    /**
     * The page key comes from the URI's pageKey parameter, and the full parameter map goes to the
     * preload data provider; subclasses may override this to change builder options.
     */
    protected open fun createLego(legoRecyclerView: LegoRecyclerView): Lego {
        val dataParams = getQueryParamsLogged(uri)
        // The safe cast gives null when the map is not a HashMap, and withExtras then keeps the
        // builder's null extras.
        val extras:HashMap<String,Any>? = dataParams as? HashMap<String, Any>
        return LegoBuilder(legoRecyclerView, this)
            .withPageKey(getQueryParam(uri, "pageKey"))
            .withListener(createLegoCallback())
            .withDataParams(dataParams)
            .withExtras(extras)
            .build()
    }

    private fun configureRefreshLayout() {
        refreshLayout?.apply {
            setEnableLoadMore(false)
            setHeaderMaxDragRate(2f)   //设置头部最大下拉比例
            context?.let {
                setRefreshHeader(LegoRefreshHeader(it))
            }
            setOnRefreshListener(this@LegoFragment)
            setBackgroundColor(Color.parseColor("#00000000"))
        }
    }

    private fun createLegoCallback(): LegoEngineAdapter {
        return object : LegoEngineAdapter() {
            override fun beforeCompose(
                moduleEntities: List<ModuleEntity>?,
                legoDataSource: LegoDataSource
            ) {
                onLegoDataLoaded(moduleEntities, legoDataSource)
            }

            /**
             * Finishing the refresh here stops the header from spinning after a failed load,
             * before subclasses see the code and message.
             */
            override fun onEngineError(code: Int, msg: String?) {
                refreshLayout?.let {
                    ViewUtil.notifyError(it)
                    it.finishRefresh()
                }
                onLoadFailed(code, msg)
            }

            /**
             * A release also ends any refresh and is reported to subclasses as an empty page.
             */
            override fun onEngineRelease() {
                refreshLayout?.let {
                    ViewUtil.notifyRelease(it)
                    it.finishRefresh()
                }
                onLegoEmpty()
            }

        }
    }

    private fun attachScrollListener() {
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Pull-to-refresh only takes nested scrolls while the first child is not scrolled above the top
                val firstChild = if (recyclerView.childCount == 0) null else recyclerView.getChildAt(0)
                // For example, if the first child's top is -40 after a 40 px scroll, nested
                // scrolling is turned off; a top of 0, or an empty list counted as 0, turns it
                // back on.
                val topMargin = firstChild?.top ?: 0
                refreshLayout?.isNestedScrollingEnabled = topMargin >= 0
            }
        })
    }

    /**
     * A pull forces a network load; in this file the header closes only in onEngineError and
     * onEngineRelease.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        lego?.loadNet(true)
    }

    /**
     * The engine resumes before onLegoShow runs, and onFragmentHide mirrors this by pausing it
     * before onLegoHide.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        lego?.resume()
        onLegoShow()
    }

    protected open fun onLegoShow() {

    }

    open fun onRetry() {

    }

    protected open fun getImmersionColor(): String {
        return statusBarColor
    }

    protected open fun onLegoEmpty() {

    }

    /**
     * Styling is skipped when the activity is finishing or no list view was found, and any
     * exception from ImmersionBar is swallowed so it cannot stop the page.
     */
    protected open fun initImmersionBar(darkFont:Boolean) {
        if (!isActivityFinish() && recyclerView != null) {
            try {
                ImmersionBar.with(this)
                    .statusBarColor(getImmersionColor())
                    .fitsSystemWindows(false)
                    .navigationBarColor(getImmersionColor())
                    .statusBarDarkFont(darkFont)
                    .keyboardEnable(false)
                    .init()
            } catch (e: Exception) {

            }
        }

    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        lego?.pause()
        onLegoHide()
    }

    protected open fun onLegoHide(){

    }

    override fun onDestroyView() {
        super.onDestroyView()
        lego?.destroy()
        // Runs after the engine is destroyed and clears the ImmersionBar state bound to the host
        // activity.
        ImmersionBar.with(mActivity).destroy()
    }

    private fun initData() {
    }

    protected open fun onLoadFailed(code: Int, msg: String?) {

    }

    protected open fun onLegoDataLoaded(
        moduleEntities: List<ModuleEntity>?,
        legoDataSource: LegoDataSource
    ) {

    }


}
