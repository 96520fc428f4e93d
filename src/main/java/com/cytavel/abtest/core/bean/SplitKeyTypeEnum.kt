package com.cytavel.abtest.core.bean

/**
 * What an experiment splits users by.
 */
enum class SplitKeyTypeEnum(val splitKeyTypeCode: String) {
    USER("user"),
    DEVICE("device")
}
