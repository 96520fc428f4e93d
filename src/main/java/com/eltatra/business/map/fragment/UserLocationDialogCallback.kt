/*
 * Dialog callback that takes the dialog and does nothing with it.
 */
package com.eltatra.business.map.fragment

import android.app.Dialog

object UserLocationDialogCallback : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
    }
}
