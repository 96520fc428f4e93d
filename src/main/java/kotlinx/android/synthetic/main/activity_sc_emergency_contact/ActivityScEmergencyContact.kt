// View properties of activity_sc_emergency_contact.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.activity_sc_emergency_contact.*`).
package kotlinx.android.synthetic.main.activity_sc_emergency_contact

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

val Activity.rvContact: RecyclerView get() = findViewById(R.id.rvContact)
