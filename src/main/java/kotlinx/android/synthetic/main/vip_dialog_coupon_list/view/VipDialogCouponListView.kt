// View properties of vip_dialog_coupon_list.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.vip_dialog_coupon_list.view.*`).
package kotlinx.android.synthetic.main.vip_dialog_coupon_list.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

val View.cardCountTv: TextView get() = findViewById(R.id.cardCountTv)
val View.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val View.bottomImage: ImageView get() = findViewById(R.id.bottomImage)
val View.checkEquityView: View get() = findViewById(R.id.checkEquityView)
val View.dismissIv: View get() = findViewById(R.id.dismissIv)
