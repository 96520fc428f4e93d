// View properties of user_view_traveldata_v2.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_view_traveldata_v2.view.*`).
package kotlinx.android.synthetic.main.user_view_traveldata_v2.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hello.rover.R

val View.tvMileLabel: TextView get() = findViewById(R.id.tvMileLabel)
val View.tvMile: TextView get() = findViewById(R.id.tvMile)
val View.tvSecondLabel: TextView get() = findViewById(R.id.tvSecondLabel)
val View.tvSecondValue: TextView get() = findViewById(R.id.tvSecondValue)
val View.tvSecondUnit: TextView get() = findViewById(R.id.tvSecondUnit)
val View.tvCorner: TextView get() = findViewById(R.id.tvCorner)
val View.ivCornerArrow: ImageView get() = findViewById(R.id.ivCornerArrow)
val View.ivArrow: ImageView get() = findViewById(R.id.ivArrow)
val View.ivFestival: ImageView get() = findViewById(R.id.ivFestival)
val View.tvSilence: TextView get() = findViewById(R.id.tvSilence)
