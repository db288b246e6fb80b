/*
 * Turns the rotation-vector sensor into a compass heading. onStart, onStop and onDisplayChanged
 * all go through updateListening, which registers or unregisters the sensor only when the wanted
 * state differs from the current one. Each sensor event becomes a rotation matrix, then an
 * orientation whose first angle is the azimuth in radians, which is turned into 0-360 degrees and
 * notified only when it changes.
 */
package com.samsung.android.watch.watchface.data;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The compass heading from the rotation-vector sensor: the azimuth of the watch's 12 o'clock
 * direction, 0-360 degrees clockwise from north. The sensor runs only while started and the face
 * is visible and not ambient.
 */
public class SensorSource extends DataSource implements SensorEventListener {
    private final SensorManager sensorManager;
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];
    /**
     * Starts as visible, so a start before any display report turns the sensor on.
     */
    private boolean visible = true;
    private boolean ambient;
    /**
     * True only after registration succeeded; after a failure the next call that wants the sensor
     * tries again.
     */
    private boolean listening;
    /**
     * Keeps the last heading after the sensor stops; 0 before any event.
     */
    private float azimuth;

    SensorSource(Context context) {
        super(context);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onStart() {
        updateListening();
    }

    @Override
    protected void onStop() {
        updateListening();
    }

    @Override
    protected void onDisplayChanged(boolean visible, boolean ambient) {
        this.visible = visible;
        this.ambient = ambient;
        updateListening();
    }

    private void updateListening() {
        final boolean listen = isStarted() && visible && !ambient;
        // Without this check a repeated display report would register the listener a second time.
        if (listen == listening) {
            return;
        }
        if (listen) {
            // A watch without the sensor gives no heading.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            listening = sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        } else {
            sensorManager.unregisterListener(this);
            listening = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        float degrees = (float) Math.toDegrees(orientation[0]);
        // The azimuth comes as -180 to 180 degrees; -90 (west) becomes 270.
        if (degrees < 0) {
            degrees += 360f;
        }
        // Exact comparison, so any small change in the reading is notified.
        if (degrees != azimuth) {
            azimuth = degrees;
            notifyChange(DataKey.SENSOR_VECTOR_AZIMUTH_DEGREE, azimuth);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected String describe() {
        return "listening=" + listening + " azimuth=" + azimuth;
    }
}
