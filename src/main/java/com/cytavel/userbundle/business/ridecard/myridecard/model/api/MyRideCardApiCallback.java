/*
 * On a successful response, builds the display rights on the returned MyRideCardInfo, using the
 * presenter's context for string resources.
 */
package com.cytavel.userbundle.business.ridecard.myridecard.model.api;

import com.cytavel.bundlelibrary.business.command.LoginAwareCallbackCommand;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.userbundle.business.ridecard.myridecard.model.entity.MyRideCardInfo;

public class MyRideCardApiCallback extends LoginAwareCallbackCommand<MyRideCardInfo> {

    public MyRideCardApiCallback(TokenInvalidPresenter presenter) {
        super(presenter);
    }

    @Override
    public void onApiSuccess(MyRideCardInfo data) {
        // Mutates data in place; a null response body would throw here.
        data.inflateMyRideCardRights(presenter.getContext());
    }
}
