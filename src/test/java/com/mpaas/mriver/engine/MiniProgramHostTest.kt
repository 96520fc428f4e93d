package com.mpaas.mriver.engine

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import com.alibaba.ariver.app.AppNode
import com.alibaba.ariver.app.PageNode
import com.alibaba.ariver.app.api.PageContext
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse
import com.alibaba.ariver.engine.api.bridge.model.CreateParams
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException
import com.alibaba.ariver.resource.api.models.AppModel
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.nebula.util.H5Utils
import com.alipay.mobile.nebulacore.web.MPH5OpenFileChooserProvider
import com.antfin.cube.cubecore.api.CKApp
import com.antfin.cube.cubecore.api.CKView
import com.cytavel.bifrost.provider.filechooser.BifrostFileChooseActivity
import com.hello.rover.ProgramHost
import com.mpaas.mriver.api.resource.MriverResource
import com.mpaas.mriver.base.view.title.ITitleView
import com.mpaas.mriver.base.view.title.TitleViewFactoryProxy
import com.mpaas.mriver.engine.cube.CubeEngineProxy
import com.mpaas.mriver.engine.cube.view.NXCubeView
import com.mpaas.mriver.integration.view.autolayout.AutoLayoutInfo
import com.mpaas.mriver.integration.view.extension.TitlebarInfoExtension
import com.mpaas.mriver.integration.view.splash.SplashFragment
import com.mpaas.mriver.integration.view.titlebar.NebulaTitleBar
import com.mpaas.mriver.nebula.api.webview.APFileChooserParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** The mini-program container as the started program sets it up (its manifest's proxies, the host's providers). */
class MiniProgramHostTest : ProgramHost() {

    private fun started(): Activity {
        val controller = launch()
        agreeConsent(controller)
        return controller.get()
    }

    /** A page of a mini program, shown in [host], that has no title bar. */
    private fun pageWithoutTitleBar(host: Activity): PageNode {
        val page = PageNode(AppNode("2021000000000031", Bundle(), null), "pages/index/index", null)
        page.setPageContext(object : PageContext {
            override fun getTitleBar() = null
            override fun getActivity() = host
            override fun getPageContainer() = null
            override fun getEmbedViewManager() = null
        })
        return page
    }

    @Test
    fun aPagesImageInputOpensTheHostsChooser() {
        val host = started()
        val page = pageWithoutTitleBar(host)
        val params = object : APFileChooserParams {
            override fun getMode() = 0
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = null
        }
        // the container's set-up, on a background thread after the start, installs the host's chooser
        await { H5Utils.getProvider<MPH5OpenFileChooserProvider>(MPH5OpenFileChooserProvider::class.java.name) != null }
        MRWebChromeClient(page, null, null).openFileChooser(ValueCallback<Array<Uri>> { }, false, params)
        assertEquals(BifrostFileChooseActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
    }

    @Test
    fun updatingAnAppTheStoreLacksStillAnswers() {
        started()
        var answer: String? = null
        MriverResource.updateApp("2021000000000099", object : UpdateAppCallback {
            override fun onSuccess(models: List<AppModel>?) { answer = "apps ${models?.size}" }
            override fun onError(e: UpdateAppException) { answer = "error ${e.code}" }
        })
        await { answer != null }
        assertNotNull(answer)
    }

    @Test
    fun theMenuButtonRectOfAPageWithoutATitleBarAnswersAnError() {
        val host = started()
        val page = pageWithoutTitleBar(host)
        var answer: BridgeResponse? = null
        TitlebarInfoExtension().getMenuButtonBoundingClientRect(page, object : BridgeCallback {
            override fun sendJSONResponse(response: JSONObject?) {}
            override fun sendJSONResponse(response: JSONObject?, keep: Boolean) {}
            override fun sendBridgeResponse(response: BridgeResponse?) { answer = response }
        })
        assertTrue(answer is BridgeResponse.Error)
    }

    @Test
    fun aCubePageIsMadeForItsPagesUrl() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val page = pageWithoutTitleBar(host)
        var asked: String? = null
        val app = object : CKApp {
            override fun getAppInstanceId() = "cube_spa_1"
            override fun onDestroy() {}
            override fun createPage(activity: Activity, pageInfo: String?, width: Int, height: Int, pageParam: Bundle?): CKView {
                asked = pageInfo
                return CKView(activity)
            }
        }
        NXCubeView(CubeEngineProxy("2021000000000031", page.app), host, page, app, CreateParams())
        assertEquals("pages/index/index", asked)
    }

    @Test
    fun anAutoLayoutChildsWidthIsScaled() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.orientation, "vertical")
            .addAttribute(android.R.attr.layout_width, "100px").build()
        val view = View(host).apply { layoutParams = ViewGroup.LayoutParams(100, 100) }
        AutoLayoutInfo.generateAutoLayoutInfo(host, attrs).apply(view, 2f)
        assertEquals(200, view.layoutParams.width)
    }

    @Test
    fun exitingTheSplashTellsTheCaller() {
        var exited = false
        SplashFragment().exit { exited = true }
        assertTrue(exited)
    }

    @Test
    fun aTitleBarColourForTheBackgroundIsShown() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val page = PageNode(AppNode("2021000000000031", Bundle(), null), "pages/index/index",
            Bundle().apply { putString("barButtonTheme", "default") })
        // a title view that draws nothing (the container's own needs its icon fonts)
        val view = Proxy.newProxyInstance(ITitleView::class.java.classLoader, arrayOf(ITitleView::class.java)) { _, m, _ ->
            if (m.returnType == java.lang.Boolean.TYPE) false else null
        } as ITitleView
        RVProxy.set(TitleViewFactoryProxy::class.java, TitleViewFactoryProxy { _, _ -> view })
        try {
            val bar = NebulaTitleBar(host, page.app)
            bar.attachPage(page)
            bar.setTitleColor(0xFF336699.toInt(), true, false)
            assertEquals(0xFF336699.toInt(), bar.titleColor)
        } finally {
            RVProxy.remove(TitleViewFactoryProxy::class.java)
        }
    }
}
