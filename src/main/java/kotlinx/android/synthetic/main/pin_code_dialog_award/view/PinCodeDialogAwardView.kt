// View properties of pin_code_dialog_award.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.pin_code_dialog_award.view.*`).
package kotlinx.android.synthetic.main.pin_code_dialog_award.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R

val View.dismissIv: ImageView get() = findViewById(R.id.dismissIv)
val View.awardTitleIv: ImageView get() = findViewById(R.id.awardTitleIv)
val View.awardButtonIv: ImageView get() = findViewById(R.id.awardButtonIv)
val View.reduceTag: TextView get() = findViewById(R.id.reduceTag)
val View.couponContainer: LinearLayout get() = findViewById(R.id.couponContainer)
val View.couponIv: ImageView get() = findViewById(R.id.couponIv)
val View.reduceContainer: LinearLayout get() = findViewById(R.id.reduceContainer)
val View.discountContainer: LinearLayout get() = findViewById(R.id.discountContainer)
val View.discountTv: TextView get() = findViewById(R.id.discountTv)
val View.reduceTv: TextView get() = findViewById(R.id.reduceTv)
val View.couponTitleTv: TextView get() = findViewById(R.id.couponTitleTv)
val View.couponContentTv: TextView get() = findViewById(R.id.couponContentTv)
