/*
 * Collects motion, magnetic and pressure readings together with location fixes and hands them out
 * as JSON feature snapshots. Sensor callbacks keep only the latest model per sensor type plus a
 * compass heading. Each location fix stamps a location record and a bundle of those latest models
 * with one timestamp, and pushes them into two bounded queues that keep the newest entries.
 * Reading the remote config and registering sensors wait until the first drainFeatures or
 * peekFeatures call after construction or stop, and need attach to have supplied a context first.
 * drainFeatures serializes a copy of the accumulated lists and detaches them, while peekFeatures
 * returns only the most recent pair.
 */
package com.cytavel.mapbundle.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.text.TextUtils
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.mapbundle.DeviceSensorHeightModel
import com.cytavel.mapbundle.DeviceSensorModel
import com.cytavel.mapbundle.HLDeviceSensor
import com.cytavel.mapbundle.HLLocationUserFeature
import com.cytavel.mapbundle.LocationFeature
import com.cytavel.publicbundle.logger.Logger2
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.pow

class DeviceSensorManager : LocationFeatureSource(), SensorEventListener {
    /**
     * Gates onLocationChanged and the deferred setup; it is overwritten from the isOpen config
     * value and forced false when reading the config throws.
     */
    var enabled = true

    /**
     * True until the first drain or peek runs setup; stop sets it back so the next call registers
     * listeners again.
     */
    var needInit = true

    /**
     * Capacity for the location queue; it takes effect only when initQueues rebuilds the queues.
     */
    var locationMaxSize = 5

    var sensorMaxSize = 3

    var delayMillis = 1000L

    /**
     * Passed to registerListener as the sampling period; 3 is the value of
     * SensorManager.SENSOR_DELAY_NORMAL.
     */
    var sensorDelay = 3

    /**
     * Set by attach; while it is null, setup is skipped but needInit is still cleared.
     */
    var context: Context? = null

    private var tag = "HLMDeviceSensorManager"

    private var sensorManager: SensorManager? = null

    private var accelerometer: Sensor? = null

    private var gyroscope: Sensor? = null

    private var gravitySensor: Sensor? = null

    private var magneticSensor: Sensor? = null

    private var pressureSensor: Sensor? = null

    /**
     * Its two lists point at the queue item lists after a location fix; drainFeatures nulls both
     * lists after serializing.
     */
    private var userFeature: HLLocationUserFeature = HLLocationUserFeature()

    private var locationQueue: FixedSizeQueue<LocationFeature> =
            FixedSizeQueue(locationMaxSize)

    /**
     * Starts with capacity 5; initQueues replaces it with a queue of sensorMaxSize.
     */
    private var sensorQueue: FixedSizeQueue<HLDeviceSensor> =
        FixedSizeQueue(5)


    /**
     * Bundle built on the latest location fix, returned by peekFeatures.
     */
    var deviceSensor: HLDeviceSensor = HLDeviceSensor()

    private var lastLocation: LocationFeature = LocationFeature()

    /**
     * Latest reading per sensor type, replaced on each event and timestamped on each location fix;
     * each is null until its first event.
     */
    private var altitudeModel: DeviceSensorHeightModel? = null

    private var accelerationModel: DeviceSensorModel? = null

    private var gravityModel: DeviceSensorModel? = null

    private var rotationModel: DeviceSensorModel? = null

    private var magneticModel: DeviceSensorModel? = null

    /**
     * Copies of the last raw accelerometer and magnetic arrays, cloned because the framework may
     * reuse an event's values array; heading is computed only once both are non-null.
     */
    var accelerometerValues: FloatArray? = null

    var magneticValues: FloatArray? = null

    var rotationMatrix = FloatArray(9)

    var inclinationMatrix = FloatArray(9)

    /**
     * Compass azimuth in degrees as text, from 0 up to 360; it stays "-1" until both accelerometer
     * and magnetic readings have arrived.
     */
    var heading = "-1"

    /**
     * Last accuracy reported for any sensor, copied onto every model regardless of its sensor
     * type.
     */
    var accuracy = "-1"

    var orientation = FloatArray(3)

    /**
     * offer and poll return the queue itself, so a full queue can be rotated as poll().offer(x).
     */
    interface Queue2<E> {
        fun offer(e: E): FixedSizeQueue<E>
        fun poll(): FixedSizeQueue<E>
        fun peek(): E?
        fun size(): Int
        fun isEmpty2(): Boolean
        fun isFull(): Boolean
        fun clear()
    }

    // Bounded FIFO queue; offers are ignored once the limit is reached.
    class FixedSizeQueue<E>(initialCapacity: Int) : Queue2<E> {
        /**
         * Offers minus polls, reset by clear; size() reports this count rather than items.size.
         */
        @Transient
        private var count = 0

        @Transient
        val initialCapacity = initialCapacity

        /**
         * Fixed at the constructor capacity; offer and isFull compare items.size with it.
         */
        @Transient
        private var limit = initialCapacity

        val items = CopyOnWriteArrayList<E>()

        /**
         * Drops the element when the queue is full, so callers poll first to keep the newest: with
         * limit 3 and items [a,b,c], offer(d) leaves [a,b,c].
         */
        override fun offer(e: E): FixedSizeQueue<E> {
            if (limit == items.size) {
                return this
            }
            count++
            items.add(e)
            return this
        }

        /**
         * Removes and discards the oldest element; on an empty queue it changes nothing.
         */
        override fun poll(): FixedSizeQueue<E> {
            if (count == 0 || items.isEmpty()) {
                return this
            }
            count--
            items.removeFirst()
            return this
        }

        override fun peek(): E? {
            return if (isEmpty2()) null else items.first()
        }

        override fun size(): Int {
            return count
        }

        override fun isEmpty2(): Boolean {
            return items.isEmpty()
        }

        fun peekLast(): E? {
            return if (isEmpty2()) null else items.last()
        }


        /**
         * Renders as "Queue：front [a,b] tail", deleting the trailing comma; an empty queue gives
         * "front [] tail".
         */
        override fun toString(): String {
            val result = StringBuilder()
            result.append("Queue：")
            result.append("front [")
            if (!items.isEmpty()) {
                for (i in items) {
                    result.append(i).append(",")
                }
                result.deleteCharAt(result.length - 1)
            }
            result.append("] tail")
            return result.toString()
        }

        fun capacity(): Int {
            return initialCapacity
        }

        override fun isFull(): Boolean {
            return items.size == limit
        }

        override fun clear() {
            items.clear()
            count = 0
        }

    }

    /**
     * Rebuilds both queues from the current size settings and discards anything queued; it runs
     * after loadAbTestConfig so the configured sizes apply.
     */
    private fun initQueues() {
        locationQueue = FixedSizeQueue(locationMaxSize)
        sensorQueue = FixedSizeQueue(sensorMaxSize)
    }

    /**
     * Looks up the default sensor of each of the five types and registers this object for all of
     * them at sensorDelay; getDefaultSensor returns null when the device lacks that sensor.
     */
    private fun registerSensors(context: Context) {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        gyroscope = sensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        gravitySensor = sensorManager?.getDefaultSensor(Sensor.TYPE_GRAVITY)
        magneticSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        pressureSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_PRESSURE)
        sensorManager?.registerListener(this, accelerometer, sensorDelay)
        sensorManager?.registerListener(this, gyroscope, sensorDelay)
        sensorManager?.registerListener(this, gravitySensor, sensorDelay)
        sensorManager?.registerListener(this, magneticSensor, sensorDelay)
        sensorManager?.registerListener(this, pressureSensor, sensorDelay)
    }

    /**
     * Reads cached test parameters only when the returned experiment id matches and args exist.
     * isOpen must equal "1" to stay enabled, so a missing key disables, and each numeric key
     * present replaces its setting. A non-numeric value throws, which disables the feature and
     * logs the message; the resulting enabled flag is returned.
     */
    private fun loadAbTestConfig(context: Context): Boolean {
        try {
            val abTestResult = AbTestManager.getInstance().getABTestCacheResult(context, "202206081514284001", "202206081514382881")
            if (abTestResult != null) {
                if (TextUtils.equals(abTestResult.experimentId, "202204201513090995")) {
                    if (abTestResult.versionArgs != null) {
                        val extras = abTestResult.versionArgs
                        enabled = extras!!["isOpen"] == "1"
                        extras["locSizeMax"]?.let { locationMaxSize = it.toInt() }
                        extras["sensorMax"]?.let { sensorMaxSize = it.toInt() }
                        extras["delayMillis"]?.let { delayMillis = it.toLong() }
                        extras["accelerometerUpdateInterval"]?.let {
                            sensorDelay = it.toInt()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            enabled = false
            Logger2.log(tag, "getAB Eception :" + e.localizedMessage)
        }
        return enabled
    }


    override fun attach(context: Context) {
        this.context = context
    }

    /**
     * Does nothing while disabled. Otherwise it builds a location record and a sensor bundle that
     * share one millisecond timestamp string, pushes each into its queue and points userFeature's
     * lists at the queue item lists.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation) {
        if (!enabled) {
            return
        }
        val t = System.currentTimeMillis().toString()
        userFeature?.let {
            val locationFeature = LocationFeature()
            locationFeature.acc = aMapLocation.accuracy.toString()
            locationFeature.altitude = aMapLocation.altitude.toString()
            locationFeature.speed = aMapLocation.speed
            locationFeature.description = aMapLocation.description
            locationFeature.t = t
            locationFeature.bearing = aMapLocation.bearing.toString()
            locationFeature.gpsAcc = aMapLocation.gpsAccuracyStatus
            locationFeature.lat = aMapLocation.latitude
            locationFeature.lon = aMapLocation.longitude
            // Heading is whatever the sensor callbacks computed last, so it may come from a
            // reading older than this fix.
            locationFeature.heading = heading
            locationFeature.conScenario = aMapLocation.conScenario
            locationFeature.coordType = aMapLocation.coordType
            lastLocation = locationFeature
            // When the queue is full, the oldest entry is dropped before appending; with
            // locationMaxSize 5 the sixth fix evicts the first and the five newest remain.
            if (locationQueue.isFull()) {
                locationQueue.poll().offer(lastLocation)
            } else {
                locationQueue.offer(lastLocation)
            }
        }
        userFeature.locFeature = locationQueue.items


        // Each latest model present gets this fix's timestamp, and sensor types with no event yet
        // stay unset in the bundle.
        val thisSensor = HLDeviceSensor()
        rotationModel?.let {
            it.t = t
            thisSensor.rotation = it
        }
        accelerationModel?.let {
            it.t = t
            thisSensor.acceleration = it
        }
        gravityModel?.let {
            it.t = t
            thisSensor.gravity = it
        }
        magneticModel?.let {
            it.t = t
            thisSensor.magentic = it
        }

        altitudeModel?.let {
            it.t = t
            thisSensor.rAltitude = it
        }

        // The same rotation keeps the newest sensorMaxSize bundles, 3 by default.
        if (sensorQueue.isFull()) {
            sensorQueue.poll().offer(thisSensor)
        } else {
            sensorQueue.offer(thisSensor)
        }

        userFeature.deviceSensor = sensorQueue.items
        deviceSensor = thisSensor

    }

    /**
     * Runs the deferred setup on first use, then serializes a copy of userFeature with Gson.
     * Nulling the two lists afterwards does not empty the queues: the next location fix reattaches
     * them, so the next drain repeats entries still queued. A serialization failure yields an
     * empty string.
     */
    override fun drainFeatures(): String {
        if (needInit) {
            needInit = false
            if (enabled) {
                context?.let {
                    loadAbTestConfig(it)
                    initQueues()
                    registerSensors(it)
                }
            }
        }
        if (userFeature == null) {
            return ""
        }

        return try {
            val featureBean = GsonUtils.toJson(userFeature.copy())
            userFeature?.deviceSensor = null
            userFeature?.locFeature = null
            featureBean
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Runs the same deferred setup, then returns a fresh feature holding only the latest sensor
     * bundle and location record. userFeature is left untouched, so repeated calls return the same
     * data until the next fix.
     */
    override fun peekFeatures(): String {
        if (needInit) {
            needInit = false
            if (enabled) {
                context?.let {
                    loadAbTestConfig(it)
                    initQueues()
                    registerSensors(it)
                }
            }
        }
        if (userFeature == null) {
            return ""
        }
        val hl = HLLocationUserFeature()
        hl.deviceSensor = CopyOnWriteArrayList<HLDeviceSensor>().apply {
            add(deviceSensor)
        }
        hl.locFeature = CopyOnWriteArrayList<LocationFeature>().apply {
            add(lastLocation)
        }
        return GsonUtils.toJson(hl)
    }

    /**
     * Unregisters this listener from every sensor and sets needInit, so the next drain or peek
     * reloads the config and registers again; queued data and the latest models are kept.
     */
    override fun stop() {
        sensorManager?.unregisterListener(this)
        accelerometer = null
        gyroscope = null
        gravitySensor = null
        magneticSensor = null
        needInit = true
    }

    /**
     * Accelerometer, gyroscope, gravity and magnetic events become an x/y/z model stored as the
     * latest for that type, and pressure events become an altitude model.
     */
    override fun onSensorChanged(event: SensorEvent) {
        val data = event.values
        when (event.sensor?.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                val deviceSensorModel = DeviceSensorModel()
                deviceSensorModel.x = data[0].toString()
                deviceSensorModel.y = data[1].toString()
                deviceSensorModel.z = data[2].toString()
                deviceSensorModel.t = System.currentTimeMillis().toString()
                deviceSensorModel.acc = accuracy
                accelerationModel = deviceSensorModel

                accelerometerValues = data.clone()
                // Both accelerometer and magnetic events recompute the heading from the most
                // recent array of each.
                if (accelerometerValues != null && magneticValues != null) {
                    SensorManager.getRotationMatrix(
                        rotationMatrix,
                        inclinationMatrix,
                        accelerometerValues,
                        magneticValues
                    )

                    SensorManager.getOrientation(rotationMatrix, orientation)
                    // Azimuth normalized to 0..360 degrees
                    val azimuthInDegrees = Math.toDegrees(orientation[0].toDouble())
                    // getOrientation gives the azimuth in radians within -π..π; negative degrees
                    // wrap, so -90 becomes 270.
                    heading = (if (azimuthInDegrees < 0) 360 - abs(azimuthInDegrees) else azimuthInDegrees).toString()
                }
            }
            Sensor.TYPE_GYROSCOPE -> {
                val deviceSensorModel = DeviceSensorModel()
                deviceSensorModel.x = data[0].toString()
                deviceSensorModel.y = data[1].toString()
                deviceSensorModel.z = data[2].toString()
                deviceSensorModel.t = System.currentTimeMillis().toString()
                deviceSensorModel.acc = accuracy
                rotationModel = deviceSensorModel
            }
            Sensor.TYPE_GRAVITY -> {
                val deviceSensorModel = DeviceSensorModel()
                deviceSensorModel.x = data[0].toString()
                deviceSensorModel.y = data[1].toString()
                deviceSensorModel.z = data[2].toString()
                deviceSensorModel.t = System.currentTimeMillis().toString()
                deviceSensorModel.acc = accuracy
                gravityModel = deviceSensorModel
            }
            Sensor.TYPE_MAGNETIC_FIELD -> {
                magneticValues = data.clone()

                val deviceSensorModel = DeviceSensorModel()
                deviceSensorModel.x = data[0].toString()
                deviceSensorModel.y = data[1].toString()
                deviceSensorModel.z = data[2].toString()
                deviceSensorModel.t = System.currentTimeMillis().toString()
                deviceSensorModel.acc = accuracy
                magneticModel = deviceSensorModel

                // Mirrors the accelerometer branch, so whichever of the two arrives second first
                // produces a heading.
                if (accelerometerValues != null && magneticValues != null) {
                    SensorManager.getRotationMatrix(
                        rotationMatrix,
                        inclinationMatrix,
                        accelerometerValues,
                        magneticValues
                    )

                    SensorManager.getOrientation(rotationMatrix, orientation)
                    // Azimuth normalized to 0..360 degrees
                    val azimuthInDegrees = Math.toDegrees(orientation[0].toDouble())
                    heading = (if (azimuthInDegrees < 0) 360 - abs(azimuthInDegrees) else azimuthInDegrees).toString()

                }

            }
            Sensor.TYPE_PRESSURE -> {
                // Any format or parse failure is swallowed, which leaves the previous altitude
                // model in place.
                try {
                    val deviceSensorHeightModel = DeviceSensorHeightModel()
                    val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
                    df.roundingMode
                    // Pressure is rounded to two decimals before the formula below: 1013.25 gives
                    // 0, and 1000.00 gives 44330000 × (1 − 0.98692^0.000190295), about 111.
                    val pressure = df.format(data[0])
                    // Barometric altitude from pressure relative to 1013.25 hPa
                    deviceSensorHeightModel.v = (44330000 *
                            (1 - (pressure.toDouble() / 1013.25).pow(0.00019029495718363463))).toString()
                    deviceSensorHeightModel.t = System.currentTimeMillis().toString()
                    deviceSensorHeightModel.acc = accuracy
                    altitudeModel = deviceSensorHeightModel
                } catch (e: Exception) {
                }
            }

        }
    }

    /**
     * Overwrites the single shared accuracy string whichever sensor changed, and later models of
     * every type carry it.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        this.accuracy = accuracy.toString()
    }
}
