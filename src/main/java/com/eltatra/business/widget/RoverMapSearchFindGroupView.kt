/*
 * Displays a province entry: initByData loads the item's iconUrl through Glide into the icon view
 * and sets the city name text. initView is empty, so this class inflates nothing itself. Both
 * child views must already be in its hierarchy, for example from the layout that declares this
 * view.
 */
package com.eltatra.business.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.eltatra.support.scope.model.ProvinceItem

class RoverMapSearchFindGroupView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initView();
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ){
        initView();
    }

    fun initByData(item: ProvinceItem) {
        Glide.with(context).load(item.iconUrl).into(findViewById<RoundImageView>(R.id.rover_find_iconview))
        findViewById<TextView>(R.id.city_name)?.apply {
            text = item.name
        }
    }

    fun initView() {

    }
}
