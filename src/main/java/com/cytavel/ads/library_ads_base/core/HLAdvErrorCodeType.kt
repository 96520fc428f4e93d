package com.cytavel.ads.library_ads_base.core

/**
 * Marks an Int as a third-party ad error code: negative codes are raised by the loaders themselves
 * (-1000 no SDK module for the placement, -1001 initialization failed, -1002 no valid activity,
 * -1007 time-out), other values come from the SDK.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class HLAdvErrorCodeType
