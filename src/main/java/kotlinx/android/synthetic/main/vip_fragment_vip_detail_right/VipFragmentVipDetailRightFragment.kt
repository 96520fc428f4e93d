// View properties of vip_fragment_vip_detail_right.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.vip_fragment_vip_detail_right.*`).
package kotlinx.android.synthetic.main.vip_fragment_vip_detail_right

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

val Fragment.rightRecyclerView: RecyclerView get() = requireView().findViewById(R.id.rightRecyclerView)
val Fragment.lockTv: TextView get() = requireView().findViewById(R.id.lockTv)
val Fragment.lockRecyclerView: RecyclerView get() = requireView().findViewById(R.id.lockRecyclerView)
