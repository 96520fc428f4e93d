/*
 * Callback for clicks inside a template view, receiving the clicked child adapter.
 */
package com.cytavel.ads.widget

import com.cytavel.ads.adapters.IAdsInfoAdapter

/**
 * 视图的内部点击
 * clickAdapter 被点击的子adapter
 */

interface IOnTemplateClickListener {

    fun onTemplateInnerClick(clickAdapter: IAdsInfoAdapter)

}
