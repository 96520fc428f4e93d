/*
 * Turns adapter state-change broadcasts into calls on registered Kotlin listeners. It registers
 * itself on the application when constructed, converts each broadcast's state code to
 * ScanBluetoothState and posts the dispatch to the main thread. The listener list is shared
 * between that dispatch and add or remove calls from any thread, guarded by one lock.
 */
package com.cytavel.platform.scan.v2.booltooth

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper

class ScanBluetoothStateReceiver(application: Application) : BroadcastReceiver() {

       private val listeners: MutableList<(ScanBluetoothState) -> Unit> = mutableListOf()
       /**
        * Dispatch runs on the main looper, whichever thread onReceive is called on.
        */
       private val handler = Handler(Looper.getMainLooper())
       private val lock = Any()

       init {
              application.registerReceiver(this, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
       }

       override fun onReceive(context: Context?, intent: Intent?) {
              // A null intent drops the broadcast; a missing extra yields -1, which fromValue
              // turns into STATE_OFF.
              val state = intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) ?: return
              handler.post {
                     // The lock is held while listeners run; a listener that calls removeListener
                     // re-enters it on the same thread, which JVM monitors allow.
                     synchronized(lock) {
                            try {
                                   // notify a snapshot so listeners may remove themselves while being called
                                   val snapshot = listeners.toMutableList()
                                   snapshot.forEach {
                                          // A throwing listener is logged and the remaining
                                          // listeners still run.
                                          try {
                                                 it.invoke(ScanBluetoothState.fromValue(state))
                                          } catch (e: Exception) {
                                                 e.printStackTrace()
                                          }
                                   }
                                   snapshot.clear()
                            } catch (e: Exception) {
                            }
                     }
              }
       }

       fun addListener(l: (ScanBluetoothState) -> Unit) {
              synchronized(lock) {
                     listeners.add(l)
              }
       }

       /**
        * Removes every entry equal to l, so a listener that was added twice is removed by one
        * call.
        */
       fun removeListener(l: (ScanBluetoothState) -> Unit) {
              synchronized(lock) {
                     try {
                            val iterator = listeners.iterator()
                            while (iterator.hasNext()) {
                                   if (iterator.next() == l) {
                                          iterator.remove()
                                   }
                            }
                     } catch (e: Exception) {
                     }
              }
       }
}
