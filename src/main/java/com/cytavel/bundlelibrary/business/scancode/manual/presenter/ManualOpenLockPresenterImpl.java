/*
 * Drives the manual bike-number screen for unlocking. checkBikeNo sends a CheckBikeNoRequest, and
 * handleCheckResult turns the response into a screen state or closes the screen with the bike
 * details. openLock then starts ride creation, through a separate loading activity for bikes
 * flagged missing or through the base class's remote ride-create call otherwise. Outcomes return
 * through onActivityResult, onCreateFinish and onFinish, which set the activity result and finish
 * the screen. A Bluetooth state receiver, registered in the constructor and unregistered in
 * onDestroy, moves the screen between READY and BLUETOOTH_OFF. Both paths read isMissBike from the
 * last check, so checkBikeNo must complete before openLock.
 */
package com.cytavel.bundlelibrary.business.scancode.manual.presenter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cytavel.bundlelibrary.business.command.LoginAwareCallbackCommand;
import com.cytavel.bundlelibrary.business.scancode.manual.model.api.CheckBikeNoRequest;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.bundlelibrary.business.scancode.presenter.BaseOpenLockPresenter;
import com.cytavel.bundlelibrary.business.scancode.presenter.model.BikeCreateFinishResult;
import com.cytavel.bundlelibrary.business.scancode.presenter.model.CreateFinishResult;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ReceiverUtils;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.util.DeviceUtils2;
import com.jingyao.blelibrary.BleUtil;

public class ManualOpenLockPresenterImpl extends BaseOpenLockPresenter
        implements ManualOpenLockView {

    /**
     * Copied from the latest check result. It picks the openLock path and decides whether
     * Bluetooth turning off drops the READY state.
     */
    private boolean isMissBike;
    /**
     * The same object passed to the base class, kept here with the manual screen type. It is null
     * after onDestroy.
     */
    private ManualOpenLockScreen screen;
    /**
     * Passed to CheckBikeNoRequest as its token argument. It is null until setUserId is called.
     */
    private String userId;

    public ManualOpenLockPresenterImpl(Context context, ManualOpenLockScreen view) {
        super(context, view);
        screen = view;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Field initializers run right after super(), so bluetoothStateReceiver is already
        // non-null here. The matching unregister is in onDestroy.
        ReceiverUtils.registerWithPermission(context, bluetoothStateReceiver, intentFilter);
        UbtUtil.addPageView("APP_手动开锁页","",null);
    }

    @Override
    public void reset() {
        screen.setState(STATE_RESET);
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void checkBikeNo(String bikeNo) {
        // Stored in the shared base field so that openLock, startCreateRide and every result
        // intent reuse this number.
        this.bikeNo = bikeNo;
        screen.showLoading();

        // City and area codes are read from LocationManager at the moment of the check, not when
        // the screen was created.
        new CheckBikeNoRequest(userId)
                .setBikeNo(this.bikeNo)
                .setCityCode(LocationManager.getInstance().getCityCode2())
                .setAdCode(LocationManager.getInstance().getAdCode2())
                .buildCmd(context, new LoginAwareCallbackCommand(this) {
                    @Override
                    public void onApiSuccess(Object result) {
                        onCheckResult((CheckBikeNo) result);
                    }

                    public void onCheckResult(CheckBikeNo result) {
                        handleCheckResult(result);
                    }
                }).execute();
    }

    @Override
    public void openLock() {
        // A missing bike opens the loading activity in Bluetooth mode with create model 1. Its
        // outcome comes back under REQUEST_CODE_CREATE_RIDE. If context is not an Activity,
        // nothing starts.
        if (isMissBike) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.cytavel.bike.business.openlock.loading.BikeOpenLockLoadingActivity");
            intent.putExtra("ride_create_model", 1);
            intent.putExtra("bikeNo", bikeNo);
            intent.putExtra("isBlueOpenMode", true);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_CREATE_RIDE);
            }

        } else {
            // Uses model 1 and the bike number saved by the last check. isElectricBike from that
            // check picks the ebike or bike action.
            startCreateRide(bikeNo, 1);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The superclass handles REQUEST_CODE_EBIKE_CREATE, and this method handles the
        // Bluetooth-enable and create-ride codes.
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.e("bluetooth\u00a0open\u00a0mode\u00a0:" ,"ManualOpenLockPresenterImpl onActivityResult");
        if (requestCode == REQUEST_CODE_ENABLE_BLUETOOTH) {
            if (resultCode == Activity.RESULT_OK) {
                screen.setState(STATE_READY);
                UbtUtil.addClickBtn("APP_提示打开蓝牙弹窗","APP_安卓_允许蓝牙权限","单车",null);
            } else {
                UbtUtil.addClickBtn("APP_提示打开蓝牙弹窗","APP_安卓_拒绝蓝牙权限","单车",null);
                screen.setState(STATE_BLUETOOTH_OFF);
            }
        } else if (requestCode == REQUEST_CODE_CREATE_RIDE) {
            if(resultCode == Activity.RESULT_OK){
                // Builds a successful, finished result with businessType 1. onCreateFinish
                // therefore sets isElectricBike to false and returns RESULT_OK.
                onCreateFinish(BikeCreateFinishResult.builder().bikeNo(bikeNo).businessType(1).isFinish(true).success(true).build());
            } else {
                screen.showCreateError();
            }

        }
    }

    @Override
    public void onCreateFinish(CreateFinishResult createFinishResult) {
        if (createFinishResult.isSuccess()) {
            Intent intent = new Intent();
            intent.putExtra("createFinishResult", createFinishResult);

            // This logs the value from before the line below overwrites it.
            Logger2.e("isElectricBike = " + isElectricBike);

            // For example, businessType 2 gives true and businessType 1 gives false.
            isElectricBike = createFinishResult.getBusinessType() == 2;

            // "finish" false separates this result from onFinish, which returns true and no result
            // object.
            intent.putExtra("finish", false);
            intent.putExtra("bikeNo", bikeNo);
            intent.putExtra("isElectricBike", isElectricBike);
            screen.setResult(Activity.RESULT_OK, intent);
            screen.finish();
        } else {
            screen.showCreateError();
        }
    }

    @Override
    public void onFinish() {
        Intent intent = new Intent();
        intent.putExtra("finish", true);
        intent.putExtra("bikeNo", bikeNo);
        screen.setResult(Activity.RESULT_OK, intent);
        screen.finish();
    }

    /**
     * Decision order: an invalid bike shows the invalid state. A missing bike checks Bluetooth.
     * Inside an electric park, the screen closes at once. Otherwise lockType 4 closes at once.
     * lockType 2 needs GPS and starts ride creation, and the screen still reaches READY
     * afterwards. Any other type is treated as non-electric and goes to READY.
     */
    private void handleCheckResult(CheckBikeNo checkResult) {
        //单车号状态是否存在和有效
        boolean status = checkResult.isStatus();
        int lockType = checkResult.getBikeType();
        screen.hideLoading();
        isMissBike = checkResult.isMissBike();

        if (status) {
            //单车设备丢失
            if (checkResult.isMissBike()) {
                // A null adapter or no BLE support ends in STATE_NO_BLUETOOTH_LE. A disabled
                // adapter triggers the system enable prompt, whose answer arrives in
                // onActivityResult as REQUEST_CODE_ENABLE_BLUETOOTH. If context is not an
                // Activity, the state stays unchanged.
                BluetoothAdapter bluetoothAdapter = DeviceUtils2.getBluetoothAdapter(context);
                if(bluetoothAdapter == null || !BleUtil.hasBLESupport(context)){
                    screen.setState(STATE_NO_BLUETOOTH_LE);
                }else if (!bluetoothAdapter.isEnabled()){
                    if ( context instanceof Activity) {
                        UbtUtil.addPageView("APP_提示打开蓝牙弹窗","单车",null);
                        Intent bluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        ((Activity)context).startActivityForResult(bluetoothIntent, REQUEST_CODE_ENABLE_BLUETOOTH);
                    }
                }else {
                    screen.setState(STATE_READY);
                }
            } else {
                //电动车停车点
                if (isElectricPark) {
                    finishWithBike(checkResult);
                } else {
                    if (lockType == 4) {
                        finishWithBike(checkResult);
                        return;
                    }
                    //电单车
                    if(lockType == 2){
                        // startCreateRide below reads this flag to pick the ebike action, so it
                        // must be set first.
                        isElectricBike = true;
                        if(!DeviceUtils2.isGpsEnabled(context)){
                            screen.showLocationDisabled();
                            return;
                        }
                        startCreateRide(bikeNo, 1);
                    }else {
                        isElectricBike = false;
                    }
                    screen.setState(STATE_READY);
                }
            }
        } else {
            screen.showInvalidBike();
            screen.setState(STATE_INVALID_BIKE);
        }
    }

    /**
     * Returns the bike to the caller without creating a ride here. The flags come from bikeType: 2
     * sets isElectricBike and 4 sets isEVehicleBike, so any other type leaves both false.
     */
    private void finishWithBike(CheckBikeNo checkResult){
        Intent intent = new Intent();
        intent.putExtra("finish", false);
        intent.putExtra("bikeNo", bikeNo);
        intent.putExtra("isElectricBike", checkResult.getBikeType() == 2);
        intent.putExtra("isEVehicleBike", checkResult.getBikeType() == 4);
        screen.setResult(Activity.RESULT_OK, intent);
        screen.finish();
    }

    @Override
    public void onElectricParkFinish() {
        // Carries only the isElectricPark flag. There is no bike number or "finish" extra.
        Intent intent = new Intent();
        intent.putExtra("isElectricPark", true);
        screen.setResult(Activity.RESULT_OK, intent);
        screen.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before unregistering; any later receiver callback that reads screen would hit a
        // null.
        screen = null;
        if(bluetoothStateReceiver != null) {
            context.unregisterReceiver(bluetoothStateReceiver);
        }
    }

    /**
     * STATE_OFF moves to BLUETOOTH_OFF only when the bike is missing and the screen is READY.
     * STATE_ON restores READY only from BLUETOOTH_OFF. STATE_TURNING_ON sets READY whatever the
     * current state is, including INVALID_BIKE or RESET.
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.e("onReceive---------");
            if(intent.getAction() == null){
                return;
            }
            switch (intent.getAction()){
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // If the state extra is absent, it defaults to 0, which matches no case and
                    // falls to default.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,0)){
                        case BluetoothAdapter.STATE_OFF:
                            if(isMissBike && screen.getState() == STATE_READY){
                                screen.setState(STATE_BLUETOOTH_OFF);
                            }
                            Logger2.debug("onReceive---------STATE_OFF");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Logger2.debug("onReceive---------STATE_ON");
                            if(screen.getState() == STATE_BLUETOOTH_OFF){
                                screen.setState(STATE_READY);
                            }
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            screen.setState(STATE_READY);
                            Logger2.debug("onReceive---------STATE_TURNING_ON");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Logger2.debug("onReceive---------STATE_TURNING_OFF");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
