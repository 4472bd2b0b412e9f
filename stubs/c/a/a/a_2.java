// Stand-in for the bot-sensor SDK class c.a.a.a_2 (not served by any registry): RequestManager
// starts it with the application and sends its sensor string as "X-acf-sensor-data".
package c.a.a;

import android.app.Application;

/**
 * Sensor data collector: this stand-in collects nothing, so the sensor string is empty.
 */
public final class a_2 {

    private a_2() { }

    public static void b(Application application) {
    }

    public static String a() {
        return "";
    }
}
