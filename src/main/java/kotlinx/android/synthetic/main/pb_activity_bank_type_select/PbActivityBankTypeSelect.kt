// View properties of pb_activity_bank_type_select.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.pb_activity_bank_type_select.*`).
package kotlinx.android.synthetic.main.pb_activity_bank_type_select

import android.app.Activity
import com.hello.rover.R

val Activity.band_rv: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.band_rv)
val Activity.content_layer: android.view.View get() = findViewById(R.id.content_layer)
val Activity.search_et: android.widget.EditText get() = findViewById(R.id.search_et)
val Activity.search_iv: android.widget.ImageView get() = findViewById(R.id.search_iv)
val Activity.state_view: com.cytavel.ui.widget.HMUIStateView get() = findViewById(R.id.state_view)
val Activity.title_bar: com.cytavel.ui.view.HMUITopBarNew get() = findViewById(R.id.title_bar)
