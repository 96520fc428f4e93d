/*
 * Adds one fixed spacer row to a lego list: an 8dp strip with a rounded-bottom background, inset
 * 12dp on each side and followed by a 4dp gap. It binds no data.
 */
package com.cytavel.userbundle.business.wallet.home.card

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.library.lego.LegoCard
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.publicbundle.util.DensityUtils

class WalletSpaceCard : LegoCard() {

    override fun getItemCount() = 1

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // The outer FrameLayout is needed because the strip's margins only take effect inside a
        // parent.
        val view = FrameLayout(context!!)

        val space = FrameLayout(context!!)
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 8f))
        val horizontalMargin = DensityUtils.dpToPx(context!!, 12f)
        // For example, at 2 pixels per dp the strip is 16px tall, with 24px side margins and an
        // 8px bottom margin.
        lp.setMargins(horizontalMargin, 0, horizontalMargin, DensityUtils.dpToPx(context!!, 4f))
        space.layoutParams = lp
        space.setBackgroundResource(R.drawable.shape_bg_w_bottom_radius_8)
        view.addView(space)

        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }
}
