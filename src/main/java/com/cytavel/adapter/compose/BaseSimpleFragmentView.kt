/*
 * Shows one fragment as a single SIMPLE-layout item; the adapter is built on the first getAdapter
 * call from requireAppcompatActivity and createFragment, so createFragment runs once.
 */
package com.cytavel.adapter.compose

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.widget.fragment.SimpleFragmentAdapter

abstract class BaseSimpleFragmentView : BaseView() {

    private val _adapter: SimpleFragmentAdapter by lazy {
        SimpleFragmentAdapter(requireAppcompatActivity(), createFragment())
    }

    override fun layout(): LayoutConfig2 = LayoutConfig2(LayoutType.SIMPLE)

    final override fun getAdapter(): RecyclerView.Adapter<*> = _adapter

    abstract fun createFragment(): Fragment
}
