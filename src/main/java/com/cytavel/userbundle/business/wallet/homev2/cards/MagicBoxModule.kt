/*
 * Renders a card by loading the layout at dslUrl into a MagicBoxLayout, filled from the bound data
 * map; holders of any other view type are skipped.
 */
package com.cytavel.userbundle.business.wallet.homev2.cards

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.helper.DslCard
import com.cytavel.magiccube.v2.configs.ClickConfig
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import com.cytavel.magiccube.widget.MagicBoxLayout

class MagicBoxModule : DslCard() {


    override fun bindDataMap(holder: RecyclerView.ViewHolder, dataMap: Map<String, Any>) {
        (holder.itemView as? MagicBoxLayout)?.run {
            // With clipping off, children can draw outside the layout's bounds.
            clipChildren = false
            clipToPadding = false
            // Resources are preloaded first and handed to loadByUrl through the click
            // configuration.
            val preloadMeta = MagicCubeManager.loadResource(dslUrl, dataMap)
            val clickConfig = ClickConfig.Builder().withPreloader(preloadMeta).build()
            loadByUrl(dslUrl, dataMap, clickConfig, null, null)
        } ?: return
    }

}
