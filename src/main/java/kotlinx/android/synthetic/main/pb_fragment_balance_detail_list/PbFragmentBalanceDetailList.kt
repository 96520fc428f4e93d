// View properties of pb_fragment_balance_detail_list.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.pb_fragment_balance_detail_list.*`).
package kotlinx.android.synthetic.main.pb_fragment_balance_detail_list

import androidx.fragment.app.Fragment
import com.hello.rover.R

val Fragment.content_rv: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.content_rv)
val Fragment.pinned_head_view: com.cytavel.platform.balance.view.MonthHeadView get() = requireView().findViewById(R.id.pinned_head_view)
val Fragment.refreshView: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = requireView().findViewById(R.id.refreshView)
val Fragment.root_view: android.view.View get() = requireView().findViewById(R.id.root_view)
val Fragment.state_view: com.cytavel.ui.widget.HMUIStateView get() = requireView().findViewById(R.id.state_view)
