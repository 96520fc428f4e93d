// View properties of rover_position_detail.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.rover_position_detail.*`).
package kotlinx.android.synthetic.main.rover_position_detail

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.cytavel.magiccube.widget.banner.Banner
import com.cytavel.magiccube.widget.banner.adapter.BannerImageAdapter
import com.eltatra.business.map.widget.RoverPointDetailView
import com.eltatra.business.widget.RoverMapShareView
import com.google.android.material.appbar.AppBarLayout
import com.hello.rover.R

val Fragment.appBarLayout: AppBarLayout? get() = view?.findViewById(R.id.appBarLayout)
val Fragment.banner_view: Banner<String, BannerImageAdapter<String>>? get() = view?.findViewById(R.id.banner_view)
val Fragment.point_back_group: View? get() = view?.findViewById(R.id.point_back_group)
val Fragment.point_back_icon: ImageView? get() = view?.findViewById(R.id.point_back_icon)
val Fragment.point_detail_view: RoverPointDetailView? get() = view?.findViewById(R.id.point_detail_view)
val Fragment.point_root_view: View? get() = view?.findViewById(R.id.point_root_view)
val Fragment.point_share_icon_new: ImageView? get() = view?.findViewById(R.id.point_share_icon_new)
val Fragment.rover_map_share_view: RoverMapShareView? get() = view?.findViewById(R.id.rover_map_share_view)
val Fragment.rover_poi_aicv: View? get() = view?.findViewById(R.id.rover_poi_aicv)
val Fragment.rover_poi_xinYuanCv: View? get() = view?.findViewById(R.id.rover_poi_xinYuanCv)
val Fragment.rover_point_toolbar: Toolbar? get() = view?.findViewById(R.id.rover_point_toolbar)
val Fragment.xinYuanTv: TextView? get() = view?.findViewById(R.id.xinYuanTv)
