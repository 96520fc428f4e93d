/*
 * An AlertDialog that hosts a MagicBoxLayout as its whole content and styles its window from
 * LoaderParams. It must be built through create, which sets the lateinit layout that onCreate
 * reads. Built with the constructor alone, the layout stays unset and onCreate throws.
 */
package com.cytavel.magiccube.loader.insert

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.hello.rover.R
import com.cytavel.magiccube.loader.LoaderParams
import com.cytavel.magiccube.utils.ActivityUtils
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.widget.MagicBoxLayout

internal class WKDialog(
    context: Activity,
    private val params: LoaderParams,
    theme: Int = 0
) : AlertDialog(context, theme) {

    private lateinit var magicBoxLayout: MagicBoxLayout

    companion object WKDialogFactory {
        fun create(
            activity: Activity,
            view: MagicBoxLayout,
            params: LoaderParams
        ): WKDialog {
            val dialog = WKDialog(activity, params, R.style.MagicBox_CustomerDialogStyle)
            dialog.magicBoxLayout = view
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must precede super.onCreate, since window features have to be requested before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        magicBoxLayout.gravity = params.gravity
        magicBoxLayout.fitsSystemWindows = true
        setContentView(magicBoxLayout)
        // Runs after setContentView so the layout's first child and its layout params are in
        // place.
        configureWindow()
    }

    private fun configureWindow() {
        //配置宽度
        var width = WindowManager.LayoutParams.WRAP_CONTENT
        // The dialog takes its width from the first child's layout params; for example
        // MATCH_PARENT (-1) fills the screen width, and no child keeps WRAP_CONTENT.
        val child = magicBoxLayout.getChildAt(0)
        val params = child?.layoutParams
        if (params != null) {
            width = params.width
        }
        //配置其他属性
        setCancelable(this.params.cancelable)
        setCanceledOnTouchOutside(this.params.cancelOnTouchOutside)

        window?.apply {
            setGravity(this@WKDialog.params.gravity)
            val lp = attributes
            lp.dimAmount = this@WKDialog.params.dimAmount
            //添加属性
            lp.horizontalMargin = 0f
            lp.width = width
            window?.attributes = lp
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // AlertDialog sets this flag when it finds no text input; clearing it lets the
            // keyboard appear for fields inside the layout.
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            // A transparent background with zero inset leaves only the layout visible over the
            // dim.
            setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 0))
        }

    }

    override fun show() {
        // Skips showing for an invalid host activity; the actual show runs inside
        // StringUtils2.runSafely.
        if (!ActivityUtils.isValid(context)) return
        StringUtils2.runSafely {
            super.show()
        }
    }
}
