/*
 * Adapts a loaded ad result to the AlertDialog type: show() never opens this dialog's own window
 * but asks the result's ad to show itself on the given activity, and a null result or ad makes it
 * a no-op.
 */
package com.cytavel.ads.widget.insert.dialog

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.cytavel.ads.library_ads_base.core.HLInsertAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

class HBThirdInsertDialog(
    context: Context,
    themeResId: Int = 0,
    val activity: Activity,
    val successResult: SuccessResult<HLInsertAd>?
) : AlertDialog(context, themeResId) {

    override fun show() {
        try {
            successResult?.ads?.show(activity)
        } catch (e: Exception) {
            // ignore it.
        }
    }
}
