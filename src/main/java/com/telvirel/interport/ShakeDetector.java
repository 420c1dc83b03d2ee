package com.telvirel.interport;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer and tells its listener when the phone is shaken: a change of
 * acceleration between two readings above SHAKE_THRESHOLD, at most once per SHAKE_INTERVAL.
 * It stops listening when the listener is unregistered.
 */
public class ShakeDetector implements SensorEventListener {
    // 两次读数间加速度变化的阈值 (m/s²)
    private static final float SHAKE_THRESHOLD = 15f;
    // 两次摇一摇之间的最短间隔 (ms)
    private static final long SHAKE_INTERVAL = 1000;

    private final SensorManager mSensorManager;
    private OnShakeListener mListener;
    private boolean mHasLast;
    private float mLastX, mLastY, mLastZ;
    // so that the first shake is always reported
    private long mLastShakeTime = -SHAKE_INTERVAL;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeDetector(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void registerOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    public void unregisterOnShakeListener(OnShakeListener listener) {
        mListener = null;
        mSensorManager.unregisterListener(this);
    }

    public void start() {
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (mHasLast) {
            float dx = x - mLastX;
            float dy = y - mLastY;
            float dz = z - mLastZ;
            double delta = Math.sqrt(dx * dx + dy * dy + dz * dz);
            long now = SystemClock.elapsedRealtime();
            if (delta > SHAKE_THRESHOLD && now - mLastShakeTime >= SHAKE_INTERVAL) {
                mLastShakeTime = now;
                mListener.onShake();
            }
        }
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        mHasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
