// View properties of pb_activity_withdraw_detail_list.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.pb_activity_withdraw_detail_list.*`).
package kotlinx.android.synthetic.main.pb_activity_withdraw_detail_list

import android.app.Activity
import com.hello.rover.R

val Activity.tab_layer: com.google.android.material.tabs.TabLayout get() = findViewById(R.id.tab_layer)
val Activity.title_bar: com.cytavel.ui.view.HMUITopBarNew get() = findViewById(R.id.title_bar)
val Activity.view_page: com.cytavel.platform.balance.view.ScrollableViewPager get() = findViewById(R.id.view_page)
