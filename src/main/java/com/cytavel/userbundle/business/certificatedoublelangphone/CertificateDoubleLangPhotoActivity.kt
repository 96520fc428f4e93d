/*
 * Drives a two-sided identity card capture screen. The user taps the front or back card area,
 * picks a gallery image or the camera through a popup, and the returned image appears as a preview
 * on the matching side. The shared cardSide field records which side the popup was opened for, so
 * it must be set before showCameraPopup and is read again when onActivityResult delivers the
 * image. Once both sides hold an image the confirm button is enabled and both paths go to the
 * presenter, which calls back showOcrResult and later showSubmitSuccess. Page views and clicks are
 * reported to UbtTracker throughout.
 */
package com.cytavel.userbundle.business.certificatedoublelangphone

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.ui.util.NoDoubleClickListener2
import com.cytavel.userbundle.business.certificatedoublelangphone.presenter.CertificatePresenter
import com.cytavel.userbundle.business.certificatedoublelangphone.presenter.CertificatePresenterImpl
import com.cytavel.userbundle.business.certificatephone.UserBackCameraActivity
import com.cytavel.userbundle.business.certificatephone.listener.CameraPopupListener
import com.cytavel.userbundle.business.certificatephone.listener.CertificatePhotoView
import com.cytavel.userbundle.business.certificatephone.util.BitmapUtils2
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoIdResult
import com.cytavel.userbundle.business.certificatephone.view.UserCameraPopup

/**
 * Acts both as the presenter's view, receiving showOcrResult and showSubmitSuccess, and as a
 * CertificatePhotoView, whose onTakePhotoClicked reopens the same camera popup.
 */
class CertificateDoubleLangPhotoActivity : BaseBackActivity(),
        CertificatePresenter.CertificatePresenterView,
        CertificatePhotoView {

    companion object {

        /**
         * Request code the caller gets back; the screen sets RESULT_OK only when the ok button
         * shown by showSubmitSuccess is pressed.
         */
        const val REQUEST_CODE_LAUNCH = 1001

        /**
         * Intent extra keys read in initViews; a missing extra becomes an empty string.
         */
        const val KEY_REAL_NAME = "realName"

        const val KEY_PERSONAL_ID = "personalId"

        @JvmStatic
        fun launch(context: Activity, bundle: Bundle? = null) {
            val intent = Intent(context, CertificateDoubleLangPhotoActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivityForResult(intent, REQUEST_CODE_LAUNCH)
        }
    }

    /**
     * 当前操作的证件面
     * 1 为正面
     * 2 为反面
     */
    private var cardSide: Int = 0

    /**
     * Set when an image is accepted for that side and cleared by the matching reset; the confirm
     * button is enabled only while both flags are true.
     */
    private var frontUploaded: Boolean = false

    private var backUploaded: Boolean = false

    private var realName: String = ""

    private var personalId: String = ""

    /**
     * Request code for the gallery pick; onActivityResult uses this value to tell it apart from
     * the camera result.
     */
    val pickRequestCode = 18

    private var presenter: CertificatePresenter? = null

    /**
     * Paths handed to presenter.uploadPhotos; each stays empty until an image for that side is
     * selected, and a reset clears only the flag, not the path.
     */
    private var frontImagePath: String = ""

    private var backImagePath: String = ""

    /**
     * Tracks the page view first, then builds the presenter before any listener is attached, so
     * the confirm handler finds it non-null.
     */
    override fun initViews() {
        super.initViews()
        trackPageView()

        presenter = CertificatePresenterImpl(this, this).also {
            setPresenter(it)
        }

        realName = intent.getStringExtra(KEY_REAL_NAME) ?: ""

        personalId = intent.getStringExtra(KEY_PERSONAL_ID) ?: ""

        showPersonalInfo()

        // Fixed sample images for the two card sides are loaded into the placeholder views.
        findViewById<ImageView>(R.id.id_picture_people)?.let { imageView ->
            ImageLoader.loadUrlInto("https://resource.cdn.example/user_id_card_people.png", imageView)
        }

        findViewById<ImageView>(R.id.id_picture_nation)?.let { imageView ->
            ImageLoader.loadUrlInto("https://resource.cdn.example/user_id_card_nation.png", imageView)
        }

        // Each card area sets cardSide before opening the popup, so the popup title, the camera
        // start and the later result all refer to the same side. The tracking call runs
        // afterwards, while the preview state still reflects the earlier selection.
        findViewById<RelativeLayout>(R.id.id_card_people).setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View) {
                cardSide = 1
                showCameraPopup()
                trackUploadPortraitClickEvent()
            }
        })

        findViewById<RelativeLayout>(R.id.id_card_nation).setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View) {
                cardSide = 2
                showCameraPopup()
                trackUploadEmblemClickEvent()
            }
        })

        // Submits whatever paths are held; the button stays disabled until both sides have an
        // image, see onCardImageSelected.
        findViewById<TextView>(R.id.autonym_confirm_tv).setOnClickListener(object : NoDoubleClickListener2(){
            override fun onNoDoubleClick(view: View) {
                presenter?.uploadPhotos(frontImagePath, backImagePath)
                trackSubmitClick()
            }
        })
    }

    override fun submitFeedBack(): Int = R.layout.user_activity_certificate_double_lang_picture

    override fun onAdvertFinished(): Int = R.id.top_bar

    override fun shouldSetupStatusBar(): Boolean = true

    override fun onDataReset() {

    }

    fun bindClickListeners() {

    }

    /**
     * The info group is enabled when at least one of the name or the id is non-empty.
     */
    private fun showPersonalInfo() {
        findViewById<TextView>(R.id.upload_click_mid)?.text = realName
        findViewById<TextView>(R.id.id_card_number)?.text = personalId
        findViewById<Group>(R.id.id_card_infornation_group)?.isEnabled = realName.isNotEmpty() || personalId.isNotEmpty()
    }

    /**
     * Records a selected image for the side in cardSide and refreshes the confirm button. An empty
     * path is ignored and leaves the previous state untouched. With cardSide 0 neither branch
     * runs, but the button state is still recomputed.
     */
    private fun onCardImageSelected(imagePath: String) {
        if (imagePath.isEmpty()) return

        when (cardSide) {
            1 -> {
                frontUploaded = true
                frontImagePath = imagePath
                showFrontImage(imagePath)
            }
            2 -> {
                backUploaded = true
                backImagePath = imagePath
                showBackImage(imagePath)
            }
        }

        findViewById<TextView>(R.id.autonym_confirm_tv)?.isEnabled = frontUploaded && backUploaded
    }

    /**
     * Final state after a successful submit: the title texts change, every edit and submit control
     * is hidden, and both card areas lose their click listeners so images can no longer be
     * replaced. Only the ok button remains, and it returns RESULT_OK and closes the screen.
     */
    override fun showSubmitSuccess() {

        findViewById<TextView>(R.id.upload_exprss)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.submit_success)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.upload_click)?.text = getString(R.string.person_autonym)
        findViewById<TextView>(R.id.upload_click_end)?.text = getString(R.string.personal_identity_information)

        findViewById<TextView>(R.id.autonym_confirm_tv)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.next_tv)?.visibility = View.GONE
        findViewById<TextView>(R.id.ok_tv)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.id_card_warm_tip)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.id_card_warm_tip_words)?.visibility = View.GONE
        findViewById<View>(R.id.id_nation_camera_edit)?.visibility = View.INVISIBLE
        findViewById<View>(R.id.id_picture_camera_edit)?.visibility = View.INVISIBLE

        findViewById<RelativeLayout>(R.id.id_card_people)?.setOnClickListener(null)
        findViewById<RelativeLayout>(R.id.id_card_nation)?.setOnClickListener(null)
        findViewById<TextView>(R.id.ok_tv)?.setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    /**
     * Shown after the presenter returns the recognition result. The submit and edit controls are
     * hidden and the cards locked, and the next button forwards the same result object, possibly
     * null, to presenter.confirmPhotoIds.
     */
    override fun showOcrResult(result: UserCertificatePhotoIdResult?) {
        findViewById<TextView>(R.id.autonym_confirm_tv)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.next_tv)?.visibility = View.VISIBLE
        findViewById<View>(R.id.id_nation_camera_edit)?.visibility = View.INVISIBLE
        findViewById<View>(R.id.id_picture_camera_edit)?.visibility = View.INVISIBLE

        findViewById<RelativeLayout>(R.id.id_card_people)?.setOnClickListener(null)
        findViewById<RelativeLayout>(R.id.id_card_nation)?.setOnClickListener(null)
        findViewById<TextView>(R.id.next_tv)?.setOnClickListener(object : NoDoubleClickListener2(){
            override fun onNoDoubleClick(view: View) {
                presenter?.confirmPhotoIds(result)
            }
        })
    }

    /**
     * Builds the popup title from cardSide, with an empty title for any value other than 1 or 2.
     */
    private fun showCameraPopup() {

        val popupTip = when (cardSide) {
            1 -> {
                getString(R.string.user_camera_pop_front_tip)
            }
            2 -> {
                getString(R.string.user_camera_pop_back_tip)
            }
            else -> {
                ""
            }
        }

        val popupWindow = UserCameraPopup(this)
                .setTitle(popupTip)
                .setUserCameraPopClickListener(object : CameraPopupListener {
                    // The gallery branch comes back through pickRequestCode; the camera branch
                    // passes cardSide on to UserBackCameraActivity.start.
                    override fun onAlbumSelected() {
                        openGallery()

                    }

                    override fun onCameraSelected() {
                        UserBackCameraActivity.start(this@CertificateDoubleLangPhotoActivity, cardSide)
                    }
                })
        popupWindow.showPopupWindow()
    }

    /**
     * Opens the system picker for external images. If no activity can handle the intent, the
     * exception is printed and nothing else happens, so the card keeps its current state.
     */
    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        try {
            startActivityForResult(intent, pickRequestCode)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onTakePhotoClicked() {
        showCameraPopup()
    }

    /**
     * Handles both image sources. Cancelled or failed results return early without touching the
     * cards. For 17 or pickRequestCode, a non-null path goes to onCardImageSelected, while a null
     * path resets the current side through refreshCardState. For example, a gallery URI whose
     * cursor lacks the DATA column yields null, which clears that side's preview and flag.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != RESULT_OK) return

        // 17 为拍照页返回的请求码
        val imagePath = when {
            requestCode == 17 -> UserBackCameraActivity.getImagePath(data)
            requestCode == pickRequestCode -> getImagePathFromIntent(data)
            else -> ""
        }

        if (requestCode == 17 || requestCode == pickRequestCode) {
            imagePath?.let {
                onCardImageSelected(it)
            } ?: run {
                refreshCardState()
            }
        }
    }

    /**
     * Decodes the chosen file into a bitmap and swaps the front placeholder group for the preview
     * and its edit marker; trackUploadPortraitClickEvent later checks that marker's visibility.
     */
    private fun showFrontImage(path: String?) {
        if (path.isNullOrEmpty()) return
        val bmp = BitmapUtils2.decodeBitmap(path, 800, 500)
        findViewById<ImageView>(R.id.id_picture_camera)?.setImageBitmap(bmp)
        findViewById<Group>(R.id.id_card_people_group_bottom)?.visibility = View.GONE
        findViewById<ImageView>(R.id.id_picture_camera)?.visibility = View.VISIBLE
        findViewById<View>(R.id.id_picture_camera_edit)?.visibility = View.VISIBLE
    }

    /**
     * Restores the front placeholder, hides the preview and edit marker, clears the front flag and
     * recomputes the confirm button, which becomes disabled.
     */
    private fun resetFrontCard() {
        findViewById<Group>(R.id.id_card_people_group_bottom)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.id_picture_camera)?.visibility = View.GONE
        findViewById<View>(R.id.id_picture_camera_edit)?.visibility = View.GONE
        frontUploaded = false
        findViewById<TextView>(R.id.autonym_confirm_tv)?.isEnabled = frontUploaded && backUploaded
    }

    /**
     * Same as showFrontImage for the back side, driving the nation views that
     * trackUploadEmblemClickEvent checks.
     */
    private fun showBackImage(path: String?) {
        if (path.isNullOrEmpty()) return
        val bmp = BitmapUtils2.decodeBitmap(path, 800, 500)
        findViewById<ImageView>(R.id.id_nation_camera)?.setImageBitmap(bmp)
        findViewById<Group>(R.id.id_card_nation_group_bottom)?.visibility = View.GONE
        findViewById<ImageView>(R.id.id_nation_camera)?.visibility = View.VISIBLE
        findViewById<View>(R.id.id_nation_camera_edit)?.visibility = View.VISIBLE
    }

    private fun resetBackCard() {
        findViewById<Group>(R.id.id_card_nation_group_bottom)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.id_nation_camera)?.visibility = View.GONE
        findViewById<View>(R.id.id_nation_camera_edit)?.visibility = View.GONE
        backUploaded = false
        findViewById<TextView>(R.id.autonym_confirm_tv)?.isEnabled = frontUploaded && backUploaded
    }

    /**
     * Resets only the side that cardSide points at; any other value leaves both cards unchanged.
     */
    private fun refreshCardState() {
        when (cardSide) {
            1 -> {
                resetFrontCard()
            }
            2 -> {
                resetBackCard()
            }
        }
    }

    /**
     * Turns a picker result into a file path. A file URI gives its path directly; any other URI is
     * queried, and the DATA column of the first row is read. The result stays null when there is
     * no data, the cursor is null or empty, or the column is absent.
     */
    private fun getImagePathFromIntent(intent: Intent?): String? {
        var path: String? = null
        intent?.data?.let {
            val scheme: String? = it.scheme
            if (ContentResolver.SCHEME_FILE == scheme) {
                path = it.path
            } else {
                val cursor = contentResolver.query(it, null, null, null, null)
                cursor?.let {
                    if (it.moveToFirst()) {
                        val columnIndex = it.getColumnIndex(MediaStore.Images.Media.DATA)
                        if (columnIndex != -1) {
                            path = it.getString(columnIndex)
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    it.close()
                }
            }
        }
        return path
    }

    /**
     * Pairs the page-out event with the page view sent from initViews.
     */
    override fun onDestroy() {
        super.onDestroy()
        trackPageViewOut()
    }

    private fun trackPageView() {
        val pageViewEvent = PageViewEvent("usr", "usr_dual_documents")
        UbtTracker.getInstance().track(pageViewEvent)
    }

    private fun trackPageViewOut() {
        val pageOutEvent = PageViewOutEvent("usr", "usr_dual_documents")
        UbtTracker.getInstance().track(pageOutEvent)
    }

    private fun trackModifyClick() {
        val modifyClickEvent = ClickButtonEvent("usr", "usr_dual_documents",
                "usr_modify_dual_documents")
        UbtTracker.getInstance().track(modifyClickEvent)
    }

    /**
     * Logs an upload click while the front edit marker is GONE, meaning no preview is shown yet,
     * and a modify click otherwise. If the view is not found, the comparison fails and a modify
     * click is logged.
     */
    private fun trackUploadPortraitClickEvent() {
        if (findViewById<View>(R.id.id_picture_camera_edit)?.visibility == View.GONE) {
            val clickEvent = ClickButtonEvent("usr", "usr_dual_documents",
                    "usr_upload_portrait_dual_documents")
            UbtTracker.getInstance().track(clickEvent)
        } else {
            trackModifyClick()
        }
    }

    /**
     * Same rule for the back side, keyed on the nation edit marker.
     */
    private fun trackUploadEmblemClickEvent() {
        if (findViewById<View>(R.id.id_nation_camera_edit)?.visibility == View.GONE) {
            val clickEvent = ClickButtonEvent("usr", "usr_dual_documents",
                    "usr_upload_emblem_dual_documents")
            UbtTracker.getInstance().track(clickEvent)
        } else {
            trackModifyClick()
        }
    }

    private fun trackSubmitClick() {
        val submitEvent = ClickButtonEvent("usr", "usr_dual_documents",
                "usr_dual_documents_submit")
        UbtTracker.getInstance().track(submitEvent)
    }
}
