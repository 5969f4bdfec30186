package com.belrorel.souge.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.baidu.location.Address;
import com.baidu.location.LocationClient;

import java.nio.ByteBuffer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * A device stand-in for the host: the handset itself. A maker's Build values (a vivo handset on Android 15, as its
 * system reports them), the light sensor and the back and front cameras that phones have, a media player that plays
 * any sound or video file, China Standard Time, as the app's users have it, its one clock, set to the date, and its place:
 * where it is and what Baidu's location server calls that point, which the location stand-in reports.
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

    /** Sets the phone's Build values, light sensor, cameras, place, media player, time zone and native graphics up. */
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
        addPlace();
        addMediaPlayer();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(ZONE));
        android.icu.util.TimeZone.setDefault(android.icu.util.TimeZone.getTimeZone(ZONE));
        // the native graphics take their java.nio class references once, here on the main thread, as a phone's
        // runtime does at boot: taken first on an image loader's thread, a failed lookup aborted the whole host
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    /**
     * The phone's media player, which plays any sound or video file that it gets (Robolectric's wants each file's
     * facts): half a minute, ready at once.
     */
    public static void addMediaPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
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

    /**
     * The phone's place by default: by the Tiananmen in Beijing (in bd09ll, the coordinates that the app asks Baidu
     * for), with the names that Baidu's location server gives that point.
     */
    public static void addPlace() {
        setPlace(39.915119, 116.403963, "北京市", "北京市", "东城区", "东长安街", "中国北京市东城区东长安街");
    }

    /** Moves the phone: "LAT,LNG PROVINCE CITY DISTRICT STREET ADDRESS" (the address text may hold spaces). */
    public static void setPlace(String place) {
        String[] parts = place.trim().split("\\s+", 6);
        String[] point = parts[0].split(",");
        if (parts.length < 6 || point.length != 2) {
            throw new IllegalArgumentException("place LAT,LNG PROVINCE CITY DISTRICT STREET ADDRESS");
        }
        setPlace(Double.parseDouble(point[0]), Double.parseDouble(point[1]), parts[1], parts[2], parts[3], parts[4], parts[5]);
    }

    /** Where the phone is, handed to the location stand-in as the device and Baidu's server would report it. */
    public static void setPlace(double latitude, double longitude, String province, String city, String district,
                                String street, String address) {
        LocationClient.setPlace(latitude, longitude, new Address.Builder().country("中国").province(province).city(city)
                .district(district).street(street).address(address).build());
    }
}
