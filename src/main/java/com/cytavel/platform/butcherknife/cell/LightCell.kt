package com.cytavel.platform.butcherknife.cell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cytavel.platform.butcherknife.framework.DriverInterface

/**
 * A cell that makes and binds its own view in the page of its host fragment.
 */
abstract class LightCell(val host: Fragment, private val driver: DriverInterface) : BaseCell<Any?>() {

    abstract fun onCreateView(viewGroup: ViewGroup?): View

    abstract fun onBindView(view: View?, viewGroup: ViewGroup?)

    fun getContext(): Context? = host.context

    fun getDriver(): DriverInterface = driver
}
