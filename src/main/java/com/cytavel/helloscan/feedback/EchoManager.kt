/*
 * Gives scan feedback as a short beep and a vibration, and can watch the ambient light sensor to
 * switch on a light through a LightControl. start() must run first: it stores the LightControl,
 * turns vibration on, decides from the ringer mode whether sound is allowed, prepares the
 * MediaPlayer only when sound is allowed, and registers or unregisters the light sensor. After
 * that, playEcho() uses the prepared player and the vibrator, and onSensorChanged() reads lux
 * values. stop() unregisters the sensor and releases the player. The lightSwitched flag, set by
 * requestLight(), stops the sensor from turning the light on automatically.
 */
package com.cytavel.helloscan.feedback

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Vibrator
import com.hello.rover.R
import com.cytavel.helloscan.tracking.recordEvent
import java.io.IOException

/**
 * 描述：声音、震动、光线控制类
 */
class EchoManager : SensorEventListener {
    private var mediaPlayer: MediaPlayer? = null
    private var soundEnabled = false
    private var vibrateEnabled = true
    private var sensorManager: SensorManager? = null
    private var lightControl: LightControl? = null
    /**
     * Once true, it is never reset here, so automatic light switching stays off for the life of
     * this instance.
     */
    private var lightSwitched = false
    /**
     * Lux reading at or below which the sensor turns the light on; the default is 10 and
     * setLightThreshold can change it.
     */
    private var lightThreshold = 10
    private val beepResId = R.raw.scan_beep
    /**
     * Probes the beep resource by opening and closing it, and prints the stack trace if that
     * throws.
     */
    private fun getBeepResId(context: Context): Int {
        return try {
            context.resources.openRawResource(beepResId).close()
            beepResId
        } catch (e: Exception) {
            e.printStackTrace()
            R.raw.scan_beep
        }
    }

    fun start(context: Context, echoListener: LightControl, autoLightEnabled: Boolean) {
        lightControl = echoListener
        setVibrateEnabled(true)
        updateSoundEnabled(context, true)
        prepareBeep(context)
        updateSensor(context, autoLightEnabled)
    }

    fun setLightThreshold(threshold: Int) {
        lightThreshold = threshold
    }

    fun requestLight() {
        if (lightSwitched) return
        // Sets the flag only when there is no LightControl or the light is currently off; if the
        // light is already on, nothing changes.
        if (lightControl == null || !lightControl!!.isLightOn()) {
            lightSwitched = true
        }
    }

    private fun setVibrateEnabled(enabled: Boolean) {
        vibrateEnabled = enabled
    }

    private fun updateSoundEnabled(context: Context, enabled: Boolean) {
        val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // Sound is allowed only in normal ringer mode, so silent and vibrate modes force it off;
        // if no AudioManager is available, the requested value stands.
        soundEnabled = if (audioManager != null && audioManager.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            false
        } else {
            enabled
        }
    }

    private fun prepareBeep(context: Context) {
        // With sound disabled no player is created, and playEcho then skips the beep; an existing
        // player is reused instead of being rebuilt.
        if (!soundEnabled) return
        if (mediaPlayer == null) {
            val activity = context as? Activity
            // Makes the volume keys adjust the music stream, the stream the beep plays on, when
            // the context is an Activity.
            activity?.volumeControlStream = AudioManager.STREAM_MUSIC
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // Seeking back to the start after each completion lets the next start() replay the
            // beep from the beginning.
            mediaPlayer!!.setOnCompletionListener { player: MediaPlayer -> rewind(player) }
            val descriptor = context.resources.openRawResourceFd(getBeepResId(context))
            try {
                mediaPlayer!!.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
                mediaPlayer!!.setVolume(BEEP_VOLUME, BEEP_VOLUME)
                mediaPlayer!!.prepare()
            } catch (ioe: IOException) {
                mediaPlayer?.release()
                mediaPlayer = null
            } catch (e: Exception) {
                mediaPlayer?.release()
                mediaPlayer = null
            } finally {
                // The descriptor is closed whether or not preparation succeeded.
                descriptor.close()
            }
        }
    }

    fun playEcho(context: Context) {
        if (soundEnabled && mediaPlayer != null) {
            mediaPlayer!!.start()
        }
        if (vibrateEnabled) {
            val vibrator = context.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // Vibrates for 200 ms whether or not sound played.
            vibrator.vibrate(VIBRATE_MS)
        }
    }

    private fun updateSensor(context: Context, autoLightEnabled: Boolean) {
        if (autoLightEnabled) {
            registerSensor(context)
        } else {
            unregisterSensor()
        }
    }

    private fun registerSensor(context: Context) {
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val lightSensor = manager.getDefaultSensor(Sensor.TYPE_LIGHT)
        manager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL)
        // Stored only after registration, so unregisterSensor does nothing if the sensor was never
        // registered.
        sensorManager = manager
    }

    fun stop() {
        unregisterSensor()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    private fun unregisterSensor() {
        if (sensorManager != null) sensorManager!!.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        try {
            // For a TYPE_LIGHT sensor the first value is the ambient light level in lux.
            val luxValue = event.values[0]
            val isLightOn = lightControl?.isLightOn() ?: false
            // Example: with threshold 10, a reading of 8 lux while the light is off and not yet
            // requested turns it on, and a reading of 12 does nothing. This path never turns the
            // light off.
            if (!lightSwitched && !isLightOn && luxValue <= lightThreshold) {
                lightControl?.toggleLight(true)
            }
        } catch (e: Exception) {
            // Failures are sent as a "lightChangeError" event so they do not escape the sensor
            // callback.
            recordEvent("lightChangeError", e.message)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        /*
     * 震动时长 ms
     */
        private const val VIBRATE_MS: Long = 200

        /**
         * When the beep has finished playing, rewind to queue up another one.
         */
        private fun rewind(mediaPlayer: MediaPlayer) {
            mediaPlayer.seekTo(0)
        }

        /**
         * MediaPlayer volume scalar from 0 to 1, so the beep plays at 10% of the music stream
         * level on both channels.
         */
        private const val BEEP_VOLUME = 0.10f
    }
}
