/*
 * A layout that inflates the CS entry view and shows or hides its toast to match the bound
 * CSEntry. On click it reports the click, hides the overlay and routes to the entry's link.
 */
package com.cytavel.userbundle.business.cs.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.rover.R
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.userbundle.business.cs.CSEntryOverlay
import com.cytavel.userbundle.business.cs.CSEntryTracker
import com.cytavel.userbundle.business.cs.model.CSEntry

class CSEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var entry: CSEntry? = null

    init {
        inflate(context, R.layout.user_view_csentry, this)
        setOnClickListener {
            // The click is reported before the null check, so CSEntryTracker receives the entry
            // even when it is null.
            CSEntryTracker.reportClick(entry)
            val entry = entry ?: return@setOnClickListener
           // When the link is empty only tracking happens. Otherwise the overlay is hidden before
           // routing starts.
           if (!entry.linkUrl.isNullOrEmpty()) {
               CSEntryOverlay.hideEntry()
               UrlRouter.getInstance(context).build(entry.linkUrl).start()
           }
        }
    }

    fun populate(entry: CSEntry) {
        this.entry = entry
        // INVISIBLE rather than GONE keeps the toast's space in the layout.
        val visibility = if (entry.showToast) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.csToastTv).visibility = visibility
        findViewById<ImageView>(R.id.toastIv).visibility = visibility
    }
}
