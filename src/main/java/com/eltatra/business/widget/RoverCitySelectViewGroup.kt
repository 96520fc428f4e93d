/*
 * Renders one province section. It sets the title from the ProvinceItem's name, then splits the
 * item's children into rows of three and inflates a RoverCitySelectContentLine for each row into
 * the content group. initView can be called again to rebind, because it first removes the previous
 * rows.
 */
package com.eltatra.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R
import com.eltatra.business.cityselect.CityClickListener
import com.eltatra.support.scope.model.ProvinceItem

class RoverCitySelectViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    var lineGroup: LinearLayout? = null
    fun initView(data: ProvinceItem,cityClickListener: CityClickListener){
        if(lineGroup == null){
            // The group lookup is done once and then reused on later calls.
            lineGroup = findViewById(R.id.city_sel_item_content_group)
        }
        lineGroup?.removeAllViews()

        findViewById<TextView>(R.id.city_sel_item_title)?.text = data.name

        // Example: 7 children give groupCount 2 and groupRemain 1, so the rows cover [0,3), [3,6)
        // and a final row [6,7).
        val groupCount = data.children.size / 3
        val groupRemain = data.children.size % 3

        for(i in 0..groupCount - 1){
            // The cast requires this layout's root to be a RoverCitySelectContentLine;
            // attachToRoot false lets addView attach the row after it is bound.
            val view = LayoutInflater.from(context).inflate(R.layout.city_sel_content_line_group,lineGroup,false) as RoverCitySelectContentLine
            view.initData(data.children.subList(3 * i,3 * i + 3),cityClickListener)
            lineGroup?.addView(view)
        }
        if(groupRemain > 0){
            val view = LayoutInflater.from(context).inflate(R.layout.city_sel_content_line_group,lineGroup,false) as RoverCitySelectContentLine
            view.initData(data.children.subList(groupCount * 3, groupCount * 3 + groupRemain),cityClickListener)
            lineGroup?.addView(view)
        }
    }
}
