package com.cytavel.bifrost.provider

import android.content.Context
import com.alipay.mobile.nebula.provider.H5ViewProvider
import com.alipay.mobile.nebula.view.H5TitleView

/**
 * The bifrost views for container pages. Mini-program pages get their title bar from
 * TitleViewFactoryProxy (MRTitleView); H5 pages keep the container's own title bar.
 */
class BifrostH5ViewProvider : H5ViewProvider {
    override fun createTitleView(context: Context?): H5TitleView? = null
}
