package com.cytavel.magiccube.parser.engine

import com.cytavel.magiccube.model.contractmodel.configs.AlignContent
import com.cytavel.magiccube.model.contractmodel.configs.AlignItems
import com.cytavel.magiccube.model.contractmodel.configs.AlignSelf
import com.cytavel.magiccube.model.contractmodel.configs.FlexDirection
import com.cytavel.magiccube.model.contractmodel.configs.FlexWrap
import com.cytavel.magiccube.model.contractmodel.configs.JustifyContent
import com.cytavel.magiccube.model.contractmodel.configs.MagicPosition
import com.facebook.yoga.YogaAlign
import com.facebook.yoga.YogaFlexDirection
import com.facebook.yoga.YogaJustify
import com.facebook.yoga.YogaPositionType
import com.facebook.yoga.YogaWrap

/** The layout's flex keyword ints (configs/FlexKeywords, MagicPosition) as Yoga values. */
object YogaValueMaps {

    private val flexDirection = mapOf(
        FlexDirection.ROW to YogaFlexDirection.ROW,
        FlexDirection.ROW_REVERSE to YogaFlexDirection.ROW_REVERSE,
        FlexDirection.COLUMN to YogaFlexDirection.COLUMN,
        FlexDirection.COLUMN_REVERSE to YogaFlexDirection.COLUMN_REVERSE
    )

    private val flexWrap = mapOf(
        FlexWrap.NOWRAP to YogaWrap.NO_WRAP,
        FlexWrap.WRAP to YogaWrap.WRAP,
        FlexWrap.WRAP_REVERSE to YogaWrap.WRAP_REVERSE
    )

    private val justifyContent = mapOf(
        JustifyContent.FLEX_START to YogaJustify.FLEX_START,
        JustifyContent.FLEX_END to YogaJustify.FLEX_END,
        JustifyContent.CENTER to YogaJustify.CENTER,
        JustifyContent.SPACE_BETWEEN to YogaJustify.SPACE_BETWEEN,
        JustifyContent.SPACE_AROUND to YogaJustify.SPACE_AROUND,
        JustifyContent.SPACE_EVENLY to YogaJustify.SPACE_EVENLY
    )

    private val alignItems = mapOf(
        AlignItems.FLEX_START to YogaAlign.FLEX_START,
        AlignItems.FLEX_END to YogaAlign.FLEX_END,
        AlignItems.CENTER to YogaAlign.CENTER,
        AlignItems.BASELINE to YogaAlign.BASELINE,
        AlignItems.STRETCH to YogaAlign.STRETCH
    )

    private val alignSelf = alignItems + (AlignSelf.AUTO to YogaAlign.AUTO)

    private val alignContent = mapOf(
        AlignContent.FLEX_START to YogaAlign.FLEX_START,
        AlignContent.FLEX_END to YogaAlign.FLEX_END,
        AlignContent.CENTER to YogaAlign.CENTER,
        AlignContent.SPACE_BETWEEN to YogaAlign.SPACE_BETWEEN,
        AlignContent.SPACE_AROUND to YogaAlign.SPACE_AROUND,
        AlignContent.STRETCH to YogaAlign.STRETCH
    )

    private val position = mapOf<Int?, YogaPositionType>(
        MagicPosition.RELATIVE to YogaPositionType.RELATIVE,
        MagicPosition.ABSOLUTE to YogaPositionType.ABSOLUTE
    )

    fun flexDirectionMap(): Map<Int, YogaFlexDirection> = flexDirection
    fun flexWrapMap(): Map<Int, YogaWrap> = flexWrap
    fun justifyContentMap(): Map<Int, YogaJustify> = justifyContent
    fun alignItemsMap(): Map<Int, YogaAlign> = alignItems
    fun alignSelfMap(): Map<Int, YogaAlign> = alignSelf
    fun alignContentMap(): Map<Int, YogaAlign> = alignContent
    fun positionMap(): Map<Int?, YogaPositionType> = position
}
