package app.core;

import com.obvivik.fast.cleaner.MyApp;

/**
 * The CPU temperature in degrees Celsius, as the device reports it through the battery sensor.
 */
public class CpuTempUtil {

    public static int getCpuTemperature() {
        return BatteryLevel.getInstance(MyApp.getContext()).getTemperature();
    }
}
