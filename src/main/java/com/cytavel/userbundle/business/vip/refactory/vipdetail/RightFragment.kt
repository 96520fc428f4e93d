/*
 * Shows two four-column grids of membership property entries, one for unlocked entries and one for
 * locked ones, both filled by a presenter built from the fragment's arguments. Once the activity
 * exists, the presenter starts loading and answers through showUnlockedProperties and
 * showLockedProperties, which replace each adapter's data and attach a click handler. A click in
 * either grid sends a tracking event naming the item. It then opens RightDetailActivity with the
 * presenter's property list, the level guid and the clicked item's position in that list.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.ui.view.ext.hide
import com.cytavel.ui.view.ext.show
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.userbundle.business.vip.refactory.rightdetail.RightDetailActivity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipRightAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter.PropertyListPresenter
import com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter.PropertyListPresenterImpl
import kotlinx.android.synthetic.main.vip_fragment_vip_detail_right.*
import kotlinx.android.synthetic.main.vip_fragment_vip_detail_right.view.*

/*
 * Des： 已解锁权益 未解锁权益
 *
 */

class RightFragment : BaseFragment(), PropertyListPresenter.PropertyListView {

	// Lazy so that requireContext() and arguments are read only on first use in onActivityCreated,
	// when the fragment is attached; requireContext() throws before that.
	private val presenterLazy = lazy {
		PropertyListPresenterImpl(requireContext(), this, arguments)
	}
	private val presenter by presenterLazy

	override fun getContentViewId(): Int = R.layout.vip_fragment_vip_detail_right

	override fun initView(rootView: View, savedInstanceState: Bundle?) {
		// Both grids use four columns; the adapters are fields created with the fragment, so they
		// already exist when this binds them.
		rootView.rightRecyclerView.layoutManager = GridLayoutManager(activity, 4)
		rootView.rightRecyclerView.adapter = topAdapter
		rootView.lockRecyclerView.layoutManager = GridLayoutManager(activity, 4)
		rootView.lockRecyclerView.adapter = lockAdapter
	}

	private val topAdapter = VipRightAdapter()
	private val lockAdapter = VipRightAdapter(true)

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		presenter.loadProperties()
		setPresenter(presenter)

		lockAdapter.extraText = presenter.guid
		topAdapter.extraText = presenter.guid
	}

	override fun showLockedProperties(list: List<PropertyEntity>) {
		// The locked-section heading is hidden when the list is empty, so no title shows over an
		// empty grid.
		if (list.isEmpty()) {
			lockTv.hide()
		} else {
			lockTv.show()
		}

		lockAdapter.setNewData(list)
		// The listener is set again on every data delivery, replacing the previous one with the
		// same handler.
		lockAdapter.setOnItemClickListener(this::onLockedItemClick)
	}

	/**
	 * @desc: 未解锁权益item的点击事件
	 */
	private fun onLockedItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
		// Null when the item is not a PropertyEntity; then propName is tracked as null and indexOf
		// below returns -1.
		val entity = lockAdapter.getItem(position) as? PropertyEntity
		UbtTracker.getInstance().track(ClickButtonEvent("平台", "APP_我的_会员中心新_会员详情页", "APP_我的_会员中心新_会员详情页_未解锁权益").apply {
			putBusinessInfo("任务类型", entity?.propName)
		})
		// Copied into an ArrayList because putParcelableArrayList takes only that type; a null
		// presenter list gives an empty one. Index example: with properties [A, B, C], a click on
		// B puts index 1.
		val list = ArrayList<PropertyEntity>()
		for (property in presenter.properties ?: emptyList()) {
			list.add(property)
		}
		val bundle = Bundle()
		bundle.putParcelableArrayList("list", list)
		bundle.putString("levelGuid", presenter.guid)
		bundle.putInt("index", list.indexOf(entity))
		val intent = Intent(view?.context, RightDetailActivity::class.java)
		intent.putExtras(bundle)
		// Nothing starts when the click supplies no view.
		view?.context?.startActivity(intent)
	}

	override fun showUnlockedProperties(list: List<PropertyEntity>) {
		topAdapter.setNewData(list)
		topAdapter.setOnItemClickListener(this::onUnlockedItemClick)
	}

	/**
	 * @desc: 已解锁权益item的点击事件
	 */
	private fun onUnlockedItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
		val entity = topAdapter.getItem(position) as? PropertyEntity
		UbtTracker.getInstance().track(ClickButtonEvent("平台", "APP_我的_会员中心新_会员详情页", "APP_我的_会员中心新_会员详情页_已解锁权益").apply {
			putBusinessInfo("任务类型", entity?.propName)
		})
		// Same hand-off as the locked handler: the presenter's properties list, not this adapter's
		// own data, is sent, with the index locating the clicked entry in it.
		val list = ArrayList<PropertyEntity>()
		for (property in presenter.properties ?: emptyList()) {
			list.add(property)
		}
		val bundle = Bundle()
		bundle.putParcelableArrayList("list", list)
		bundle.putString("levelGuid", presenter.guid)
		bundle.putInt("index", list.indexOf(entity))
		val intent = Intent(view?.context, RightDetailActivity::class.java)
		intent.putExtras(bundle)
		view?.context?.startActivity(intent)

	}

	fun reset() {
	}
}
