/*
 * Extends the fragment scene so a page's message is shown again whenever its fragment becomes
 * visible. show, getPageName and getActivity only delegate to the parent. watchPage first adds the
 * parent's lifecycle observer, then installs a visibility listener. That listener asks
 * HLMessagePusher to show the page's message when the fragment is unhidden or becomes visible to
 * the user.
 */
package com.cytavel.messagekit.impl;

import android.app.Activity;

import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.bundlelibrary.business.fragments.listener.FragmentVisibleListener;
import com.cytavel.component.logger.Logger;
import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.listener.MessageManager;
import com.cytavel.messagekit.view.HLMessagePusher;

import java.lang.ref.WeakReference;

/**
 * Fragment页面显示消息(可见性改变监听)
 */
public class HLMessageFragmentListenerScene extends HLMessageFragmentScene implements HLMessageScene {

    @Override
    public boolean show(String pageUrl, HLMessageModel messageModel, HLMessagePusher.HLMessageStyleType showType) {
        return super.show(pageUrl, messageModel, showType);
    }

    @Override
    public void watchPage(String pageUrl) {
        // The parent adds the destroy observer only for a fragment that is not hidden. The
        // visibility listener below is set even for a hidden fragment.
        super.watchPage(pageUrl);
        // If the lookup returns null there is no fragment to listen to, so no listener is set.
        BaseFragment fragment = MessageManager.getInstance().getFragment(pageUrl);
        if (fragment == null) {
            return;
        }
        // The listener holds the fragment only weakly, so it does not keep the fragment alive.
        // Each callback checks the reference before use.
        WeakReference<BaseFragment> fragmentWeakReference = new WeakReference<>(fragment);
        fragment.setFragmentVisibleListener(new FragmentVisibleListener() {
            @Override
            public void onHiddenChange(boolean hidden) {
                Logger.i("platformMessage HLMessageFragmentScene  onHiddenChanged  pageUrl" + pageUrl + ",hidden:" + hidden);
                // Only the transition to shown triggers a show; becoming hidden does nothing.
                if (!hidden && fragmentWeakReference.get() != null) {
                    HLMessagePusher.getInstance().showMessage((BaseFragment) fragmentWeakReference.get(), pageUrl, null, null);
                }
            }

            @Override
            public void onVisibleHintChange(boolean isVisibleToUser) {
                Logger.i("platformMessage HLMessageFragmentScene  setUserVisibleHint  pageUrl" + pageUrl + ",isVisibleToUser:"
                        + isVisibleToUser);
                // Only a true hint triggers a show; losing user visibility does nothing.
                if (isVisibleToUser && fragmentWeakReference.get() != null) {
                    HLMessagePusher.getInstance().showMessage((BaseFragment) fragmentWeakReference.get(), pageUrl, null, null);

                }
            }

        });
    }

    @Override
    public String getPageName() {
        return super.getPageName();
    }

    @Override
    public Activity getActivity() {
        return super.getActivity();
    }

}
