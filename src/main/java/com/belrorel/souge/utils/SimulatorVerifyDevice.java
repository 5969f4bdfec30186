/*
 * Flags emulators with two checks in order. First, Build fields are matched against known emulator
 * substrings. If none matches, the device must also report a light sensor to count as real. The
 * manufacturer helpers compare Build.MANUFACTURER ignoring case.
 */
package com.belrorel.souge.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.util.Locale;

/**
 * 模拟器检测（比赛直播等操作不允许在模拟器上进行）与厂商判断（选择推送通道）。
 */
public final class SimulatorVerifyDevice {

    /**
     * 模拟器常见的 Build 特征（小写比较）
     */
    private static final String[] EMULATOR_MARKERS = {
            "generic", "unknown", "emulator", "simulator", "sdk_gphone", "google_sdk", "android sdk built for",
            "goldfish", "ranchu", "vbox", "genymotion", "nox", "ttvm", "droid4x"
    };

    private SimulatorVerifyDevice() {
    }

    /**
     * 是模拟器时返回 true：Build 信息带有模拟器特征，或设备没有光线传感器（真机都有）。
     */
    public static boolean verify(Context context) {
        if (hasEmulatorBuild()) {
            return true;
        }
        // Without a context or sensor service the sensor check cannot run, and the method answers
        // true, counting the device as an emulator.
        SensorManager sm = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm == null || sm.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    private static boolean hasEmulatorBuild() {
        // Any one of these fields containing any marker decides it. For example, a MODEL of
        // "Android SDK built for x86" matches "android sdk built for" after lowercasing.
        String[] props = {Build.FINGERPRINT, Build.MODEL, Build.MANUFACTURER, Build.BRAND, Build.DEVICE,
                Build.PRODUCT, Build.HARDWARE, Build.BOARD};
        for (String prop : props) {
            if (prop == null) {
                continue;
            }
            // Locale.ROOT avoids locale-specific case rules, such as the Turkish dotless i, that
            // could stop markers from matching.
            String p = prop.toLowerCase(Locale.ROOT);
            for (String marker : EMULATOR_MARKERS) {
                if (p.contains(marker)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isHuaweiDevice() {
        // equalsIgnoreCase accepts "HUAWEI" or "Huawei" but not a value with any extra text.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomiDevice() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
