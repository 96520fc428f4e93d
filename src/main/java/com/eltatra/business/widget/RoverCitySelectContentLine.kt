/*
 * Fills one row of up to three city cells from a list of ProvinceItem. For indices 0, 1 and 2,
 * when present, it sets the cell's name, loads the icon URL with Glide into the matching
 * RoundImageView, and makes the cell's container pass that item to the CityClickListener. Items
 * past the third are ignored, and cells without an item keep their inflated state. The cells come
 * from the XML this view is inflated from, since initView adds nothing.
 */
package com.eltatra.business.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.eltatra.business.cityselect.CityClickListener
import com.eltatra.support.scope.model.ProvinceItem

class RoverCitySelectContentLine @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        initView()
    }

    fun initView() {
    }

    fun initData(list: List<ProvinceItem>,cityClickListener: CityClickListener) {
        // These size checks stop at the list's end, so a short final row from
        // RoverCitySelectViewGroup fills only its first cells.
        if(list.size > 0){
            findViewById<TextView>(R.id.city_text0)?.text = list[0].name
            Glide.with(context).load(list[0].iconUrl).into(findViewById<RoundImageView>(R.id.city_img0))
            findViewById<LinearLayout>(R.id.city0)?.setOnClickListener {
                cityClickListener.onCitySelected(list[0])
            }
        }
        if(list.size > 1){
            findViewById<TextView>(R.id.city_text1)?.text = list[1].name
            Glide.with(context).load(list[1].iconUrl).into(findViewById<RoundImageView>(R.id.city_img1))
            findViewById<LinearLayout>(R.id.city1)?.setOnClickListener {
                cityClickListener.onCitySelected(list[1])
            }
        }
        if(list.size > 2){
            findViewById<TextView>(R.id.city_text2)?.text = list[2].name
            Glide.with(context).load(list[2].iconUrl).into(findViewById<RoundImageView>(R.id.city_img2))
            findViewById<LinearLayout>(R.id.city2)?.setOnClickListener {
                cityClickListener.onCitySelected(list[2])
            }
        }
    }
}
