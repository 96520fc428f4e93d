// View properties of dialog_sc_trip_safe_guarantee.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.dialog_sc_trip_safe_guarantee.*`).
package kotlinx.android.synthetic.main.dialog_sc_trip_safe_guarantee

import androidx.fragment.app.Fragment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

val Fragment.guaranteeItem: View get() = requireView().findViewById(R.id.guaranteeItem)
val Fragment.guaranteeTitle: View get() = requireView().findViewById(R.id.guaranteeTitle)
val Fragment.recyclerViewTips: RecyclerView get() = requireView().findViewById(R.id.recyclerViewTips)
val Fragment.recyclerViewTop: RecyclerView get() = requireView().findViewById(R.id.recyclerViewTop)
val Fragment.safeTipTitle: View get() = requireView().findViewById(R.id.safeTipTitle)
val Fragment.safeTips: View get() = requireView().findViewById(R.id.safeTips)
val Fragment.tvClose: View get() = requireView().findViewById(R.id.tvClose)
val Fragment.tvTipsTitle: TextView get() = requireView().findViewById(R.id.tvTipsTitle)
val Fragment.tvTopTitle: TextView get() = requireView().findViewById(R.id.tvTopTitle)
