/*
 * Base INativeAd that reads its platform ID from the adapter's ReqInfo. It holds a caller tag only
 * weakly, so getWeakTag returns null once the tag is collected, or if none or null was set.
 */
package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter
import java.lang.ref.WeakReference

open class BaseNativeAd(open val adResultAdapter: IAdResultAdapter): INativeAd{

    private var mWeakTag: WeakReference<Any?>? =null

    override fun getPlID(): String? {
        return adResultAdapter.reqInfo.plID
    }

    override fun getWeakTag(): Any? {
        return mWeakTag?.get()
    }

    override fun setWeakTag(tag: Any?) {
        mWeakTag = WeakReference(tag)
    }

}
