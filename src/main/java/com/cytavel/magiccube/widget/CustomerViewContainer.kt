/*
 * A vertical LinearLayout that hosts views produced or refreshed by a
 * MagicCubeCustomerFactoryTemplate and paints a BorderHelper border over them. createViewV2 asks
 * the template for a new view, while updateViewV2 has the template refresh an existing view;
 * either way the view is then added here. The stroke setters only pass their values to the helper.
 * Layout requests are also reported to an IParent parent, but only once a child exists.
 */
package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.widget.LinearLayout
import com.cytavel.magiccube.utils.BorderHelper

class CustomerViewContainer @JvmOverloads constructor(context: Context, val template: MagicCubeCustomerFactoryTemplate) :
    LinearLayout(context) {
    private val hbBorderHelper: BorderHelper

    init {
        this.orientation = VERTICAL
        hbBorderHelper = BorderHelper(context, this)
    }

    /**
     * The border is drawn after super.dispatchDraw so that it paints on top of the children. A
     * null canvas skips the border.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        canvas?.let {
            hbBorderHelper.drawBorder(it)
        }
    }

    override fun requestLayout() {
        super.requestLayout()
        // While the container has no child, a layout request goes only through the normal path.
        // From the first child on, a parent that implements IParent is also told via markDirty.
        if (getChildAt(0) != null) {
            (parent as? IParent)?.markDirty(this)
        }
    }

    fun setDash(isDash: Boolean) {
    }

    fun setRadius(radiusDp: Float) {
        // The fractional part is dropped, so 4.7 becomes a radius of 4.
        hbBorderHelper.setRadius(radiusDp.toInt())
    }

    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbBorderHelper.setBorderColor(color)
        hbBorderHelper.setBorderWidth(width)
        // Same truncation as setRadius: a radius of 2.9 is stored as 2.
        hbBorderHelper.setRadius(radius.toInt())
    }

    fun setStrokeWidth(width: Float) {
        hbBorderHelper.setBorderWidth(width)
    }

    fun setStrokeColor(color: Int) {
        hbBorderHelper.setBorderColor(color)
    }

    fun createViewV2(typeName: String, scopeData: HashMap<String, Any>, allData: HashMap<String, Any>) {
        // The template gets allData before scopeData, the reverse of this method's parameter
        // order. The view is then sized to fill the container.
        val view = template.createView(context, typeName, allData, scopeData)
        view.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        addView(view)
    }

    fun updateViewV2(view: View, scopeData: HashMap<String, Any>, allData: HashMap<String, Any>) {
        // The template refreshes the given view in place, again with allData before scopeData, and
        // the view is then added as a child.
        template.updateView(view, allData, scopeData)
        addView(view)
    }
}
