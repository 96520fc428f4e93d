/*
 * Static checks on the device Bluetooth adapter: BLE support with an adapter present, the adapter
 * switched on, and both together.
 */
package com.cytavel.platform.scan.v2.booltooth

import android.content.Context
import com.cytavel.publicbundle.util.DeviceUtils2
import com.jingyao.blelibrary.BleUtil

object BluetoothUtils {

       fun hasBleAdapter(context: Context?): Boolean {
              val bleAdapter = DeviceUtils2.getBluetoothAdapter(context)
              return BleUtil.hasBLESupport(context) && null != bleAdapter
       }

       /**
        * A null adapter counts as disabled.
        */
       fun isAdapterEnabled(context: Context?) =
              DeviceUtils2.getBluetoothAdapter(context)?.isEnabled ?: false

       fun isReady(context: Context) = hasBleAdapter(context) && isAdapterEnabled(context)
}
