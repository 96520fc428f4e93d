/*
 * Page lifecycle steps from create, through attaching to a fragment or view group and detaching,
 * to destroy, plus a listener slot.
 */
package com.cytavel.library.lego.protocol

import android.view.ViewGroup
import androidx.fragment.app.Fragment

interface PageLifeCycle {
    //页面事件回调
    var lifeCircleListener: LifeCycleListener?

    fun onCreate()

    fun onAttachFragment(parent: Fragment)

    fun onAttachPage(parent: ViewGroup)

    fun onDetachPage()

    fun onDestroy()
}
