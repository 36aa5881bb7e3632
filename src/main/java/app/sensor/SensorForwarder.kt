package app.sensor

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import io.flutter.plugin.common.EventChannel.EventSink

/**
 * Forwards the first value of each [SensorEvent], truncated to an integer, to an [EventSink].
 */
class SensorForwarder(@JvmField val handler: EventSink) : SensorEventListener {
    /**
     * Only values[0] is read; an event with an empty values array would throw here.
     */
    override fun onSensorChanged(event: SensorEvent) {
        // toInt truncates toward zero, so 2.9 sends 2 and -2.9 sends -2.
        handler.success(event.values[0].toInt())
    }
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
