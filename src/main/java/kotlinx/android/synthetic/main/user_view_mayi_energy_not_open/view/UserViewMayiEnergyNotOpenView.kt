// View properties of user_view_mayi_energy_not_open.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.user_view_mayi_energy_not_open.view.*`).
package kotlinx.android.synthetic.main.user_view_mayi_energy_not_open.view

import android.view.View
import android.widget.TextView
import com.hello.rover.R

val View.openMayiEnergyTv: TextView get() = findViewById(R.id.openMayiEnergyTv)
