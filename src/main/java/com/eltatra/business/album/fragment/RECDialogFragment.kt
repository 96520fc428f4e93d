/*
 * Shows a full-screen dialog that the user cannot cancel, with a horizontal list of POI items, a
 * greeting for the current city, a close button and a button that opens a web page for pageKey.
 * newInstance sets all three fields directly on the instance. Only layoutId is written to the
 * saved state, and onCreateView reads it back before inflating. The adapter is built lazily and
 * captures poiItems the first time onViewCreated reads it. Window size and cancel behaviour are
 * set in onStart, once the dialog window exists.
 */
package com.eltatra.business.album.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.mapbundle.LocationManager
import com.eltatra.business.album.fragment.adapter.RoverRECAdapter
import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.map.image.setOnSingleClickListener
import com.eltatra.business.search.model.PoiKeywordsData
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.activity.RoverWebActivity

class RECDialogFragment : DialogFragment() {

    /**
     * 要显示的布局ID（外部传入）
     */
    private var layoutId: Int = 0

    /**
     * These items are not saved in the bundle, so an instance that the framework recreates starts
     * with this empty list and with pageKey set to null.
     */
    private var poiItems: List<PoiKeywordsData> = arrayListOf()
    private var pageKey: String? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // the layout id must be known before inflating after a recreation
        savedInstanceState?.let {
            layoutId = it.getInt(LAYOUT_ID_KEY, layoutId)
        }
        // Inflating with layoutId 0 throws, so newInstance or the saved state must supply a real
        // layout resource.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(LAYOUT_ID_KEY, layoutId)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.recTlv).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        view.findViewById<RecyclerView>(R.id.recTlv).adapter = adapter
        //获取当前城市
        val currentCityCode = LocationManager.getInstance().getCurrentLocation().city
        // When no city is known, the title shows the generic local greeting instead of a null
        // value.
        view.findViewById<TextView>(R.id.title_tv).text = currentCityCode?.let { "欢迎来到「$it」" } ?: "欢迎来到「本地」"

        setupClickListeners(view = view)
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Zero decor padding and the transparent background let the layout reach the window
            // edges, and FLAG_LAYOUT_NO_LIMITS lets the window extend under the system bars.
            decorView.setPadding(0, 0, 0, 0)

            setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            )

            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )

        }
        // With both set to false, neither the back key nor a tap outside closes the dialog, so
        // only the close button's dismiss() does.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    private val adapter: RoverRECAdapter by lazy {
        // An item without a topic still opens the detail screen, but with an empty guid.
        RoverRECAdapter(poiItems) { pointItem, position ->
            RoverMapDetailActivity.launch(
                requireContext(),
                pointItem.topic?.guid ?: "",
                "topic"
            )
        }
    }

    private fun setupClickListeners(view: View) {
        val closeButton = view.findViewById<ImageView>(R.id.finifshIv)
        closeButton.setOnSingleClickListener {
            dismiss()
        }

        view.findViewById<AppCompatButton>(R.id.checKAllBtn).setOnSingleClickListener {
            // The button does nothing when no pageKey was given. Otherwise the config manager
            // turns pageKey into the content list URL.
            pageKey ?.let {
                RoverWebActivity.start(requireActivity(), RoverConfigManager.getInstance().getMapContentListUrl(it))
            }
        }

    }


    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        savedInstanceState?.let {
            // This reads the same key that onSaveInstanceState always writes, so layoutId stays
            // correct after recreation.
            layoutId = it.getInt(LAYOUT_ID_KEY)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        private const val LAYOUT_ID_KEY = "layout_id"

        fun newInstance(
            layoutId: Int,
            poiItems: List<PoiKeywordsData>,
            pageKey: String?
        ): RECDialogFragment {
            // The fields are set after construction rather than through arguments, and this must
            // happen before the fragment is shown so that onCreateView inflates the right layout.
            return RECDialogFragment().apply {
                this.layoutId = layoutId
                this.poiItems = poiItems
                this.pageKey = pageKey
            }
        }
    }
}
