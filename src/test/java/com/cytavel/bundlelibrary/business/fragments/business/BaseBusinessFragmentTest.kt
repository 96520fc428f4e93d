package com.cytavel.bundlelibrary.business.fragments.business

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.business.fragments.business.map.BaseMapPresenter
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteTransactor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Showing a business fragment hands its map to the presenter, loads the page and passes on the
 * result the host kept for it (which the host then drops); hiding it tells the presenter.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class BaseBusinessFragmentTest {

    class Page : BaseBusinessFragment() {
        override fun getContentViewId() = 0
        override fun initView(rootView: View, savedInstanceState: Bundle?) {}
        override fun onPageLoad() {}
        override fun onPageResume() {}
        override fun call(action: String?, bundle: Bundle?, response: IRemoteTransactor.IResponse?): Bundle? = null
    }

    class Presenter(context: Context, page: Page) : BaseMapPresenter(context, 1, page) {
        val calls = ArrayList<String>()
        override fun getKey() = "test"
        override fun onMapReady() { calls.add("map") }
        override fun onPageLoad() { calls.add("load") }
        override fun getPendingResultCode() = 7
        override fun handleResultIntent(intent: Intent) { calls.add("result:" + intent.action) }
        override fun onPageHide() { calls.add("hide") }
    }

    @Test
    fun showAndHideDrivePresenter() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = Page()
        val presenter = Presenter(activity, page)
        page.setPresenter(presenter)
        val handled = ArrayList<Int>()
        page.setCallback(object : BusinessFragmentCallback {
            override fun onResultCode(resultCode: Int) {}
            override fun onResult(resultCode: Int, data: Intent?) {}
            override fun getResultIntent(resultCode: Int) = if (resultCode == 7) Intent("paid") else null
            override fun onResultHandled(resultCode: Int) { handled.add(resultCode) }
        }, true)
        // added and resumed, the fragment is shown
        activity.supportFragmentManager.beginTransaction().add(page, "page").commitNow()
        page.onFragmentHide()
        assertEquals(listOf("map", "load", "result:paid", "hide"), presenter.calls)
        assertEquals(listOf(7), handled)
    }
}
