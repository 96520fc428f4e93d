package com.cytavel.bundlelibrary.config

/**
 * Names of the middle tab: the scan tab, or the H5 (activity) tab that takes its slot.
 */
object TabConstants {
    const val TAB_SCAN = "scan"
    const val TAB_H5 = "h5"
}
