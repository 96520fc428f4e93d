/*
 * A FrameLayout banner that shows one announcement at a time through its own
 * AnnouncementController and reports page views, exposures and clicks to UbtTracker. Its
 * appearance comes from XML attributes read in the constructor. The host then calls init with a
 * notice type, onPageIn to start loading and display, and onPageOut to stop. The controller's
 * listener drives the text and visibility: each shown announcement makes the view visible and logs
 * an exposure, and finishing hides it.
 */
package com.cytavel.library.announcement

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.library.announcement.model.AnnouncementModel
import com.cytavel.library.announcement.view.AnnouncementPage
import kotlinx.android.synthetic.main.lib_view_announcement.view.*

class AnnouncementView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AnnouncementPage {

    var announcementController: AnnouncementController = AnnouncementController()


    init {
        LayoutInflater.from(context)
            .inflate(R.layout.lib_view_announcement, this)
        setOnClickListener {
            // A click with no current announcement does nothing. Otherwise a missing skipUrl is
            // passed as "" to the configured callback, and a null callback skips navigation but
            // still reports the click. AnnouncementConfig2.configure must have run, or reading
            // configuration throws.
            announcementController.getCurrentModel()?.let {
                AnnouncementConfig2.configuration.callback?.invoke(context, it.skipUrl ?: "")
                reportClickInfo(it)
            }
        }
        // Unset attributes fall back to white text, the default icons, both icons shown and the
        // view hidden.
        context.theme.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.AnnouncementView, 0, 0)
            .let { typeArray ->
                try {
                    tv_content.apply {
                        setTextColor(typeArray.getColor(com.cytavel.hellobikeatlas.R.styleable.AnnouncementView_announcement_textColor , Color.WHITE))
                        // getDimension returns pixels and the fallback 13f is also raw pixels, so
                        // unstyled text is 13px, not 13sp.
                        setTextSize(
                            TypedValue.COMPLEX_UNIT_PX, typeArray.getDimension(
                                com.cytavel.hellobikeatlas.R.styleable.AnnouncementView_announcement_textSize, 13f
                            )
                        )
                    }
                    iv_notify_icon.setImageResource(
                        typeArray.getResourceId(
                            com.cytavel.hellobikeatlas.R.styleable.AnnouncementView_announcement_announcementIcon,
                            R.drawable.lib_announcement_icon_default
                        )
                    )
                    iv_jump_icon.setImageResource(
                        typeArray.getResourceId(
                            com.cytavel.hellobikeatlas.R.styleable.AnnouncementView_announcement_arrowIcon,
                            R.drawable.lib_announcement_icon_white_enter
                        )
                    )
                    iv_notify_icon.visibility =
                        if (typeArray.getBoolean(com.cytavel.hellobikeatlas.R.styleable.AnnouncementView_announcement_showAnnouncementIcon, true)) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                    iv_jump_icon.visibility =
                        if (typeArray.getBoolean(com.cytavel.hellobikeatlas.R.styleable.AnnouncementView_announcement_showJumpIcon, true)) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                    // defaultHide defaults to true, so the banner stays GONE until onShow makes it
                    // visible.
                    visibility =
                        if (typeArray.getBoolean(com.cytavel.hellobikeatlas.R.styleable.AnnouncementView_announcement_defaultHide, true)) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                } catch (e: Exception) {

                } finally {
                    // The TypedArray is recycled even when applying an attribute throws. That
                    // exception is swallowed, and any settings after the failing one are skipped.
                    typeArray.recycle()
                }
            }
        // The default background applies only when no background was set through XML or a style.
        if (background == null) {
            background = ContextCompat.getDrawable(context, R.drawable.lib_announcement_shape_default_bg)
        }
    }


    override fun init(context: Context, noticeType: Int, cacheFirst: Boolean) {
        // The listener is set after the controller's init, because setListener needs the player
        // that init creates.
        this.announcementController.init(context, noticeType, cacheFirst)
        this.announcementController.setListener(object : AnnouncementListener {
            override fun onShow(announcementModel: AnnouncementModel) {
                tv_content.text = announcementModel.content
                visibility = View.VISIBLE
                // The arrow is shown only when the announcement has a non-empty skipUrl. For
                // example, null or "" hides it.
                iv_jump_icon.visibility =
                    if (announcementModel.skipUrl.isNullOrEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                // An exposure is logged every time onShow fires, so an announcement that is shown
                // again is counted again.
                reportExposeInfo(announcementModel)
            }

            override fun onFinished() {
                visibility = View.GONE
            }
        })
    }

    // The controller runs first, so an uninitialised view throws before the page view is tracked.
    override fun onPageIn() {
        this.announcementController.onPageIn()
        try {
            UbtTracker.getInstance().track(
                PageViewEvent(
                    "platform",
                    "library_announcement"
                )
            )
        } catch (e: Exception) {

        }
    }

    // The page-out event is tracked before the player stops, and a tracking failure never prevents
    // the stop.
    override fun onPageOut() {
        try {
            UbtTracker.getInstance().track(
                PageViewOutEvent(
                    "platform",
                    "library_announcement"
                )
            )
        } catch (e: Exception) {

        }
        this.announcementController.onPageOut()
    }

    private fun reportExposeInfo(announcementModel: AnnouncementModel) {
        try {
            UbtTracker.getInstance().track(
                ExposeEvent(
                    "platform",
                    "library_announcement", "expose_announcement",
                    announcementModel.id.toString(), 1
                ).apply {
                    putAllBusinessInfo(
                        hashMapOf(
                            "id" to announcementModel.id.toString(),
                            "scene" to announcementModel.type.toString()
                        )
                    )
                }
            )
        } catch (e: Exception) {

        }
    }

    // Uses the model taken at click time, which is the same current announcement the click
    // callback received.
    private fun reportClickInfo(announcementModel: AnnouncementModel) {
        try {
            UbtTracker.getInstance().track(
                ClickButtonEvent(
                    "platform",
                    "library_announcement", "click_announcement"
                ).apply {
                    putAllBusinessInfo(
                        hashMapOf(
                            "id" to announcementModel.id.toString(),
                            "scene" to announcementModel.type.toString()
                        )
                    )
                }
            )
        } catch (e: java.lang.Exception) {

        }
    }
}
