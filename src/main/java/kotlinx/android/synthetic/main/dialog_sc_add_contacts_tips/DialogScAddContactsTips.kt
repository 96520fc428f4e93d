// View properties of dialog_sc_add_contacts_tips.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.dialog_sc_add_contacts_tips.*`).
package kotlinx.android.synthetic.main.dialog_sc_add_contacts_tips

import androidx.fragment.app.Fragment
import android.view.View
import com.hello.rover.R

val Fragment.ivClose: View get() = requireView().findViewById(R.id.ivClose)
val Fragment.tvAdd: View get() = requireView().findViewById(R.id.tvAdd)
