// View properties of pb_activity_bill_detail_list.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.pb_activity_bill_detail_list.*`).
package kotlinx.android.synthetic.main.pb_activity_bill_detail_list

import android.app.Activity
import com.hello.rover.R

val Activity.content_rv: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.content_rv)
val Activity.filter_view: com.cytavel.platform.balance.view.BillFilterView get() = findViewById(R.id.filter_view)
val Activity.pinned_head_view: com.cytavel.platform.balance.view.MonthHeadView get() = findViewById(R.id.pinned_head_view)
val Activity.refreshView: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = findViewById(R.id.refreshView)
val Activity.state_view: com.cytavel.ui.widget.HMUIStateView get() = findViewById(R.id.state_view)
val Activity.title_bar: com.cytavel.ui.view.HMUITopBarNew get() = findViewById(R.id.title_bar)
