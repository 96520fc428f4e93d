// View properties of user_view_mayi_energy.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_view_mayi_energy.view.*`).
package kotlinx.android.synthetic.main.user_view_mayi_energy.view

import android.view.View
import android.widget.TextView
import com.hello.rover.R

val View.energyStatusTv: TextView get() = findViewById(R.id.energyStatusTv)
val View.energyValueTv: TextView get() = findViewById(R.id.energyValueTv)
