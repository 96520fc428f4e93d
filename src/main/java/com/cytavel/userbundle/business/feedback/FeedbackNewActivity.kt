/*
 * Runs a feedback compose screen: a text box capped by a live counter, a business type with
 * toggleable labels, and a horizontal strip of up to four picked images followed by an add tile of
 * item type 2. The screen is the view for FeedbackPresenter, which gets business changes, label
 * toggles and the final submit, and calls back into showLabels, showBusinessName,
 * showBusinessTypeSelection and addImage. imageViewList is shared by the picker callback, the
 * adapter and the delete handler, so each change to it is followed by notifyDataSetChanged.
 */
package com.cytavel.userbundle.business.feedback

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.easycapture.ImagePicker
import com.cytavel.bundlelibrary.easycapture.callback.CaptureCallback
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.feedback.model.entity.FeedBackImageItem
import com.cytavel.userbundle.business.feedback.presenter.FeedBackSubmitContract
import com.cytavel.userbundle.business.feedback.presenter.FeedbackPresenter

class FeedbackNewActivity : BaseActivity(), FeedBackSubmitContract.FeedBackSubmitView {

    companion object {
        private const val KEY_BUSINESS_TYPE = "business_type"
        private const val KEY_BUSINESS_NAME = "business_name"
        private const val KEY_BUSINESS_LABELS = "business_labels"
        private const val KEY_IMAGE_PATH = "key_image_path"
        private const val TYPE_IMAGE_ITEM = 1
        private const val MAX_TEXT_LENGTH = 280
        private const val MAX_IMAGES = 4


        /**
         * labels and imagePath may be null; the extras are read back in initViews and handed to
         * presenter.initBusiness, with a missing name turned into an empty string.
         */
        fun start(context: Context, businessType: Int, businessName: String, labels: ArrayList<String>?,
                   imagePath: String? = null) {
            val intent = Intent(context, FeedbackNewActivity::class.java)
            intent.putExtra(KEY_BUSINESS_NAME, businessName)
            intent.putExtra(KEY_BUSINESS_TYPE, businessType)
            intent.putExtra(KEY_IMAGE_PATH, imagePath)
            intent.putStringArrayListExtra(KEY_BUSINESS_LABELS, labels)
            context.startActivity(intent)
        }
    }

    /**
     * Backing list of the image strip; the adapter is built over this list, so items added or
     * removed here show once the adapter is notified.
     */
    private lateinit var imageViewList: MutableList<FeedBackImageItem>
    private var captureHelper: ImagePicker? = null
    private lateinit var imageAdapter: MyAdapter
    /**
     * Created on first use, which in initViews happens inside the click listeners or at
     * setPresenter.
     */
    private val presenter: FeedbackPresenter by lazy {
        FeedbackPresenter(this, this)
    }

    override fun submitFeedBack(): Int {
        return R.layout.user_activity_feedback_new
    }

    override fun shouldSetupStatusBar(): Boolean {
        return true
    }

    override fun initViews() {
        super.initViews()
        UbtTracker.getInstance().track(PageViewEvent("\u5e73\u53f0", "APP_\u6211\u6709\u5efa\u8bae_\u5185\u5bb9\u9875"))

        // The strip starts with only the add tile, so the first picked image is inserted in front
        // of it.
        imageViewList = mutableListOf(FeedBackImageItem(2))

        captureHelper = ImagePicker.newInstance(this, object : CaptureCallback {
            override fun onSuccess(filePath: String) {
                val selectedList = imageViewList
                // Inserting at size - 1 keeps the add tile last: with [img1, add] the new image
                // goes to index 1, giving [img1, img2, add].
                val notifyPosition = if (selectedList.isEmpty()) 0 else selectedList.size - 1

                //添加成功的显示列表
                imageViewList.add(notifyPosition, FeedBackImageItem(TYPE_IMAGE_ITEM).also { it.path = filePath })

                // With MAX_IMAGES of 4, the fifth element means four images plus the add tile, so
                // the tile is dropped and no further picks can start from the strip.
                if (imageViewList.size >= (MAX_IMAGES + 1)) {
                    imageViewList.removeAll { it.itemType == 2 }
                }

                imageAdapter.notifyDataSetChanged()
            }

            override fun onFailure(errorType: Int) {

            }

        })

        findViewById<RelativeLayout>(R.id.rlChangeBiz).setOnClickListener {
            //选择业务类型
            presenter.onChangeBusinessClick()
        }
        findViewById<EditText>(R.id.etInput).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter gets color_ff5600 only when the length equals MAX_TEXT_LENGTH; any
                // other length, including empty, gets user_text_color_d3d3d3.
                if (s?.length == MAX_TEXT_LENGTH) {
                    findViewById<TextView>(R.id.tvInputCounter).setTextColor(resources.getColor(R.color.color_ff5600))
                } else {
                    findViewById<TextView>(R.id.tvInputCounter).setTextColor(resources.getColor(R.color.user_text_color_d3d3d3))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Writes the counter as length over the cap, for example "12/280", with a null
                // sequence counted as 0.
                findViewById<TextView>(R.id.tvInputCounter).text = "${s?.length ?: 0}/$MAX_TEXT_LENGTH"
            }

        })

        findViewById<TopBar>(R.id.topBar).setOnLeftClickListener {
            onBackPressed()
        }
        findViewById<TopBar>(R.id.topBar).setOnRightActionClickListener {
            //完成
            presenter.submitFeedback(findViewById<EditText>(R.id.etInput).text.toString(), getSelectedImagePaths())

        }
        //处理图片list
        initImageList()
        // The presenter is set and initialized only after the image list and adapter exist,
        // because addImage writes to both.
        setPresenter(presenter)
        val bizType = intent.getIntExtra(KEY_BUSINESS_TYPE, 0)
        val bizName = intent.getStringExtra(KEY_BUSINESS_NAME)
        val labels = intent.getStringArrayListExtra(KEY_BUSINESS_LABELS)
        val imagePath = intent.getStringExtra(KEY_IMAGE_PATH)
        presenter.initBusiness(bizType, bizName
                ?: "", labels, imagePath)
    }

    /**
     * Keeps list order, so the paths go out in the order shown in the strip; an image item with a
     * null path yields an empty string.
     */
    private fun getSelectedImagePaths(): List<String> {
        return imageViewList.filter {
            it.itemType == TYPE_IMAGE_ITEM
        }.map {
            it.path ?: ""
        }
    }

    private fun initImageList() {
        findViewById<RecyclerView>(R.id.imageListView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        imageAdapter = MyAdapter(imageViewList)
        findViewById<RecyclerView>(R.id.imageListView).adapter = imageAdapter

        // Only a tap on the add tile starts the picker; taps on image items do nothing here.
        imageAdapter.setOnItemClickListener { adapter, _, position ->
            val imageItem = adapter.getItem(position) as FeedBackImageItem
            if (imageItem.itemType == 2) {
                UbtTracker.getInstance().track(ClickButtonEvent("\u5e73\u53f0", "APP_\u6211\u6709\u5efa\u8bae_\u5185\u5bb9\u9875", "APP_\u6dfb\u52a0\u56fe\u7247"))
                captureHelper?.pickPhoto()
            }
        }

        // Fires for the ivDelete child view registered in convertImageItem; after removal the add
        // tile comes back at the end if it was missing, so [img1, img2, img3, img4] minus img2
        // becomes [img1, img3, img4, add].
        imageAdapter.setOnItemChildClickListener { adapter2, _, position ->
            imageViewList.removeAt(position)

            val existedAddItem = imageViewList.any {
                it.itemType == 2
            }
            if (!existedAddItem) {
                imageViewList.add(FeedBackImageItem(2))
            }

            adapter2.notifyDataSetChanged()
        }
    }

    override fun showLabels(labels: List<String>) {
        // Existing label views are cleared before new ones are added, so calling this again
        // replaces the labels rather than appending.
        findViewById<FlexboxLayout>(R.id.flexBox).removeAllViewsInLayout()
        for (selectedTag in labels) {
            val textViewTag = LayoutInflater.from(this).inflate(R.layout.user_item_feed_back_label, findViewById<FlexboxLayout>(R.id.flexBox), false) as TextView
            textViewTag.text = selectedTag
            // Each tap flips the selected state, recolors the label and reports its text and new
            // state to the presenter, which keeps track of the chosen labels.
            textViewTag.setOnClickListener {
                textViewTag.isSelected = !textViewTag.isSelected
                val colorRes = if (textViewTag.isSelected) R.color.color_0b82f1 else R.color.text_color_999999
                textViewTag.setTextColor(ViewUtil.getColor(textViewTag, colorRes))
                presenter.onLabelChecked(textViewTag.text.toString(), textViewTag.isSelected)
            }
            findViewById<FlexboxLayout>(R.id.flexBox).addView(textViewTag)
        }
    }

    override fun showBusinessName(name: String) {
        findViewById<TextView>(R.id.tvBizName).text = name
    }

    override fun showBusinessTypeSelection(bizType: Int) {
        // Request code 1 is the one onActivityResult routes back to the presenter.
        SelectBusinessActivity.startForResult(this, bizType, 1)
    }

    override fun addImage(imagePath: String) {
        // Inserted at index 0, ahead of any picked images and the add tile; this path does not
        // check MAX_IMAGES.
        imageViewList.add(0, FeedBackImageItem(TYPE_IMAGE_ITEM).also { it.path = imagePath })
        imageAdapter.notifyDataSetChanged()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request 1 only a non-null data intent leads to onBusinessSelected; a missing bizType
        // becomes -1 and a missing name an empty string. Every other request code goes to the
        // image picker.
        if (requestCode == 1) {
            if (data != null) {
                val bizType = data.getIntExtra("bizType", -1)
                val bizName = data.getStringExtra("bizNAME")
                presenter.onBusinessSelected(bizType, bizName
                        ?: "", data.getStringArrayListExtra("bizLabels"))
            }
        } else {
            captureHelper?.handleActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Empty input closes without asking; any typed text opens a confirm dialog whose cancel
        // button just dismisses it and whose confirm button closes the task's activities.
        if (findViewById<EditText>(R.id.etInput).text.isNullOrEmpty()) {
            finishAll()
        } else {
            UbtTracker.getInstance().track(PageViewEvent("\u5e73\u53f0", "APP_\u6211\u6709\u5efa\u8bae_\u8fd4\u56de\u5f39\u7a97"))
            HMUIDialogHelper.Builder02(this)
                    .setTitle(getString(R.string.user_str_notice_exit_advice))
                    .setMessage(getString(R.string.user_str_is_confirm_exit))
                    .addButton(IDialogContentProvider.ContentOptions().apply {
                        message = getString(R.string.cancel)
                        titleResId = 1
                        clickListener = android.view.View.OnClickListener { vHolder ->
                            HMUIDialogHelper.dismiss(vHolder)
                            UbtTracker.getInstance().track(ClickButtonEvent("\u5e73\u53f0", "APP_\u6211\u6709\u5efa\u8bae_\u5185\u5bb9\u9875", "APP_\u53d6\u6d88\u8fd4\u56de"))
                        }
                    })
                    .addButton(IDialogContentProvider.ContentOptions().apply {
                        message = getString(R.string.confirm)
                        titleResId = 0
                        clickListener = android.view.View.OnClickListener { _ ->
                            UbtTracker.getInstance().track(ClickButtonEvent("\u5e73\u53f0", "APP_\u6211\u6709\u5efa\u8bae_\u5185\u5bb9\u9875", "APP_\u786e\u5b9a\u8fd4\u56de"))
                            finishAffinity()
                        }
                    })
                    .build()
                    .show()
        }
    }

    override fun finishAll() {
        // finishAffinity closes this activity and those below it in the same task that share its
        // affinity.
        finishAffinity()
    }

    override fun onStart() {
        super.onStart()
        // Paired with the PageViewOutEvent in onStop, so each visible period is tracked with the
        // same page name and business type.
        val event = PageViewEvent("platform", "mySuggestion")
        // The business type is read again from the launch intent, with 0 as the default.
        event.putBusinessInfo("business_type", (intent.getIntExtra(KEY_BUSINESS_TYPE, 0)))
        UbtTracker.getInstance().track(event)
    }

    override fun onStop() {
        super.onStop()
        val event = PageViewOutEvent("platform", "mySuggestion")
        // Uses the literal key, which has the same value as KEY_BUSINESS_TYPE.
        event.putBusinessInfo("business_type", (intent.getIntExtra("business_type", 0)))
        UbtTracker.getInstance().track(event)
    }


    fun doNothing() {

    }

    /**
     * Maps item type 2 to the add tile layout and TYPE_IMAGE_ITEM to the image layout, so each
     * item's itemType picks its row layout.
     */
    inner class MyAdapter(list: List<FeedBackImageItem>) : BaseMultiItemQuickAdapter<FeedBackImageItem, BaseViewHolder>(list) {

        init {
            addItemType(2, R.layout.user_item_feed_back_image_select_add)
            addItemType(TYPE_IMAGE_ITEM, R.layout.user_item_feed_back_image_select)
        }

        override fun convert(helper: BaseViewHolder, item: FeedBackImageItem) {
            convertImageItem(helper, item)
        }

        protected fun convertImageItem(helper: BaseViewHolder, item: FeedBackImageItem) {
            // Only image rows load a picture, with a null path passed as an empty string; the
            // delete child click is registered on every bound row.
            if (helper.itemViewType == TYPE_IMAGE_ITEM) {
                val imagePath = item.path ?: ""
                ImageLoader.loadUrlInto(imagePath, helper.getView<ImageView>(R.id.ivImage))
            }
            helper.addOnClickListener(R.id.ivDelete)
        }
    }
}
