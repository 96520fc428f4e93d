/*
 * Fetches the user's profile from a remote API, copies it into the shared MineInfoRemote model and
 * hands it to a callback on the Android main thread. loadMineInfo gets the MineInfoApi proxy from
 * ServiceFactory2 and sends a fresh MineInfoAction. It switches delivery to the main thread so the
 * callback may touch UI. getMineInfoState makes no request: it only reads an int that other code
 * must have written to the same preference file and key.
 */
package com.cytavel.userbundle.remote.service.account.mineinfo;

import android.content.Context;

import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.user.service.services.account.mineInfo.callback.MineInfoCallback;
import com.cytavel.user.service.services.account.mineInfo.model.MineInfoRemote;
import com.cytavel.userbundle.business.menu.MineInfoApi;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MineInfoService implements com.cytavel.user.service.services.account.mineInfo.MineInfoService {

    /**
     * The preference file name and key read by getMineInfoState; a writer must use exactly these
     * strings for the value to be seen.
     */
    private static final String MINE_INFO_SP_NAME = "last_user_head_image";
    private static final String SEX_KEY = "user_sex";

    @Override
    public void loadMineInfo(Context context, final MineInfoCallback callback) {
        // The context parameter plays no part in the request.
        ServiceFactory2.INSTANCE.getService(MineInfoApi.class).getMineInfo(new MineInfoAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<MineInfo>() {
                    @Override
                    public void onApiSuccess(MineInfo mineInfo) {
                        // The base ApiCallback handling runs first; only success is overridden
                        // here, so failures get just the default ApiCallback behaviour.
                        super.onApiSuccess(mineInfo);
                        // With a null callback the request still runs and the response is simply
                        // dropped.
                        if (callback != null) {
                            // Copies field by field so callers outside this bundle see only
                            // MineInfoRemote; a field added to MineInfo reaches them only if a
                            // matching setter call is added here.
                            MineInfoRemote mineInfoRemote = new MineInfoRemote();
                            mineInfoRemote.setAccountStatus(mineInfo.getAccountStatus());
                            mineInfoRemote.setAccountType(mineInfo.getAccountType());
                            mineInfoRemote.setCertStatus(mineInfo.getCertStatus());
                            mineInfoRemote.setStudentCertStatus(mineInfo.getStudentCertStatus());
                            mineInfoRemote.setStuCertFailedReason(mineInfo.getStuCertFailedReason());
                            mineInfoRemote.setCityName(mineInfo.getCityName());
                            mineInfoRemote.setMobilePhone(mineInfo.getMobilePhone());
                            mineInfoRemote.setSex(mineInfo.getSex());
                            mineInfoRemote.setSumCal(mineInfo.getSumCal());
                            mineInfoRemote.setSumCarbon(mineInfo.getSumCarbon());
                            mineInfoRemote.setSumCreditScore(mineInfo.getSumCreditScore());
                            mineInfoRemote.setSumRideDistance(mineInfo.getSumRideDistance());
                            mineInfoRemote.setSumRideNumber(mineInfo.getSumRideNumber());
                            mineInfoRemote.setSumRideTime(mineInfo.getSumRideTime());
                            mineInfoRemote.setHeadPortrait(mineInfo.getHeadPortrait());
                            mineInfoRemote.setRealName(mineInfo.getRealName());
                            mineInfoRemote.setCreateDate(mineInfo.getCreateDate());
                            mineInfoRemote.setVipStatus(mineInfo.getVipStatus());
                            mineInfoRemote.setVipExpireDate(mineInfo.getVipExpireDate());
                            mineInfoRemote.setNickName(mineInfo.getNickName());
                            callback.onMineInfoLoaded(mineInfoRemote);
                        }
                    }
                });
    }

    @Override
    public int getMineInfoState(Context context) {
        // Yields -1 when the key was never written, which lets callers tell "nothing stored" from
        // a stored value.
        return PreferenceHelper.get(context, MINE_INFO_SP_NAME).getInt(SEX_KEY, -1);
    }

}
