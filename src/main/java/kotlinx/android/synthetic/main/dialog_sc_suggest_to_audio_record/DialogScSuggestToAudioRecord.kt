// View properties of dialog_sc_suggest_to_audio_record.xml, read through findViewById (what the Kotlin
// Android Extensions plugin generated for `kotlinx.android.synthetic.main.dialog_sc_suggest_to_audio_record.*`).
package kotlinx.android.synthetic.main.dialog_sc_suggest_to_audio_record

import androidx.fragment.app.Fragment
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.hello.rover.R

val Fragment.suggest_bottom_btn_layer: View get() = requireView().findViewById(R.id.suggest_bottom_btn_layer)
val Fragment.suggest_content: WebView get() = requireView().findViewById(R.id.suggest_content)
val Fragment.suggest_content_negative_txt: TextView get() = requireView().findViewById(R.id.suggest_content_negative_txt)
val Fragment.suggest_content_positive_txt: TextView get() = requireView().findViewById(R.id.suggest_content_positive_txt)
val Fragment.suggest_title: TextView get() = requireView().findViewById(R.id.suggest_title)
