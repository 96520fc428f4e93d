package com.cytavel.vehicle.ui.elevator.model

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

import java.io.Serializable

/**
 * 电梯项model
 */
data class ElevatorModel(
    val title: RichTextEntity? = null,
    val selectedTitle: RichTextEntity? = null,
    val selectedSkuCountTextColor: String? = null,
    val selectedSkuCountTextFontSize: String? = null,
    val selectedSkuCountBgColor: String? = null,
    val index: Int? = 0,
    val selected: Boolean? = null,
    val selectedSkuCount: Int? = 0
) : Serializable
