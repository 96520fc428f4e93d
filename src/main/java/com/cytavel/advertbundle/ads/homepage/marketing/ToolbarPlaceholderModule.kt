/*
 * Reserves the toolbar's space at the top of the home page with a one-item block. Its header image
 * is sized once at inflation to 60dp plus the status bar height, the same height MarketingModule
 * gives its default header. Nothing depends on data, so binding does nothing.
 */
package com.cytavel.advertbundle.ads.homepage.marketing

import android.view.LayoutInflater
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.ads.feedback.widget.HBUIDisplayHelper
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.publicbundle.util.DensityUtils

class ToolbarPlaceholderModule : LegoPage() {
    override fun getItemCount() = 1

    override fun layout() = LayoutEntity(LayoutType.SIMPLE)

    /**
     * The height is fixed at creation, so there is nothing to rebind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return SimpleViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.ad_view_home_page_toolbar_placeholder, parent, false)
                .apply {
                    findViewById<ImageView>(R.id.header_iv).let { headImageView ->
                        val newHeight = DensityUtils.dpToPx(this@ToolbarPlaceholderModule.context, 60f) +
                            HBUIDisplayHelper.getStatusBarHeight(this@ToolbarPlaceholderModule.context)
                        // If the inflated view has no layout params, the height is left unchanged.
                        headImageView.layoutParams?.height = newHeight
                    }
                }
        )
    }
}
