// View properties of pb_activity_withdraw_main.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.pb_activity_withdraw_main.*`).
package kotlinx.android.synthetic.main.pb_activity_withdraw_main

import android.app.Activity
import com.hello.rover.R

val Activity.refreshView: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = findViewById(R.id.refreshView)
val Activity.state_view: com.cytavel.ui.widget.HMUIStateView get() = findViewById(R.id.state_view)
val Activity.titleBar: com.cytavel.ui.view.HMUITopBarNew get() = findViewById(R.id.titleBar)
