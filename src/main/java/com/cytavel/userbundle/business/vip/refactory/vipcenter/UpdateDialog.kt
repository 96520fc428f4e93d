/*
 * Shows a level upgrade notice built from a LevelEntity passed under the "entity" argument. It
 * fills an icon, a congratulation line and a description, and it closes itself when its button is
 * tapped.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.imageloader.loadUrl
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.LevelEntity

class UpdateDialog : BaseDialogFragment() {
    override fun onDialogShown(dialog: Dialog?) {
        dialog?.window?.attributes?.apply {
            // For example, 300 dp at density 2.0 gives 600.5, which toInt truncates to 600 pixels;
            // the added 0.5 rounds the result to the nearest pixel.
            width = dpToPx(300f).toInt()
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }

    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onExtraSetup() {}

    override fun getLayoutResId(): Int {
        return R.layout.vip_dialog_update
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without the argument the texts keep their layout defaults and only the button is wired.
        val currentLevel = arguments?.getParcelable<LevelEntity>("entity")
        if (currentLevel != null) {
            currentLevel.levelIcon?.let {
                view?.findViewById<ImageView>(R.id.levelIv)!!.loadUrl(it)
            }
            view?.findViewById<TextView>(R.id.levelTv)!!.text = """恭喜升为${currentLevel.levelName}"""
            view?.findViewById<TextView>(R.id.levelDescTv)!!.text = currentLevel.upgradeDesc
        }
        view?.findViewById<TextView>(R.id.levelBtn)!!.setOnClickListener {
            onLevelButtonClick(it)
        }
    }

    private fun onLevelButtonClick(view: View) {
        dismiss()
    }

    private fun dpToPx(dp: Float): Float {
        val scale: Float = resources.displayMetrics.density
        return dp * scale + 0.5f
    }
}
