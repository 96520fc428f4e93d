// View properties of vip_activity_vip_detail.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.vip_activity_vip_detail.*`).
package kotlinx.android.synthetic.main.vip_activity_vip_detail

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.cytavel.userbundle.business.vip.refactory.vipcenter.widget.VipTitleBar
import com.cytavel.userbundle.business.vip.refactory.vipdetail.widget.LevelProgressBar
import com.google.android.material.tabs.TabLayout
import com.hello.rover.R

val Activity.topBar: VipTitleBar get() = findViewById(R.id.topBar)
val Activity.levelIv: ImageView get() = findViewById(R.id.levelIv)
val Activity.levelTv: TextView get() = findViewById(R.id.levelTv)
val Activity.growCountTv: TextView get() = findViewById(R.id.growCountTv)
val Activity.progressBar: LevelProgressBar get() = findViewById(R.id.progressBar)
val Activity.keepLevelText: TextView get() = findViewById(R.id.keepLevelText)
val Activity.upgradeLevelText: TextView get() = findViewById(R.id.upgradeLevelText)
val Activity.descTv: TextView get() = findViewById(R.id.descTv)
val Activity.validityTv: TextView get() = findViewById(R.id.validityTv)
val Activity.nextWeekTv: TextView get() = findViewById(R.id.nextWeekTv)
val Activity.tabLayout: TabLayout get() = findViewById(R.id.tabLayout)
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
