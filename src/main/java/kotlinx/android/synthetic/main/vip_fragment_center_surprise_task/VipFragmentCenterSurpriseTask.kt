// View properties of vip_fragment_center_surprise_task.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.vip_fragment_center_surprise_task.*`).
package kotlinx.android.synthetic.main.vip_fragment_center_surprise_task

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
