/*
 * Shows a full-width hint row built from a layout resource. Tapping anywhere on the row opens a
 * fixed web page through UrlRouter, and NoDoubleClickListener filters out repeated quick taps.
 */
package com.cytavel.userbundle.business.autonym.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.hello.rover.R
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.versionupdate.listener.NoDoubleClickListener

class AutonymProtocolHintView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr){
    private val url = "https://m.ridehub.example/mf/spa/u_nrkrxk/latest/MA2503177304688087104618797.html?activityCode=MA2503177304688087104618797"

    init {
        // Clears any existing children so that the view holds only the inflated hint layout.
        removeAllViews()
        // attachToRoot is false, so inflate returns the layout's own root, and addView then
        // attaches it with the layout parameters generated from its XML.
        addView(LayoutInflater.from(context).inflate(R.layout.user_autonym_hint_view, this, false))
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(view: View) {
                UrlRouter.from(context)
                    .setUrl(url)
                    .start()
            }
        })
    }
}
