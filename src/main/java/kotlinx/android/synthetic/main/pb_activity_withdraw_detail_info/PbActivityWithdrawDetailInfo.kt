// View properties of pb_activity_withdraw_detail_info.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.pb_activity_withdraw_detail_info.*`).
package kotlinx.android.synthetic.main.pb_activity_withdraw_detail_info

import android.app.Activity
import com.hello.rover.R

val Activity.magic_view: com.cytavel.magiccube.widget.MagicBoxLayout get() = findViewById(R.id.magic_view)
val Activity.state_view: com.cytavel.ui.widget.HMUIStateView get() = findViewById(R.id.state_view)
val Activity.title_bar: com.cytavel.ui.view.HMUITopBarNew get() = findViewById(R.id.title_bar)
