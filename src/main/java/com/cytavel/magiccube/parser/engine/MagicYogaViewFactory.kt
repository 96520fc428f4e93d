/*
 * Builds and lays out Android views on top of the Yoga flexbox engine. It creates containers and
 * border-capable image and text views, and gives a child a Yoga node when the parent is a
 * MagicYogaLayout. Each child is then attached through that node, or as a plain ViewGroup child
 * when no node is available. applyLayout is the main entry: it makes sure the view has layout
 * params, then writes flex, alignment, size, padding, margin, position type and edge offsets from
 * a LayoutViewModel onto the node held by the NodeAdapter. Each property group has a raw path and
 * a template-resolved path, and both share the same unit handling: PIXEL and PERCENT values reach
 * Yoga, while other units are dropped. Views without a node still get text gravity, layout params
 * and View padding, and Yoga-only settings pass through null-safe calls.
 */
package com.cytavel.magiccube.parser.engine

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.facebook.yoga.YogaAlign
import com.facebook.yoga.YogaEdge
import com.facebook.yoga.YogaFlexDirection
import com.facebook.yoga.YogaJustify
import com.facebook.yoga.YogaWrap
import com.facebook.yoga.android.YogaLayout
import com.cytavel.magiccube.model.MagicUnit
import com.cytavel.magiccube.model.MagicValue
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.StyleViewModel
import com.cytavel.magiccube.model.contractmodel.configs.MagicPosition
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.parser.widget.PropertiesObserver
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.template.BaseTemplate2
import com.cytavel.magiccube.widget.BorderImageView
import com.cytavel.magiccube.widget.BorderTextView
import com.cytavel.magiccube.widget.MagicYogaLayout

/**
 * Yoga-based implementation of [ViewFactory].
 * Uses [MagicYogaLayout] as container and Yoga nodes for layout.
 */
class MagicYogaViewFactory : ViewFactory {

    /**
     * Containers are MagicYogaLayout so that createNode and attachNode below can take the Yoga
     * path for the children placed in them.
     */
    override fun createContainer(context: Context): ViewGroup = MagicYogaLayout(context)

    override fun createImageView(context: Context): ImageView = BorderImageView(context)

    override fun createTextView(context: Context): TextView = BorderTextView(context)

    /**
     * Asks a MagicYogaLayout parent to build a node for the child. For any other parent, the
     * adapter is built with null in place of a node.
     */
    override fun createNode(parent: ViewGroup, child: View): NodeAdapter {
        val node = if (parent is MagicYogaLayout) {
            parent.createChildNode(child)
        } else {
            null
        }
        return NodeAdapter.YogaNodeRefImpl(node)
    }

    /**
     * The Yoga path needs both a MagicYogaLayout parent and a node from the adapter. If either is
     * missing, including when the adapter itself is null, the child goes in through addChild as an
     * ordinary view.
     */
    override fun attachNode(parent: ViewGroup, child: View, nodeAdapter: NodeAdapter?) {
        val node = nodeAdapter?.yoga()
        if (parent is MagicYogaLayout && node != null) {
            parent.addYogaView(child, node)
        } else {
            addChild(parent, child)
        }
    }

    /**
     * Same rule as attachNode, with the index passed through so the child lands at that position
     * on either path.
     */
    override fun attachNodeAt(parent: ViewGroup, child: View, index: Int, nodeAdapter: NodeAdapter?) {
        val node = nodeAdapter?.yoga()
        if (parent is MagicYogaLayout && node != null) {
            parent.addYogaView(child, node, index)
        } else {
            addChildAt(parent, child, index)
        }
    }

    /**
     * addChild and addChildAt are the plain ViewGroup path that attachNode and attachNodeAt fall
     * back to when no Yoga node can be used.
     */
    override fun addChild(parent: ViewGroup, child: View) {
        parent.addView(child)
    }

    override fun addChildAt(parent: ViewGroup, child: View, index: Int) {
        parent.addView(child, index)
    }

    override fun indexOfChild(parent: ViewGroup, child: View): Int {
        return parent.indexOfChild(child)
    }

    override fun applyLayout(view: View, layout: LayoutViewModel, nodeAdapter: NodeAdapter?, template: BaseTemplate2, useExpression: Boolean, propertiesObserver: PropertiesObserver) {
        // Must run first: the PIXEL branches of applySize and applySizeResolved write
        // view.layoutParams.width and height without a null check. A view with no params therefore
        // gets WRAP_CONTENT for both axes here, before those writes happen.
        ensureLayoutParams(view)

        // EditText is excluded and keeps its own gravity. Other text views take the model's text
        // alignment, or 3 when it is unset, combined with vertical centering.
        if (view is TextView && view !is EditText) {
            val align = layout.getTextAlign()
            view.setGravity((align ?: 3) or Gravity.CENTER_VERTICAL)
        }

        // Expression mode resolves every value through the template before applying it
        if (useExpression) {
            // The resolved branch mirrors the raw branch step for step. Only applyAlignment is
            // shared, and it reads the model's values directly with no template resolution.
            applyFlexResolved(layout, nodeAdapter, template)
            applyAlignment(layout, nodeAdapter)
            applySizeResolved(view, layout, nodeAdapter, template, propertiesObserver)
            applyPaddingResolved(view, layout, nodeAdapter, template)
            applyMarginResolved(layout, nodeAdapter, template)
            // Position type is set only when MagicPosition.check accepts the model's value and a
            // node exists. The Yoga value comes from YogaValueMaps.positionMap, keyed by that same
            // model value.
            if (MagicPosition.check(layout.getPosition())) {
                val yogaNode = nodeAdapter?.yoga()
                if (yogaNode != null) {
                    val yogaPos = YogaValueMaps.positionMap()[layout.getPosition()]
                    yogaNode.positionType = yogaPos
                }
            }
            applyEdgesResolved(layout, nodeAdapter, template)
        } else {
            // The raw branch hands the model's strings straight to the parsing helpers without
            // going through the template.
            applyFlex(view, layout, nodeAdapter)
            applyAlignment(layout, nodeAdapter)
            applySize(view, layout, nodeAdapter, propertiesObserver)
            applyPadding(view, layout, nodeAdapter)
            applyMargin(layout, nodeAdapter)
            if (MagicPosition.check(layout.getPosition())) {
                val yogaNode = nodeAdapter?.yoga()
                if (yogaNode != null) {
                    val yogaPos = YogaValueMaps.positionMap()[layout.getPosition()]
                    yogaNode.positionType = yogaPos
                }
            }
            applyEdges(layout, nodeAdapter)
        }
    }

    /**
     * Only fills in params when none exist. Params set by a parent or an earlier call are left
     * untouched, so an existing size stays until applySize overwrites it.
     */
    private fun ensureLayoutParams(view: View) {
        if (view.layoutParams == null) {
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * An edge is applied only when the model has a string for it. The parsed unit chooses the
     * call: PIXEL goes to setPosition(edge, floatValue) and PERCENT goes to
     * setPositionPercent(edge, floatValue). Any other unit leaves that edge on the node as it was.
     */
    private fun applyEdges(model: LayoutViewModel, nodeAdapter: NodeAdapter?) {
        model.getLeft()?.let {
            val value = ActivityUtils.parseValue(it)
            when (value.unit) {
                MagicUnit.PIXEL -> nodeAdapter?.yoga()?.setPosition(YogaEdge.LEFT, value.floatValue())
                MagicUnit.PERCENT -> nodeAdapter?.yoga()?.setPositionPercent(YogaEdge.LEFT, value.floatValue())
                else -> {}
            }
        }
        model.getTop()?.let {
            val value = ActivityUtils.parseValue(it)
            when (value.unit) {
                MagicUnit.PIXEL -> nodeAdapter?.yoga()?.setPosition(YogaEdge.TOP, value.floatValue())
                MagicUnit.PERCENT -> nodeAdapter?.yoga()?.setPositionPercent(YogaEdge.TOP, value.floatValue())
                else -> {}
            }
        }
        model.getRight()?.let {
            val value = ActivityUtils.parseValue(it)
            when (value.unit) {
                MagicUnit.PIXEL -> nodeAdapter?.yoga()?.setPosition(YogaEdge.RIGHT, value.floatValue())
                MagicUnit.PERCENT -> nodeAdapter?.yoga()?.setPositionPercent(YogaEdge.RIGHT, value.floatValue())
                else -> {}
            }
        }
        model.getBottom()?.let {
            val value = ActivityUtils.parseValue(it)
            when (value.unit) {
                MagicUnit.PIXEL -> nodeAdapter?.yoga()?.setPosition(YogaEdge.BOTTOM, value.floatValue())
                MagicUnit.PERCENT -> nodeAdapter?.yoga()?.setPositionPercent(YogaEdge.BOTTOM, value.floatValue())
                else -> {}
            }
        }
    }

    /**
     * All four edges are resolved through the template up front, including ones the model leaves
     * unset. An edge whose resolved string is null is skipped, and the rest follow the same unit
     * rules as applyEdges.
     */
    private fun applyEdgesResolved(model: LayoutViewModel, nodeAdapter: NodeAdapter?, template: BaseTemplate2) {
        val left = template.getVariable(model.getLeft()).asString()
        val top = template.getVariable(model.getTop()).asString()
        val right = template.getVariable(model.getRight()).asString()
        val bottom = template.getVariable(model.getBottom()).asString()

        left?.let {
            val value = ActivityUtils.parseValue(it)
            when (value.unit) {
                MagicUnit.PIXEL -> nodeAdapter?.yoga()?.setPosition(YogaEdge.LEFT, value.floatValue())
                MagicUnit.PERCENT -> nodeAdapter?.yoga()?.setPositionPercent(YogaEdge.LEFT, value.floatValue())
                else -> {}
            }
        }
        top?.let {
            val value = ActivityUtils.parseValue(it)
            when (value.unit) {
                MagicUnit.PIXEL -> nodeAdapter?.yoga()?.setPosition(YogaEdge.TOP, value.floatValue())
                MagicUnit.PERCENT -> nodeAdapter?.yoga()?.setPositionPercent(YogaEdge.TOP, value.floatValue())
                else -> {}
            }
        }
        right?.let {
            val value = ActivityUtils.parseValue(it)
            when (value.unit) {
                MagicUnit.PIXEL -> nodeAdapter?.yoga()?.setPosition(YogaEdge.RIGHT, value.floatValue())
                MagicUnit.PERCENT -> nodeAdapter?.yoga()?.setPositionPercent(YogaEdge.RIGHT, value.floatValue())
                else -> {}
            }
        }
        bottom?.let {
            val value = ActivityUtils.parseValue(it)
            when (value.unit) {
                MagicUnit.PIXEL -> nodeAdapter?.yoga()?.setPosition(YogaEdge.BOTTOM, value.floatValue())
                MagicUnit.PERCENT -> nodeAdapter?.yoga()?.setPositionPercent(YogaEdge.BOTTOM, value.floatValue())
                else -> {}
            }
        }
    }

    /**
     * Border width reaches only the Yoga node, as one value applied to every edge. The parsed
     * value goes through intValue() and is then widened back to Float. Views without a node get no
     * border from here, and the view argument is not read.
     */
    override fun applyBorder(view: View, style: StyleViewModel, nodeAdapter: NodeAdapter?) {
        val borderWidth = style.getBorderWidth()
        if (borderWidth != null && nodeAdapter != null) {
            val yogaNode = nodeAdapter.yoga()
            if (yogaNode != null) {
                yogaNode.setBorder(YogaEdge.ALL, ActivityUtils.parseValue(borderWidth).intValue() * 1.0f)
            }
        }
    }

    /**
     * These four setters change only the node and leave the view's layoutParams alone, unlike
     * applySize, which updates both together.
     */
    override fun setWidth(view: View, nodeAdapter: NodeAdapter?, value: Float) {
        nodeAdapter?.yoga()?.setWidth(value)
    }

    override fun setWidthPercent(view: View, nodeAdapter: NodeAdapter?, value: Float) {
        nodeAdapter?.yoga()?.setWidthPercent(value)
    }

    override fun setHeight(view: View, nodeAdapter: NodeAdapter?, value: Float) {
        nodeAdapter?.yoga()?.setHeight(value)
    }

    override fun setHeightPercent(view: View, nodeAdapter: NodeAdapter?, value: Float) {
        nodeAdapter?.yoga()?.setHeightPercent(value)
    }

    /**
     * Each axis is first reset to auto, so re-applying a model with no width or height clears a
     * size set by an earlier call. The explicit size, aspect ratio and min/max limits are then
     * layered on top. PIXEL sizes go to both the node and layoutParams from the same intValue(),
     * so the two agree. PERCENT sizes set the node percent and mark the params MATCH_PARENT.
     */
    private fun applySize(
        view: View,
        model: LayoutViewModel,
        nodeAdapter: NodeAdapter?,
        propertiesObserver: PropertiesObserver
    ) {
        nodeAdapter?.yoga()?.setWidthAuto()

        // Blank widths are ignored just like null ones, which leaves the node width at auto.
        model.getWidth()?.takeIf { it.isNotBlank() }?.let { w ->
            val value = ActivityUtils.parseValue(w)
            when (value.unit) {
                MagicUnit.PIXEL -> {
                    nodeAdapter?.yoga()?.setWidth(value.intValue() * 1.0f)
                    // Relies on ensureLayoutParams having already run in applyLayout, because this
                    // access is not null-safe.
                    view.layoutParams.width = value.intValue()
                }
                MagicUnit.PERCENT -> {
                    // The percent path passes value.value converted to Float, while the pixel path
                    // uses intValue().
                    nodeAdapter?.yoga()?.setWidthPercent(value.value.toFloat())
                    view.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                else -> {}
            }
        }

        // The ratio must parse as a plain float. A string that toFloatOrNull rejects, such as one
        // carrying a unit suffix, is skipped without raising an error.
        model.getAspectRatio()?.takeIf { it.isNotBlank() }?.let {
            it.toFloatOrNull()?.let { f -> nodeAdapter?.yoga()?.aspectRatio = f }
        }

        // Min and max limits are not blank-checked and are not cleared by the auto resets. A limit
        // set by an earlier call therefore stays on the node when the model later omits it.
        model.getMaxWidth()?.let {
            val value = ActivityUtils.parseValue(it)
            when (value.unit) {
                MagicUnit.PIXEL -> nodeAdapter?.yoga()?.setMaxWidth(value.floatValue())
                MagicUnit.PERCENT -> nodeAdapter?.yoga()?.setMaxWidthPercent(value.value.toFloat())
                else -> {}
            }
        }

        model.getMinWidth()?.let {
            val value = ActivityUtils.parseValue(it)
            when (value.unit) {
                MagicUnit.PIXEL -> nodeAdapter?.yoga()?.setMinWidth(value.floatValue())
                MagicUnit.PERCENT -> nodeAdapter?.yoga()?.setMinWidthPercent(value.value.toFloat())
                else -> {}
            }
        }

        // Height follows the same reset-then-set order as width, with its own min and max limits
        // applied afterwards.
        nodeAdapter?.yoga()?.setHeightAuto()

        model.getHeight()?.takeIf { it.isNotBlank() }?.let { h ->
            val value = ActivityUtils.parseValue(h)
            when (value.unit) {
                MagicUnit.PIXEL -> {
                    nodeAdapter?.yoga()?.setHeight(value.intValue() * 1.0f)
                    view.layoutParams.height = value.intValue()
                }
                MagicUnit.PERCENT -> {
                    nodeAdapter?.yoga()?.setHeightPercent(value.value.toFloat())
                    view.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                else -> {}
            }
        }

        model.getMaxHeight()?.let {
            val value = ActivityUtils.parseValue(it)
            when (value.unit) {
                MagicUnit.PIXEL -> nodeAdapter?.yoga()?.setMaxHeight(value.floatValue())
                MagicUnit.PERCENT -> nodeAdapter?.yoga()?.setMaxHeightPercent(value.value.toFloat())
                else -> {}
            }
        }

        model.getMinHeight()?.let {
            val value = ActivityUtils.parseValue(it)
            when (value.unit) {
                MagicUnit.PIXEL -> nodeAdapter?.yoga()?.setMinHeight(value.floatValue())
                MagicUnit.PERCENT -> nodeAdapter?.yoga()?.setMinHeightPercent(value.value.toFloat())
                else -> {}
            }
        }
    }

    /**
     * Mirrors applySize, but every string comes from template.getVariable(...).asString(). A null
     * resolution skips that property, and width and height are also skipped when the resolved
     * string is blank.
     */
    private fun applySizeResolved(
        view: View,
        model: LayoutViewModel,
        nodeAdapter: NodeAdapter?,
        template: BaseTemplate2,
        propertiesObserver: PropertiesObserver
    ) {
        nodeAdapter?.yoga()?.setWidthAuto()

        val widthVal = template.getVariable(model.getWidth()).asString()
        if (widthVal != null && widthVal.isNotBlank()) {
            val value = ActivityUtils.parseValue(widthVal)
            when (value.unit) {
                MagicUnit.PIXEL -> {
                    nodeAdapter?.yoga()?.setWidth(value.intValue().toFloat())
                    view.layoutParams.width = value.intValue()
                }
                MagicUnit.PERCENT -> {
                    nodeAdapter?.yoga()?.setWidthPercent(value.value.toFloat())
                    view.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                else -> {}
            }
        }

        // Aspect ratio follows the raw rule: the resolved string must be non-blank and must parse
        // as a float.
        val aspectRatio = template.getVariable(model.getAspectRatio()).asString()
        if (aspectRatio != null && aspectRatio.isNotBlank()) {
            aspectRatio.toFloatOrNull()?.let { f -> nodeAdapter?.yoga()?.aspectRatio = f }
        }

        template.getVariable(model.getMaxWidth()).asString()?.let {
            val value = ActivityUtils.parseValue(it)
            when (value.unit) {
                MagicUnit.PIXEL -> nodeAdapter?.yoga()?.setMaxWidth(value.floatValue())
                MagicUnit.PERCENT -> nodeAdapter?.yoga()?.setMaxWidthPercent(value.value.toFloat())
                else -> {}
            }
        }

        template.getVariable(model.getMinWidth()).asString()?.let {
            val value = ActivityUtils.parseValue(it)
            when (value.unit) {
                MagicUnit.PIXEL -> nodeAdapter?.yoga()?.setMinWidth(value.floatValue())
                MagicUnit.PERCENT -> nodeAdapter?.yoga()?.setMinWidthPercent(value.value.toFloat())
                else -> {}
            }
        }

        nodeAdapter?.yoga()?.setHeightAuto()

        val heightVal = template.getVariable(model.getHeight()).asString()
        if (heightVal != null && heightVal.isNotBlank()) {
            val value = ActivityUtils.parseValue(heightVal)
            when (value.unit) {
                MagicUnit.PIXEL -> {
                    nodeAdapter?.yoga()?.setHeight(value.intValue().toFloat())
                    view.layoutParams.height = value.intValue()
                }
                MagicUnit.PERCENT -> {
                    nodeAdapter?.yoga()?.setHeightPercent(value.value.toFloat())
                    view.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                else -> {}
            }
        }

        template.getVariable(model.getMaxHeight()).asString()?.let {
            val value = ActivityUtils.parseValue(it)
            when (value.unit) {
                MagicUnit.PIXEL -> nodeAdapter?.yoga()?.setMaxHeight(value.floatValue())
                MagicUnit.PERCENT -> nodeAdapter?.yoga()?.setMaxHeightPercent(value.value.toFloat())
                else -> {}
            }
        }

        template.getVariable(model.getMinHeight()).asString()?.let {
            val value = ActivityUtils.parseValue(it)
            when (value.unit) {
                MagicUnit.PIXEL -> nodeAdapter?.yoga()?.setMinHeight(value.floatValue())
                MagicUnit.PERCENT -> nodeAdapter?.yoga()?.setMinHeightPercent(value.value.toFloat())
                else -> {}
            }
        }
    }

    /**
     * Grow and shrink both start from one base value, parsed from the flex string with 1f and 0f
     * passed to parseFloatOrFallback. Explicit flexGrow and flexShrink then override their own
     * half. Example: flex "2" with flexShrink "0" leaves grow at the flex-based value, while
     * shrink is replaced by the result of parsing "0".
     */
    private fun applyFlex(view: View, model: LayoutViewModel, nodeAdapter: NodeAdapter?) {
        val baseFlex = StringUtils2.parseFloatOrFallback(model.getFlex(), 1f, 0f)
        nodeAdapter?.yoga()?.setFlexGrow(baseFlex)
        nodeAdapter?.yoga()?.setFlexShrink(baseFlex)

        model.getFlexGrow()?.let {
            nodeAdapter?.yoga()?.setFlexGrow(StringUtils2.parseFloatOrDefault(it, 0f))
        }
        model.getFlexShrink()?.let {
            nodeAdapter?.yoga()?.setFlexShrink(StringUtils2.parseFloatOrDefault(it, 0f))
        }
        // flexBasis is skipped when blank. Otherwise PIXEL calls setFlexBasis and PERCENT calls
        // setFlexBasisPercent, and any other unit leaves the basis unchanged.
        model.getFlexBasis()?.takeIf { it.isNotBlank() }?.let {
            val value = ActivityUtils.parseValue(it)
            when (value.unit) {
                MagicUnit.PIXEL -> nodeAdapter?.yoga()?.setFlexBasis(value.floatValue())
                MagicUnit.PERCENT -> nodeAdapter?.yoga()?.setFlexBasisPercent(value.value.toFloat())
                else -> {}
            }
        }
    }

    /**
     * Same order as applyFlex, applied to template-resolved strings. The flex string may resolve
     * to null and is still handed to parseFloatOrFallback.
     */
    private fun applyFlexResolved(model: LayoutViewModel, nodeAdapter: NodeAdapter?, template: BaseTemplate2) {
        val flexStr = template.getVariable(model.getFlex()).asString()
        val baseFlex = StringUtils2.parseFloatOrFallback(flexStr, 1f, 0f)
        nodeAdapter?.yoga()?.setFlexGrow(baseFlex)
        nodeAdapter?.yoga()?.setFlexShrink(baseFlex)

        template.getVariable(model.getFlexGrow()).asString()?.let {
            nodeAdapter?.yoga()?.setFlexGrow(StringUtils2.parseFloatOrDefault(it, 0f))
        }

        template.getVariable(model.getFlexShrink()).asString()?.let {
            nodeAdapter?.yoga()?.setFlexShrink(StringUtils2.parseFloatOrDefault(it, 0f))
        }

        template.getVariable(model.getFlexBasis()).asString()?.let {
            if (it.isNotBlank()) {
                val value = ActivityUtils.parseValue(it)
                when (value.unit) {
                    MagicUnit.PIXEL -> nodeAdapter?.yoga()?.setFlexBasis(value.floatValue())
                    MagicUnit.PERCENT -> nodeAdapter?.yoga()?.setFlexBasisPercent(value.value.toFloat())
                    else -> {}
                }
            }
        }
    }

    /**
     * Every call writes all six alignment properties, so an older setting never survives. If a
     * model value is missing from its map, or an unset value's default key is missing from the
     * map, the named Yoga default is written instead. Unset values are looked up under the keys
     * -1, 0, 0, 0, 4 and 5, in the order below. Container properties such as flexDirection are
     * written to every node, whether it has children or not.
     */
    private fun applyAlignment(model: LayoutViewModel, nodeAdapter: NodeAdapter?) {
        val alignSelf = YogaValueMaps.alignSelfMap()[model.getAlignSelf() ?: -1]
        nodeAdapter?.yoga()?.alignSelf = alignSelf ?: YogaAlign.AUTO

        val flexDirection = YogaValueMaps.flexDirectionMap()[model.getFlexDirection() ?: 0]
        nodeAdapter?.yoga()?.flexDirection = flexDirection ?: YogaFlexDirection.ROW

        val flexWrap = YogaValueMaps.flexWrapMap()[model.getFlexWrap() ?: 0]
        nodeAdapter?.yoga()?.wrap = flexWrap ?: YogaWrap.NO_WRAP

        val justifyContent = YogaValueMaps.justifyContentMap()[model.getJustifyContent() ?: 0]
        nodeAdapter?.yoga()?.justifyContent = justifyContent ?: YogaJustify.FLEX_START

        val alignItems = YogaValueMaps.alignItemsMap()[model.getAlignItems() ?: 4]
        nodeAdapter?.yoga()?.alignItems = alignItems ?: YogaAlign.STRETCH

        val alignContent = YogaValueMaps.alignContentMap()[model.getAlignContent() ?: 5]
        nodeAdapter?.yoga()?.alignContent = alignContent ?: YogaAlign.STRETCH
    }

    /**
     * Single sides are read first and the horizontal and vertical shorthands afterwards, so a
     * shorthand overrides its matching sides. With paddingLeft "4" and paddingHorizontal "8", both
     * l and r end up as the parsed "8". Sides left unset stay at 0f, and all four edges are
     * written on every call.
     */
    private fun applyPadding(view: View, model: LayoutViewModel, nodeAdapter: NodeAdapter?) {
        var l = 0f; var r = 0f; var t = 0f; var b = 0f
        model.getPaddingLeft()?.let { l = ActivityUtils.parseValue(it).floatValue() }
        model.getPaddingRight()?.let { r = ActivityUtils.parseValue(it).floatValue() }
        model.getPaddingTop()?.let { t = ActivityUtils.parseValue(it).floatValue() }
        model.getPaddingBottom()?.let { b = ActivityUtils.parseValue(it).floatValue() }
        model.getPaddingHorizontal()?.let { l = ActivityUtils.parseValue(it).floatValue(); r = ActivityUtils.parseValue(it).floatValue() }
        model.getPaddingVertical()?.let { t = ActivityUtils.parseValue(it).floatValue(); b = ActivityUtils.parseValue(it).floatValue() }

        applyPaddingValues(view, nodeAdapter, l, t, r, b)
    }

    /**
     * Resolves all six padding strings through the template, then applies the same
     * side-then-shorthand order as applyPadding.
     */
    private fun applyPaddingResolved(view: View, model: LayoutViewModel, nodeAdapter: NodeAdapter?, template: BaseTemplate2) {
        val paddingLeft = template.getVariable(model.getPaddingLeft()).asString()
        val paddingRight = template.getVariable(model.getPaddingRight()).asString()
        val paddingTop = template.getVariable(model.getPaddingTop()).asString()
        val paddingBottom = template.getVariable(model.getPaddingBottom()).asString()
        val paddingHorizontal = template.getVariable(model.getPaddingHorizontal()).asString()
        val paddingVertical = template.getVariable(model.getPaddingVertical()).asString()

        var l = 0f; var r = 0f; var t = 0f; var b = 0f
        paddingLeft?.let { l = ActivityUtils.parseValue(it).floatValue() }
        paddingRight?.let { r = ActivityUtils.parseValue(it).floatValue() }
        paddingTop?.let { t = ActivityUtils.parseValue(it).floatValue() }
        paddingBottom?.let { b = ActivityUtils.parseValue(it).floatValue() }
        paddingHorizontal?.let { l = ActivityUtils.parseValue(it).floatValue(); r = ActivityUtils.parseValue(it).floatValue() }
        paddingVertical?.let { t = ActivityUtils.parseValue(it).floatValue(); b = ActivityUtils.parseValue(it).floatValue() }

        applyPaddingValues(view, nodeAdapter, l, t, r, b)
    }

    /**
     * Yoga containers keep their padding on a node: the adapter's node when there is one,
     * otherwise the YogaLayout's own yogaNode. Any other view gets View.setPadding, with each
     * value converted by MagicValue.toInt.
     */
    private fun applyPaddingValues(view: View, nodeAdapter: NodeAdapter?, l: Float, t: Float, r: Float, b: Float) {
        if (view is YogaLayout) {
            val yogaNode = nodeAdapter?.yoga() ?: view.yogaNode
            yogaNode?.setPadding(YogaEdge.LEFT, l)
            yogaNode?.setPadding(YogaEdge.TOP, t)
            yogaNode?.setPadding(YogaEdge.RIGHT, r)
            yogaNode?.setPadding(YogaEdge.BOTTOM, b)
        } else {
            view.setPadding(MagicValue.toInt(l), MagicValue.toInt(t), MagicValue.toInt(r), MagicValue.toInt(b))
        }
    }

    /**
     * Margins are set only on the node, so a view without a node gets no margin from here.
     * Precedence is the same side-then-shorthand order as padding. All four edges are written on
     * every call, so an edge the model omits is reset to 0f.
     */
    private fun applyMargin(model: LayoutViewModel, nodeAdapter: NodeAdapter?) {
        var l = 0f; var r = 0f; var t = 0f; var b = 0f
        model.getMarginLeft()?.let { l = ActivityUtils.parseValue(it).floatValue() }
        model.getMarginRight()?.let { r = ActivityUtils.parseValue(it).floatValue() }
        model.getMarginTop()?.let { t = ActivityUtils.parseValue(it).floatValue() }
        model.getMarginBottom()?.let { b = ActivityUtils.parseValue(it).floatValue() }
        model.getMarginHorizontal()?.let { l = ActivityUtils.parseValue(it).floatValue(); r = ActivityUtils.parseValue(it).floatValue() }
        model.getMarginVertical()?.let { t = ActivityUtils.parseValue(it).floatValue(); b = ActivityUtils.parseValue(it).floatValue() }

        nodeAdapter?.yoga()?.setMargin(YogaEdge.LEFT, l)
        nodeAdapter?.yoga()?.setMargin(YogaEdge.TOP, t)
        nodeAdapter?.yoga()?.setMargin(YogaEdge.RIGHT, r)
        nodeAdapter?.yoga()?.setMargin(YogaEdge.BOTTOM, b)
    }

    /**
     * Template-resolved counterpart of applyMargin, with the same precedence and the same reset of
     * omitted edges to 0f.
     */
    private fun applyMarginResolved(model: LayoutViewModel, nodeAdapter: NodeAdapter?, template: BaseTemplate2) {
        val marginLeft = template.getVariable(model.getMarginLeft()).asString()
        val marginRight = template.getVariable(model.getMarginRight()).asString()
        val marginTop = template.getVariable(model.getMarginTop()).asString()
        val marginBottom = template.getVariable(model.getMarginBottom()).asString()
        val marginHorizontal = template.getVariable(model.getMarginHorizontal()).asString()
        val marginVertical = template.getVariable(model.getMarginVertical()).asString()

        var l = 0f; var r = 0f; var t = 0f; var b = 0f
        marginLeft?.let { l = ActivityUtils.parseValue(it).floatValue() }
        marginRight?.let { r = ActivityUtils.parseValue(it).floatValue() }
        marginTop?.let { t = ActivityUtils.parseValue(it).floatValue() }
        marginBottom?.let { b = ActivityUtils.parseValue(it).floatValue() }
        marginHorizontal?.let { l = ActivityUtils.parseValue(it).floatValue(); r = ActivityUtils.parseValue(it).floatValue() }
        marginVertical?.let { t = ActivityUtils.parseValue(it).floatValue(); b = ActivityUtils.parseValue(it).floatValue() }

        nodeAdapter?.yoga()?.setMargin(YogaEdge.LEFT, l)
        nodeAdapter?.yoga()?.setMargin(YogaEdge.TOP, t)
        nodeAdapter?.yoga()?.setMargin(YogaEdge.RIGHT, r)
        nodeAdapter?.yoga()?.setMargin(YogaEdge.BOTTOM, b)
    }
}
