// View properties of vip_dialog_coupon_list.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.vip_dialog_coupon_list.*`).
package kotlinx.android.synthetic.main.vip_dialog_coupon_list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

val Fragment.cardCountTv: TextView get() = requireView().findViewById(R.id.cardCountTv)
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
val Fragment.bottomImage: ImageView get() = requireView().findViewById(R.id.bottomImage)
val Fragment.checkEquityView: View get() = requireView().findViewById(R.id.checkEquityView)
val Fragment.dismissIv: View get() = requireView().findViewById(R.id.dismissIv)
