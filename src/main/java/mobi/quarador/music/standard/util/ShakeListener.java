/*
 * Accelerometer listener that samples readings at most every 100 ms and tracks strong x readings
 * in two flags: shakeState[0] for x above 8.0, shakeState[1] for x below -8.0. A reading where
 * neither x nor y passes ±8.0 clears both flags, while a strong y reading leaves them as they
 * were.
 */
package mobi.quarador.music.standard.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ShakeListener implements SensorEventListener {

    private float lastX;
    private float lastY;
    private float lastZ;
    private int[] shakeState = {0, 0};
    private long lastUpdateTime = System.currentTimeMillis();


    @Override
    public final void onAccuracyChanged(Sensor s, int i) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];

            /* shake detection */
            long currentTime = System.currentTimeMillis();
            // For the first event, the 100 ms are counted from when the listener was constructed.
            if ((currentTime - lastUpdateTime) > 100) {
                lastUpdateTime = currentTime;
                // roundTo4 keeps four decimals, so 8.00004 rounds to 8.0 and does not count as
                // above 8.0.
                if (roundTo4(x) > 8.0)
                    shakeState[0] = 1;
                else if (roundTo4(x) < -8.0)
                    shakeState[1] = 1;
                else if (roundTo4(y) > 8.0) ;
                else if (roundTo4(y) < -8.0) ;
                else {
                    shakeState[0] = shakeState[1] = 0;
                }
                float change = Math.abs(x + y + z - lastX - lastY - lastZ);
                lastX = x;
                lastY = y;
                lastZ = z;
            }

        }

    }

    private static float roundTo4(float f) {
        float div = (float) Math.pow(10, 4);
        return Math.round(f * div) / div;
    }

}
