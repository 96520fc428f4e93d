// View properties of rover_position_detail.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.rover_position_detail.*`).
package kotlinx.android.synthetic.main.rover_position_detail

import android.view.View
import androidx.fragment.app.Fragment
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

val Fragment.appBarLayout: View get() = requireView().findViewById(R.id.appBarLayout)
val Fragment.az: View get() = requireView().findViewById(R.id.az)
val Fragment.banner_view: RecyclerView get() = requireView().findViewById(R.id.banner_view)
val Fragment.point_back_group: View get() = requireView().findViewById(R.id.point_back_group)
val Fragment.point_back_icon: View get() = requireView().findViewById(R.id.point_back_icon)
val Fragment.point_detail_view: View get() = requireView().findViewById(R.id.point_detail_view)
val Fragment.point_root_view: View get() = requireView().findViewById(R.id.point_root_view)
val Fragment.point_share_icon_new: View get() = requireView().findViewById(R.id.point_share_icon_new)
val Fragment.rover_map_share_view: View get() = requireView().findViewById(R.id.rover_map_share_view)
val Fragment.rover_poi_aicv: View get() = requireView().findViewById(R.id.rover_poi_aicv)
val Fragment.rover_poi_xinYuanCv: View get() = requireView().findViewById(R.id.rover_poi_xinYuanCv)
val Fragment.rover_point_toolbar: View get() = requireView().findViewById(R.id.rover_point_toolbar)
val Fragment.setBannerImages: View get() = requireView().findViewById(R.id.setBannerImages)
val Fragment.xinYuanTv: TextView get() = requireView().findViewById(R.id.xinYuanTv)
