// View properties of dialog_sc_order_share_safe_call.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.dialog_sc_order_share_safe_call.*`).
package kotlinx.android.synthetic.main.dialog_sc_order_share_safe_call

import androidx.fragment.app.Fragment
import android.view.View
import com.hello.rover.R

val Fragment.tvClose: View get() = requireView().findViewById(R.id.tvClose)
