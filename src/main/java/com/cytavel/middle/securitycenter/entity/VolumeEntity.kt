/*
 * Holds the minimum, maximum and average decibel values with a file path, and every one of them
 * may be null.
 */
package com.cytavel.middle.securitycenter.entity

data class VolumeEntity(
        var decibelMin: Double? = null,
        var decibelMax: Double? = null,
        var decibelAvg: Double? = null,
        var filePath: String? = null)
