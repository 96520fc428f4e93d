// View properties of user_fragment_order_list_old.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_fragment_order_list_old.*`).
package kotlinx.android.synthetic.main.user_fragment_order_list_old

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Fragment.errorLayout: View get() = requireView().findViewById(R.id.errorLayout)
val Fragment.ivEmptyIcon: ImageView? get() = view?.findViewById(R.id.ivEmptyIcon)
val Fragment.llEmptyView: View get() = requireView().findViewById(R.id.llEmptyView)
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
val Fragment.refreshLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)
val Fragment.tvGoTravel: TextView get() = requireView().findViewById(R.id.tvGoTravel)
