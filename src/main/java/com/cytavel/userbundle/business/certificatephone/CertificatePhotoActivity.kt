/*
 * Lets the user supply photos of both faces of an identity card, from the camera or the gallery,
 * shows them as previews and hands both paths to the presenter for upload. Tapping a card sets
 * side and opens a popup. The camera or picker result comes back through onActivityResult, which
 * resolves a file path and routes it by side either to handleSelectedImage or to the warning
 * methods. The two uploaded flags are shared by those paths and together decide whether the
 * confirm view is enabled. Analytics events are sent on entry, exit and each button tap.
 */
package com.cytavel.userbundle.business.certificatephone

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.ui.util.NoDoubleClickListener2
import com.cytavel.userbundle.business.certificatedoublelangphone.CertificateDoubleLangPhotoActivity
import com.cytavel.userbundle.business.certificatephone.listener.CameraPopupListener
import com.cytavel.userbundle.business.certificatephone.listener.CertificatePhotoView
import com.cytavel.userbundle.business.certificatephone.presenter.CertificatePhonePresenter
import com.cytavel.userbundle.business.certificatephone.presenter.CertificatePhotoPresenterImpl
import com.cytavel.userbundle.business.certificatephone.util.BitmapUtils2
import com.cytavel.userbundle.business.certificatephone.view.UserCameraPopup

/**
 * 上传身份证正反面照
 */
class CertificatePhotoActivity : BaseBackActivity(), CertificatePhotoView, CertificatePhonePresenter.View2 {

    /**
     * Extras are copied into the intent only when a bundle is given; with no bundle the screen
     * starts with no extras.
     */
    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle? = null) {
            val intent = Intent(context, CertificatePhotoActivity::class.java)
            bundle?.let { intent.putExtras(bundle) }
            context.startActivity(intent)
        }
    }

    /**
     * Nullable because it is assigned in initViews; every use goes through a safe call, so calls
     * made before that are skipped.
     */
    private var presenter: CertificatePhonePresenter? = null
    // 1 为正面，2 为反面
    private var side = 0
    // 正面上传标识
    private var peopleUploaded = false
    // 反面上传标识
    private var nationUploaded = false

    /**
     * Filled only by showIdentityInfo and forwarded to the bilingual help page.
     */
    private var realName: String = ""
    private var personalId: String = ""

    // 人像面图片的路径
    private var peoplePhotoPath: String = ""
    // 国徽面图片的路径
    private var nationPhotoPath: String = ""

    // 选择图片请求码
    val pickRequestCode = 18

    /**
     * The order is presenter, help visibility, page-view event, then listeners, so a card can only
     * be tapped after the presenter has started.
     */
    override fun initViews() {
        super.initViews()
        // The presenter is created and attached before start() so that callbacks such as
        // showIdentityInfo have an attached view.
        presenter = CertificatePhotoPresenterImpl(this, this)
        presenter?.let { setPresenter(it) }

        presenter?.start()

        // 根据配置开关显示双语证件帮助入口
        updateBilingualHelpVisibility()

        // 上报埋点
        trackPageView()

        // Both sample images are loaded only if their views exist in the layout; a missing view is
        // skipped by the safe call.
        findViewById<ImageView>(R.id.id_picture_people)?.let {
            ImageLoader.loadUrlInto("https://resource.cdn.example/user_id_card_people.png",
                it)
        }
        findViewById<ImageView>(R.id.id_picture_nation)?.let {
            ImageLoader.loadUrlInto("https://resource.cdn.example/user_id_card_nation.png",
                it)
        }
        findViewById<RelativeLayout>(R.id.id_card_people).setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                // Side is set before the popup so that the later activity result is applied to the
                // portrait face.
                side = 1
                showCameraPopup()

                // 上报埋点
                trackFrontCardClick()
            }
        })

        findViewById<RelativeLayout>(R.id.id_card_nation).setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                // Same as the portrait card, but side 2 routes the result to the emblem face.
                side = 2
                showCameraPopup()

                // 上报埋点
                trackEmblemCardClick()
            }
        })

        findViewById<TextView>(R.id.autonym_confirm_tv).setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View) {
                // Passes whatever paths are stored now; a face that was never chosen is still sent
                // as an empty string.
                presenter?.uploadPhotos(peoplePhotoPath, nationPhotoPath)

                // 上报埋点
                trackSubmitClick()
            }
        })

        findViewById<ImageView>(R.id.id_double_lang_help)?.setOnClickListener(
            object : NoDoubleClickListener2(){
                override fun onNoDoubleClick(view : View?) {
                    // 上报埋点
                    trackQuestionMarkClick()

                    // The keys realName and personalId are the names the bilingual page reads from
                    // its extras.
                    val bundle = Bundle()
                    bundle.putString("realName", realName)
                    bundle.putString("personalId", personalId)
                    // The bilingual page receives the name and id last set by showIdentityInfo.
                    // Both are empty strings if showIdentityInfo has not run yet.
                    CertificateDoubleLangPhotoActivity.launch(this@CertificatePhotoActivity, bundle)
                }

            }
        )
    }

    // 根据配置开关显示双语证件帮助入口
    private fun updateBilingualHelpVisibility() {
        // Reads the user_bilingual_certificate flag from the Platform module config, falling back
        // to false when it is absent, so the help icon stays hidden by default.
        val isOpenforeign =
            ConfigCenterManager.getInstance().getModuleConfig("Platform")
                .getBoolean("user_bilingual_certificate", false)

        findViewById<ImageView>(R.id.id_double_lang_help)?.visibility =
            if (isOpenforeign == true) View.VISIBLE else View.GONE
    }

    /**
     * Stores the values for the help page and shows them in the two text views.
     */
    override fun showIdentityInfo(realName: String, personalId: String) {
        this.realName = realName
        this.personalId = personalId

        findViewById<TextView>(R.id.upload_click_mid)?.text = realName
        findViewById<TextView>(R.id.id_card_number)?.text = personalId

        // The group is disabled only when both values are empty; for example, an empty name with a
        // non-empty id still enables it.
        findViewById<Group>(R.id.id_card_infornation_group)?.isEnabled = !(TextUtils.isEmpty(realName) && TextUtils.isEmpty(
            personalId))
    }

    fun showCameraPopup() {
        // The title follows the tapped face; with side 0 the popup gets an empty title.
        val title =
            when (side) {
                1 -> getString(R.string.user_camera_pop_front_tip)
                2 -> getString(R.string.user_camera_pop_back_tip)
                else -> ""
            }
        UserCameraPopup(this).setTitle(title).setUserCameraPopClickListener(object : CameraPopupListener {
            override fun onCameraSelected() {
                // The current side is passed to the camera screen so it knows which face is being
                // shot.
                UserBackCameraActivity.start(this@CertificatePhotoActivity, side)
            }

            override fun onAlbumSelected() {
                openGalleryPicker()
            }

        }).showPopupWindow()
    }

    /**
     * 进入选择图库
     */
    private fun openGalleryPicker() {
        val i = Intent(Intent.ACTION_PICK)
        i.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        i.type = "image/*"
        // If no app can handle the pick, the exception is only printed and the screen stays as it
        // was.
        try {
            startActivityForResult(i, pickRequestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onUploadStarted() {

    }

    fun onUploadFinished() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // 退出该页面的时候上报埋点
        trackPageOutView()
    }

    /**
     * Only RESULT_OK results are handled; a cancelled camera or picker leaves flags, paths and
     * previews untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 选图和拍照成功的情况下
        if (resultCode == Activity.RESULT_OK) {
            // Starts as an empty string, but it is read only for request code 17 or
            // pickRequestCode, where it is always reassigned.
            var realPath: String? = ""
            if (requestCode == 17) {
                // 拍照成功
                realPath = UserBackCameraActivity.getImagePath(data)
            } else if (requestCode == pickRequestCode) {
                // 选图成功
                realPath = getPathFromIntent(data)
            } else if (requestCode == 3) {
                // A successful result for request 3 switches the page to its finished state, and
                // one for 1001 closes it.
                showFinishedState()
            } else if (requestCode == 1001) {
                finish()
            }

            // 选图和拍摄成功的结果有效
            if (requestCode == 17 || requestCode == pickRequestCode) {
                // A null path shows the warning for the current face. An empty path reaches
                // handleSelectedImage, which returns early, so nothing changes.
                if (realPath == null) {
                    // 选图或拍照失败则重置当前状态
                    resetUploadState()
                } else {
                    // 将 realPath 设置到当前控件上，并改变 uploaded
                    handleSelectedImage(realPath)
                }
            }
        }
    }

    /**
     * 获取图片的 path
     * @param data
     * @return
     */
    private fun getPathFromIntent(data: Intent?): String? {
        // Returns null when there is no intent, no URI, no cursor, no first row or no DATA column.
        // A file URI gives its path directly; any other URI is looked up through the content
        // resolver.
        var imagePath: String? = null
        if (data != null) {
            val uri = data.data
            if (uri != null && ContentResolver.SCHEME_FILE == uri.scheme) {
                imagePath = uri.path
            } else {
                if (uri != null) {
                    val cursor = contentResolver.query(uri, null, null, null, null)
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                            if (idx != -1) {
                                imagePath = cursor.getString(idx)
                            }
                        }
                        // The cursor is closed whether or not a row was found.
                        cursor.close()
                    }
                }

            }
        }
        return imagePath
    }

    /**
     * 选图或拍摄成功，调用该方法
     * @param realPath
     */
    private fun handleSelectedImage(realPath: String) {
        // An empty path is ignored, so the flags and the confirm view keep their previous state.
        if (TextUtils.isEmpty(realPath))
            return

        // With side 0 neither branch runs, but the confirm state below is still recalculated.
        when (side) {
            1 -> {
                peopleUploaded = true
                peoplePhotoPath = realPath
                showFrontPhoto(realPath)
            }
            2 -> {
                nationUploaded = true
                nationPhotoPath = realPath
                showNationPhoto(realPath)
            }
        }

        // Enabled only when both faces are flagged: after the portrait succeeds it stays disabled,
        // and after the emblem also succeeds it becomes enabled.
        findViewById<TextView>(R.id.autonym_confirm_tv)?.isEnabled = peopleUploaded && nationUploaded
    }

    /**
     * 重置 uploaded
     */
    private fun resetUploadState() {
        // For side 1, showPortraitWarning marks the portrait face as not uploaded and shows its
        // warning. For side 2, showEmblemWarning does the same for the emblem face. Both disable
        // the confirm button. If side is 0, nothing changes.
        when (side) {
            1 -> {
                showPortraitWarning()
            }
            2 -> {
                showEmblemWarning()
            }
        }
    }

    /**
     * Turns the page into a read-only summary: the submit view is hidden, the OK view is shown and
     * both card listeners are removed, so the photos can no longer be replaced.
     */
    override fun showFinishedState() {
        findViewById<TextView>(R.id.upload_exprss)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.submit_success)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.upload_click)?.text = getString(R.string.person_autonym)
        findViewById<TextView>(R.id.upload_click_end)?.text = getString(R.string.personal_identity_information)
        findViewById<TextView>(R.id.autonym_confirm_tv)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.ok_tv)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.id_card_warm_tip)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.id_card_warm_tip_words)?.visibility = View.GONE
        findViewById<View>(R.id.id_nation_camera_edit)?.visibility = View.INVISIBLE
        findViewById<View>(R.id.id_picture_camera_edit)?.visibility = View.INVISIBLE
        findViewById<View>(R.id.id_picture_card_warning)?.visibility = View.GONE
        findViewById<View>(R.id.id_card_warning)?.visibility = View.GONE
        findViewById<ImageView>(R.id.id_double_lang_help)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.id_card_people)?.setOnClickListener(null)
        findViewById<RelativeLayout>(R.id.id_card_nation)?.setOnClickListener(null)
        // In the finished state, OK simply closes the page.
        findViewById<TextView>(R.id.ok_tv)?.setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                finish()
            }

        })
    }


    private fun showFrontPhoto(realPath: String) {
        if (TextUtils.isEmpty(realPath))
            return

        // The decoded bitmap replaces the portrait preview; the fixed arguments 800 and 500 are
        // passed to BitmapUtils2 unchanged.
        val bitmap = BitmapUtils2.decodeBitmap(realPath, 800, 500)
        findViewById<ImageView>(R.id.id_picture_camera)?.setImageBitmap(bitmap)
        findViewById<Group>(R.id.id_card_people_group_bottom)?.visibility = View.GONE
        findViewById<ImageView>(R.id.id_picture_camera)?.visibility = View.VISIBLE
        findViewById<View>(R.id.id_picture_card_warning)?.visibility = View.GONE
        findViewById<View>(R.id.id_picture_camera_edit)?.visibility = View.VISIBLE
    }

    /**
     * Keeps the preview visible, shows the warning and hides the edit icon, then clears the
     * portrait flag, so the confirm view is disabled until a new portrait is accepted.
     */
    override fun showPortraitWarning() {
        findViewById<Group>(R.id.id_card_people_group_bottom)?.visibility = View.GONE
        findViewById<ImageView>(R.id.id_picture_camera)?.visibility = View.VISIBLE
        findViewById<View>(R.id.id_picture_card_warning)?.visibility = View.VISIBLE
        findViewById<View>(R.id.id_picture_camera_edit)?.visibility = View.GONE

        peopleUploaded = false
        findViewById<TextView>(R.id.autonym_confirm_tv)?.isEnabled = peopleUploaded && nationUploaded
    }

    private fun showNationPhoto(realPath: String) {
        if (TextUtils.isEmpty(realPath))
            return

        // Same decoding as the portrait preview, written to the emblem preview instead.
        val bitmap = BitmapUtils2.decodeBitmap(realPath, 800, 500)
        findViewById<ImageView>(R.id.id_nation_camera)?.setImageBitmap(bitmap)
        findViewById<Group>(R.id.id_card_nation_group_bottom)?.visibility = View.GONE
        findViewById<ImageView>(R.id.id_nation_camera)?.visibility = View.VISIBLE
        findViewById<View>(R.id.id_card_warning)?.visibility = View.GONE
        findViewById<View>(R.id.id_nation_camera_edit)?.visibility = View.VISIBLE
    }

    /**
     * Mirrors showPortraitWarning for the emblem face; the stored emblem path is left as it was.
     */
    override fun showEmblemWarning() {
        findViewById<Group>(R.id.id_card_nation_group_bottom)?.visibility = View.GONE
        findViewById<ImageView>(R.id.id_nation_camera)?.visibility = View.VISIBLE
        findViewById<View>(R.id.id_card_warning)?.visibility = View.VISIBLE
        findViewById<View>(R.id.id_nation_camera_edit)?.visibility = View.GONE

        nationUploaded = false
        findViewById<TextView>(R.id.autonym_confirm_tv)?.isEnabled = peopleUploaded && nationUploaded
    }

    /**
     * Returns the layout resource id for this page, not a count or status.
     */
    override fun submitFeedBack(): Int {
        return R.layout.user_activity_certificate_picture
    }

    /**
     * Returns the id of the top bar view in that layout.
     */
    override fun onAdvertFinished(): Int {
        return R.id.top_bar
    }

    override fun shouldSetupStatusBar(): Boolean {
        return true
    }


    /**
     * 上报埋点,进入上传身份证照拍照页
     */
    private fun trackPageView() {
        // Paired with trackPageOutView in onDestroy, under the same page name, to mark entry to
        // and exit from this page.
        val ubtEvent = PageViewEvent("usr", "usr_upload_ID_photo")
        UbtTracker.getInstance().track(ubtEvent)
    }


    /**
     * 退出上传身份证照拍照页
     */
    private fun trackPageOutView() {
        val ubtEvent = PageViewOutEvent("usr", "usr_upload_ID_photo")
        UbtTracker.getInstance().track(ubtEvent)
    }


    /**
     * 人像面点击: usr_re_upload / usr_modify_photo / usr_upload_portrait
     */
    private fun trackFrontCardClick() {
        // The first matching check decides the event: a visible warning sends the re-upload event,
        // then a visible edit icon sends the modify event, and otherwise the first-upload event
        // for the portrait is sent.
        val warningLayout = findViewById<View>(R.id.id_card_warning)
        val cameraEdit = findViewById<View>(R.id.id_picture_camera_edit)

        if (warningLayout?.visibility == View.VISIBLE) {
            trackReUploadClick()
        } else if (cameraEdit?.visibility == View.VISIBLE) {// 已拍摄上传过身份证照片
            trackModifyPhotoClick()
        } else {
            val ubtEvent = ClickButtonEvent("usr",
                "usr_upload_ID_photo",
                "usr_upload_portrait")
            UbtTracker.getInstance().track(ubtEvent)
        }
    }


    /**国徽面点击
     */
    private fun trackEmblemCardClick() {
        // Uses the same precedence as trackFrontCardClick, and in the last case sends the
        // first-upload event for the emblem.
        val warningLayout = findViewById<View>(R.id.id_picture_card_warning)
        val cameraEdit = findViewById<View>(R.id.id_picture_camera_edit)
        if (warningLayout?.visibility == View.VISIBLE) {
            trackReUploadClick()
        } else if (cameraEdit?.visibility == View.VISIBLE) {// 重新拍摄
            trackModifyPhotoClick()
        } else {
            val ubtEvent = ClickButtonEvent("usr",
                "usr_upload_ID_photo",
                "usr_upload_emblem")
            UbtTracker.getInstance().track(ubtEvent)
        }
    }


    /**
     * Every click event on this page uses the usr category and the usr_upload_ID_photo page; only
     * the last argument differs between them.
     */
    private fun trackModifyPhotoClick() {
        val ubtEvent = ClickButtonEvent("usr",
            "usr_upload_ID_photo",
            "usr_modify_photo")
        UbtTracker.getInstance().track(ubtEvent)
    }


    private fun trackReUploadClick() {
        val ubtEvent = ClickButtonEvent("usr",
            "usr_upload_ID_photo",
            "usr_re_upload")
        UbtTracker.getInstance().track(ubtEvent)
    }

    private fun trackQuestionMarkClick() {
        val ubtEvent = ClickButtonEvent("usr",
            "usr_upload_ID_photo",
            "usr_question_mark")
        UbtTracker.getInstance().track(ubtEvent)
    }


    private fun trackSubmitClick() {
        val ubtEvent = ClickButtonEvent("usr",
            "usr_upload_ID_photo",
            "usr_ID_photo_submit")
        UbtTracker.getInstance().track(ubtEvent)
    }
}
