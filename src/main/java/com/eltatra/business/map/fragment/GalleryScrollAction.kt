/*
 * Scrolls the gallery to index 1; a null view does nothing and any thrown exception is ignored.
 */
package com.eltatra.business.map.fragment

import com.eltatra.business.map.widget.RoverLinearRecyclerView

class GalleryScrollAction(private val recyclerView: RoverLinearRecyclerView?) : () -> Unit {
    override fun invoke() {
        try {
            recyclerView?.scrollToIndex(1)
        } catch (e: Exception){

        }
    }

}
