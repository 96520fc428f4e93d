// View properties of dialog_sc_auto_share_pick_time.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.dialog_sc_auto_share_pick_time.*`).
package kotlinx.android.synthetic.main.dialog_sc_auto_share_pick_time

import androidx.fragment.app.Fragment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

val Fragment.endWheel: RecyclerView get() = requireView().findViewById(R.id.endWheel)
val Fragment.ivClose: View get() = requireView().findViewById(R.id.ivClose)
val Fragment.middleWheel: RecyclerView get() = requireView().findViewById(R.id.middleWheel)
val Fragment.startWheel: RecyclerView get() = requireView().findViewById(R.id.startWheel)
val Fragment.tvAdd: View get() = requireView().findViewById(R.id.tvAdd)
