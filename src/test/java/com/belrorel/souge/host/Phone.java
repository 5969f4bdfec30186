package com.belrorel.souge.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * A device stand-in for the host: the handset itself. A maker's Build values (a vivo handset on Android 15, as its
 * system reports them), the light sensor and the back and front cameras that phones have, a media player that plays
 * any sound file, China Standard Time, as the app's users have it, and its one clock, set to the date.
 */
public final class Phone {

    private static final String ZONE = "Asia/Shanghai";

    private Phone() {
    }

    /**
     * Sets the phone's clock to the computer's date, or to notBefore if that is later (the time that the app last
     * ran to: a phone's clock runs on while the app is closed). The app's time starts there: what it reads of the
     * date (System.currentTimeMillis in its instrumented classes), SystemClock and its timers all follow the one
     * clock (Robolectric's would start in 1970).
     */
    public static void setClock(long notBefore) {
        SystemClock.setCurrentTimeMillis(Math.max(System.currentTimeMillis(), notBefore));
    }

    /** Sets the phone's Build values, light sensor, cameras, media player, time zone and native graphics up. */
    public static void setUp() {
        ShadowBuild.setManufacturer("vivo");
        ShadowBuild.setBrand("vivo");
        ShadowBuild.setModel("V2309A");
        ShadowBuild.setProduct("PD2309");
        ShadowBuild.setDevice("PD2309");
        ShadowBuild.setBoard("kalama");
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setFingerprint("vivo/PD2309/PD2309:15/AP3A.240905.015.A2/compiler241025172030:user/release-keys");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        addCameras();
        // a phone's player plays any sound file (Robolectric's wants each file's facts): half a minute, ready at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(ZONE));
        android.icu.util.TimeZone.setDefault(android.icu.util.TimeZone.getTimeZone(ZONE));
        // the native graphics take their java.nio class references once, here on the main thread, as a phone's
        // runtime does at boot: taken first on an image loader's thread, a failed lookup aborted the whole host
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    /** The phone's two cameras: the back one (id 0) and the front one (id 1). */
    public static void addCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }
}
