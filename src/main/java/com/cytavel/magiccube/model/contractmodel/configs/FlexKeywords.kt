package com.cytavel.magiccube.model.contractmodel.configs

/*
 * The flex keywords of a DSL layout as the ints its EnumProperty fields store: ModelParser turns
 * "space-between" into the field SPACE_BETWEEN of the named holder. The values are the flexbox
 * ones the layout code defaults to (alignItems 4 = stretch, alignContent 5 = stretch,
 * alignSelf -1 = auto).
 */

object FlexDirection {
    @JvmField val ROW = 0
    @JvmField val ROW_REVERSE = 1
    @JvmField val COLUMN = 2
    @JvmField val COLUMN_REVERSE = 3
}

object FlexWrap {
    @JvmField val NOWRAP = 0
    @JvmField val WRAP = 1
    @JvmField val WRAP_REVERSE = 2
}

object JustifyContent {
    @JvmField val FLEX_START = 0
    @JvmField val FLEX_END = 1
    @JvmField val CENTER = 2
    @JvmField val SPACE_BETWEEN = 3
    @JvmField val SPACE_AROUND = 4
    @JvmField val SPACE_EVENLY = 5
}

object AlignItems {
    @JvmField val FLEX_START = 0
    @JvmField val FLEX_END = 1
    @JvmField val CENTER = 2
    @JvmField val BASELINE = 3
    @JvmField val STRETCH = 4
}

object AlignSelf {
    @JvmField val AUTO = -1
    @JvmField val FLEX_START = 0
    @JvmField val FLEX_END = 1
    @JvmField val CENTER = 2
    @JvmField val BASELINE = 3
    @JvmField val STRETCH = 4
}

object AlignContent {
    @JvmField val FLEX_START = 0
    @JvmField val FLEX_END = 1
    @JvmField val CENTER = 2
    @JvmField val SPACE_BETWEEN = 3
    @JvmField val SPACE_AROUND = 4
    @JvmField val STRETCH = 5
}
