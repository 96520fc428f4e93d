package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The card of a similar (recommended) trip that HMUIItineraryCardView slides open under its own
 * details; its content is added by whoever builds it.
 */
class HMUIItinerarySimilarityCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr)
