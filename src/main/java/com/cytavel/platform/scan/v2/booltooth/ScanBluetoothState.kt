/*
 * Maps BluetoothAdapter's four state codes onto enum entries, so listeners can compare states by
 * name.
 */
package com.cytavel.platform.scan.v2.booltooth

import android.bluetooth.BluetoothAdapter

enum class ScanBluetoothState(val value: Int) {

       STATE_OFF(BluetoothAdapter.STATE_OFF),

       STATE_TURNING_ON(BluetoothAdapter.STATE_TURNING_ON),

       STATE_ON(BluetoothAdapter.STATE_ON),

       STATE_TURNING_OFF(BluetoothAdapter.STATE_TURNING_OFF);

       companion object {
              /**
               * Any code without a matching entry, such as the -1 the receiver uses when the extra
               * is missing, maps to STATE_OFF.
               */
              fun fromValue(value: Int): ScanBluetoothState {
                     for (state in values()) {
                            if (state.value == value) return state
                     }
                     return STATE_OFF
              }
       }
}
