/*
 * Joins the load, click, interaction, cancel and dialog callbacks of several listener interfaces
 * for insert ads into one open class. Every callback has an empty body, so callers override only
 * the events they need.
 */
package com.cytavel.ads.widget.insert

import android.app.Dialog
import android.view.View
import com.cytavel.ads.adapters.IAdsInfoAdapter
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.AdClickListenerV2
import com.cytavel.ads.base.AdInteractiveListener
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

open class AdInsertEventListener  : OnAdEventListener(), AdClickListener,AdClickListenerV2, AdInteractiveListener {
    @Deprecated("", ReplaceWith("fun onAdClicked(clickAdapter: IAdsInfoAdapter?)"))
    override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {

    }

    @Deprecated("", ReplaceWith("fun onAdClicked(clickAdapter: IAdsInfoAdapter?)"))
    override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
    }

    @Deprecated("", ReplaceWith("fun onAdClicked(clickAdapter: IAdsInfoAdapter?)"))
    override fun onAdInnerClick(url: String) {
    }

    /**
     * This is the click callback that the deprecated ones point to. Its adapter may be null.
     */
    override fun onAdClicked(clickAdapter: IAdsInfoAdapter?) {

    }

    override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
    }
    open fun onCancel() {

    }
    /**
     * Gets the dialog that shows the ad once it has loaded.
     */
    open fun onAdSuccessToLoad(dialog: Dialog) {
    }

}
