/*
 * Callbacks a module implements to follow its host and its view, plus hooks for arguments,
 * visibility and attaching to a parent ViewGroup.
 */
package com.cytavel.adapter.compose

import android.os.Bundle
import android.view.ViewGroup

interface ModuleLifecycle {
    fun onResume()

    fun onPause()

    fun onCreate()

    fun onDestroy()

    fun onStop()

    fun onDetach()

    fun onViewAttach()

    fun onViewDetach()

    fun setArguments(bundle: Bundle?)

    fun onVisibleChange(visible: Boolean)

    fun onAttachView(viewGroup: ViewGroup)
}
