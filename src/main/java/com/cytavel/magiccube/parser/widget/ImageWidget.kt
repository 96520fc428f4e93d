/*
 * Renders an image view model into a BorderImageView by resolving the source url from the
 * template, hiding the view when it is blank and otherwise loading it with Glide. The adjust flag
 * picks one of two paths. With adjust, the image goes into an adjust target. Without it, an aspect
 * ratio is applied to the root node and the image loads straight into the view. When image retry
 * is enabled, the url is stored as a view tag and a retry helper reissues the request after each
 * failure until the context dies, the tag changes or the attempts run out. The scale type is set
 * from the fit value last.
 */
package com.cytavel.magiccube.parser.widget

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.utils.AspectRatioUtils
import com.cytavel.magiccube.utils.MagicCubeUtils
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.template.BaseTemplate2
import com.cytavel.magiccube.widget.BorderImageView

internal class ImageWidget(context : Context) : BaseWidget<BorderImageView>(context) {

    // view tag key holding the image url currently being loaded
    val srcImageKey = -439023145

    /**
     * The view comes from the view engine and is cast, so the engine must return a BorderImageView
     * here or the cast fails.
     */
    override fun initView(): BorderImageView {
        return viewEngine.createImageView(context) as BorderImageView
    }

    override fun render(baseViewModel: BaseViewModel, template: BaseTemplate2) {
        super.render(baseViewModel, template)
        // For any other model type, the view stays as the base render left it.
        val imageViewModel = baseViewModel as? ImageViewModel ?: return
        val srcImage =  template.getVariable(imageViewModel.src).asString()
        // A null or blank source hides the view with INVISIBLE, which keeps its layout space, and
        // returns before any loading or the fit step.
        if (srcImage.isNullOrBlank()) {
            view.visibility = View.INVISIBLE
            return
        }
        view.visibility = View.VISIBLE
        // A missing adjust value counts as false and selects the aspect-ratio path.
        val needCalAdjust = template.getVariable(imageViewModel.adjust).asBoolean() ?: false
        val imageView : BorderImageView
        if (srcImage.isNotBlank()) {
            val v = view
            imageView = v
            if (needCalAdjust) {
                v.adjustViewBounds = true
                v.scaleType = ImageView.ScaleType.FIT_XY
                // An Activity context gets a request only while ActivityUtils reports it valid;
                // otherwise no load is started.
                if (context is Activity) {
                    if (!ActivityUtils.isActivityInvalid(context)) {
                        if (hasEnableImageRetry()) {
                            // The tag is stored before the first attempt because each retry step
                            // compares it with its own url and stops once a later render has
                            // stored a different one.
                            imageView.setTag(srcImageKey, srcImage)
                            doRenderAdjustImageByRetry(context, srcImage, 0)
                        } else {
                            Glide.with(context).load(srcImage).dontAnimate().into(
                                AdjustActivityTarget(
                                    this,
                                    imageView
                                )
                            )
                        }
                    }
                } else {
                    if (hasEnableImageRetry()) {
                        imageView.setTag(srcImageKey, srcImage)
                        doRenderAdjustImageByRetry(context, srcImage, 0)
                    } else {
                        Glide.with(context).load(srcImage).dontAnimate().into(
                            AdjustContextTarget(
                                this,
                                imageView
                            )
                        )
                    }
                }
            } else {
                // Without adjust, the aspect ratio is applied to the root node from the url and
                // layout before loading directly into the view.
                AspectRatioUtils.applyAspectRatio(nodeAdapter?.rootNode, srcImage, baseViewModel.layout)
                if (context is Activity) {
                    if (!ActivityUtils.isActivityInvalid(context)) {
                        if (hasEnableImageRetry()) {
                            imageView.setTag(srcImageKey, srcImage)
                            doRenderDefaultImageByRetry(context, srcImage, 0)
                        } else {
                            Glide.with(context).load(srcImage).dontAnimate().into(v)
                        }
                    }
                } else {
                    if (hasEnableImageRetry()) {
                        imageView.setTag(srcImageKey, srcImage)
                        doRenderDefaultImageByRetry(context, srcImage, 0)
                    } else {
                        Glide.with(context).load(srcImage).dontAnimate().into(v)
                    }
                }
            }
        }
        // The fit mapping runs after loading starts and replaces any scale type set above,
        // including FIT_XY from the adjust branch; a blank or unknown value gives FIT_CENTER.
        val fit = template.getVariable(imageViewModel.fit).asString()
        if (fit.isNullOrBlank()) {
            view.scaleType = ImageView.ScaleType.FIT_CENTER
        } else {
            view.apply {
                scaleType = when (fit) {
                    "aspectFit" -> ImageView.ScaleType.FIT_CENTER
                    "cover" -> ImageView.ScaleType.CENTER_CROP
                    "contain" -> ImageView.ScaleType.CENTER_INSIDE
                    "fill" -> ImageView.ScaleType.FIT_XY
                    else -> ImageView.ScaleType.FIT_CENTER
                }
            }
        }
    }

    /**
     * The first call passes 0, and each failure calls again with the count plus one. Counts 0, 1
     * and 2 therefore make three attempts, and count 3 returns without a request.
     */
    private fun doRenderDefaultImageByRetry(context: Context, imageUrl : String, retryCount : Int = 0) {
        if (!MagicCubeUtils.isContextAlive(context)) {
            return
        }
        if (view.getTag(srcImageKey) != imageUrl) {
            return
        }
        if (retryCount > 2) {
            return
        }
        Glide.with(context).load(imageUrl).dontAnimate().listener(object : RequestListener<Drawable> {
            // Returning false lets Glide still deliver the failure to the view target after the
            // retry is scheduled.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                runSafely { doRenderDefaultImageByRetry(context, imageUrl, retryCount + 1) }
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                return false
            }
        }).into(view)
    }

    /**
     * This follows the same guard and retry steps as the default loader, but each attempt goes
     * into an AdjustRetryTarget built with the url and view.
     */
    private fun doRenderAdjustImageByRetry(context: Context, imageUrl : String, retryCount : Int = 0) {
        if (!MagicCubeUtils.isContextAlive(context)) {
            return
        }
        if (view.getTag(srcImageKey) != imageUrl) {
            return
        }
        if (retryCount > 2) {
            return
        }
        val adjustBitmapRequest = Glide.with(context).load(imageUrl).dontAnimate().listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                runSafely { doRenderAdjustImageByRetry(context, imageUrl, retryCount + 1) }
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                return false
            }
        })
        adjustBitmapRequest.into(AdjustRetryTarget(this, imageUrl, view))
    }
}
