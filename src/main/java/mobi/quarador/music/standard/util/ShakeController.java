/*
 * Holds one shared ShakeListener and a history list in static fields, alongside static register,
 * unregister and reset entry points.
 */
package mobi.quarador.music.standard.util;

import android.hardware.SensorEventListener;

import java.util.ArrayList;

public final class ShakeController {

    private static final SensorEventListener shakeListener = new ShakeListener();

    private static ArrayList<Object> history = new ArrayList<Object>();

    public static void register() {
    }

    public static void unregister() {
    }

    public static void reset() {
    }

}
