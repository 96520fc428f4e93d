/*
 * Tracks whether a fragment hosted in a ViewPager is really shown to the user by merging two
 * signals: the pager's setUserVisibleHint and the base class's onFragmentShow/onFragmentHide
 * callbacks. Both paths write the shared isVisibleWithViewPager flag. They call
 * onVisibleChangedWithViewPager only on a real transition and only while viewIsCreated is true,
 * which onViewCreated sets and onDestroyView clears. Subclasses override that callback instead of
 * reacting to the hint directly.
 */
package com.cytavel.userbundle.widget

import android.os.Bundle
import android.view.View
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.publicbundle.logger.Logger2

/**
 * ViewPager Fragment基类，用于处理ViewPager中Fragment的可见性状态回调
 * 需要处理在ViewPager+Fragment模式下，与FragmentManager中show hide操作造成的可见性问题。
 * 使用方法：重写[onVisibleChangedWithViewPager]方法，替代系统的setUserVisibleHint回调即可。
 */
abstract class BasePagerFragment: BaseFragment() {

    //当前Fragment上的View是否对用户可见
    protected var isVisibleWithViewPager = false
        /**
         * Only this class can write the flag, so subclasses can read it but cannot set it apart
         * from the callbacks.
         */
        private set
    //标志View是否已经创建
    private var viewIsCreated = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the flag but fires no visibility callback itself; any hint delivered before this
        // point was ignored.
        viewIsCreated = true
        Logger2.log(TAG, "onViewCreated >> ${javaClass.simpleName} $isVisible $isVisibleWithViewPager")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Both checks compare against the stored state, so repeated hints with the same value fire
        // nothing; for example, hints true, true, false give one true callback and one false
        // callback.
        if (isVisibleToUser && !isVisibleWithViewPager && viewIsCreated) {
            isVisibleWithViewPager = true
            onVisibleChangedWithViewPager(isVisibleWithViewPager)
        }
        if (!isVisibleToUser && isVisibleWithViewPager && viewIsCreated) {
            isVisibleWithViewPager = false
            onVisibleChangedWithViewPager(isVisibleWithViewPager)
        }
    }

    protected open fun onVisibleChangedWithViewPager(isVisible: Boolean) {
        Logger2.log(TAG, "onVisibleChangedWithViewPager >> ${javaClass.simpleName} $isVisible")
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // userVisibleHint must already be true, so a pager page that is not the current one stays
        // invisible when its host is shown.
        if (userVisibleHint && !isVisibleWithViewPager && viewIsCreated) {
            //有父Fragment时，仅在父Fragment可见时才更新状态
            val parent = parentFragment
            if (parent != null){
                if (parent.userVisibleHint) {
                    isVisibleWithViewPager = true
                    onVisibleChangedWithViewPager(isVisibleWithViewPager)
                }
            } else {
                isVisibleWithViewPager = true
                onVisibleChangedWithViewPager(isVisibleWithViewPager)
            }
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Mirrors onFragmentShow: only a page that is current and recorded as visible can be
        // hidden here, and a nested page only while its parent's hint is true.
        if (userVisibleHint && isVisibleWithViewPager && viewIsCreated) {
            //有父Fragment时，仅在父Fragment可见时才更新状态
            val parent = parentFragment
            if (parent != null){
                if (parent.userVisibleHint) {
                    isVisibleWithViewPager = false
                    onVisibleChangedWithViewPager(isVisibleWithViewPager)
                }
            } else {
                isVisibleWithViewPager = false
                onVisibleChangedWithViewPager(isVisibleWithViewPager)
            }
        }
    }

    protected fun hasViewCreated(): Boolean {
        return viewIsCreated
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewIsCreated = false
    }

    private val TAG = "BasePagerFragment"

    protected open fun innerPusherPageId(): String? {
        return null
    }
}
