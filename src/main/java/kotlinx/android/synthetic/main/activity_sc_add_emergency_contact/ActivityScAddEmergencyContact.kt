// View properties of activity_sc_add_emergency_contact.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.activity_sc_add_emergency_contact.*`).
package kotlinx.android.synthetic.main.activity_sc_add_emergency_contact

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.hello.rover.R

val Activity.etName: EditText get() = findViewById(R.id.etName)
val Activity.etPhone: EditText get() = findViewById(R.id.etPhone)
val Activity.tvConfirm: View get() = findViewById(R.id.tvConfirm)
