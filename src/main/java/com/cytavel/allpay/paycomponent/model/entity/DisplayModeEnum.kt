package com.cytavel.allpay.paycomponent.model.entity

/**
 * How the cashier is shown: as a bottom dialog over the page, or as a full page.
 */
enum class DisplayModeEnum {
    DIALOG,
    FULL_SCREEN
}
