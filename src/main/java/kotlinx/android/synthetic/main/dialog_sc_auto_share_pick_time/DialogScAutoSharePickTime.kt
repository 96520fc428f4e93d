// View properties of dialog_sc_auto_share_pick_time.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.dialog_sc_auto_share_pick_time.*`).
package kotlinx.android.synthetic.main.dialog_sc_auto_share_pick_time

import androidx.fragment.app.Fragment
import android.view.View
import com.contrarywind.view.WheelView
import com.hello.rover.R

val Fragment.endWheel: WheelView get() = requireView().findViewById(R.id.endWheel)
val Fragment.ivClose: View get() = requireView().findViewById(R.id.ivClose)
val Fragment.middleWheel: WheelView get() = requireView().findViewById(R.id.middleWheel)
val Fragment.startWheel: WheelView get() = requireView().findViewById(R.id.startWheel)
val Fragment.tvAdd: View get() = requireView().findViewById(R.id.tvAdd)
