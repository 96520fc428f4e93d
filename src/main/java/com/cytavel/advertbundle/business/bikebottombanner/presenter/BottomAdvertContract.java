/*
 * Declares the bottom-advert presenter operations (loading, click handling and group-change
 * tracking) and the view callback that receives loaded data; the presenter lifecycle comes from
 * the extended interface.
 */
package com.cytavel.advertbundle.business.bikebottombanner.presenter;

import com.cytavel.advertbundle.business.bikebottombanner.model.entity.AdvertGroup;
import com.cytavel.advertbundle.business.bikebottombanner.model.entity.AdvertItem;
import com.cytavel.advertbundle.business.bikebottombanner.model.entity.BottomAdvertData;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;

import java.util.List;

/**
 * <p>
 * 详细描述： 底部广告
 */
public interface BottomAdvertContract extends PresenterLifecycle {

    void loadAdvert();

    void onAdvertItemClick(AdvertItem advertItem);

    /**
     * The flag decides whether the supplied groups get exposure tracking; the presenter acts only
     * when it is true.
     */
    void onAdvertGroupsChanged(boolean main,List<AdvertGroup> adverts);

    interface BottomAdvertView extends ContextView {

        void showAdvert(BottomAdvertData data);

    }

}
