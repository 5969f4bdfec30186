/*
 * Checks three helpers that need an Android context on Robolectric's Application: SPUtils
 * preference files, SensitiveWordsUtil masking and SimulatorVerifyDevice.verify. setUp hands the
 * application to Utils.init before each test, ahead of every call below. The emulator tests change
 * build values through ShadowBuild and add a sensor through the shadow SensorManager, then watch
 * how verify's answer changes.
 */
package com.belrorel.souge.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Rules that need Android: stored preferences, the sensitive-word filter and the emulator check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidRulesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
    }

    @Test
    public void spUtilsKeepsValuesAcrossInstancesOfTheSameFile() {
        // Each put goes through a new SPUtils for the same name, so the values read back must come
        // from the stored file and not from one object's state.
        new SPUtils("sougetianxia").put("first_boot", 7);
        new SPUtils("sougetianxia").put("user_key", "k1");
        SPUtils again = new SPUtils("sougetianxia");
        // getInt takes an explicit default here; getString and getLong rely on their own defaults.
        assertEquals(7, again.getInt("first_boot", 0));
        assertEquals("k1", again.getString("user_key"));
        // Unsaved keys give the documented defaults; another file does not see these values.
        assertEquals(-1L, again.getLong("show_ad_date"));
        assertEquals(0, new SPUtils("other").getInt("first_boot", 0));
    }

    @Test
    public void sensitiveWordsBecomeOneAsteriskPerCharacter() throws Exception {
        // Each sensitive word becomes as many asterisks as it has characters while the text around
        // it, punctuation included, stays: a four-character word gives four asterisks and a
        // two-character word gives two.
        assertEquals("出售种鸽，不****，不**", SensitiveWordsUtil.sensitiveWordsReplaceOneAsterisk("出售种鸽，不代开发票，不赌博", app));
        // A text made only of sensitive words comes out as asterisks only, one per character.
        assertEquals("****", SensitiveWordsUtil.sensitiveWordsReplaceOneAsterisk("刷单传销", app));
        // Text without any listed word comes back unchanged.
        assertEquals("今天放飞顺利", SensitiveWordsUtil.sensitiveWordsReplaceOneAsterisk("今天放飞顺利", app));
    }

    @Test
    public void emulatorCheckRefusesRobolectricDevice() {
        // Robolectric's simulated device (generic build values, no light sensor) counts as an
        // emulator: the race lists refuse it with "您当前使用模拟器，该操作不被允许！".
        assertTrue(SimulatorVerifyDevice.verify(app));
    }

    /**
     * With every build value set to a real phone's, verify still answers true until a light sensor
     * exists, and false after that, so both the build values and the sensor list take part in the
     * decision.
     */
    @Test
    public void phoneBuildWithLightSensorPassesButNotWithoutTheSensor() {
        ShadowBuild.setFingerprint("Xiaomi/cepheus/cepheus:11/RKQ1.200826.002/V12.5.1.0:user/release-keys");
        ShadowBuild.setModel("MI 9");
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setDevice("cepheus");
        ShadowBuild.setProduct("cepheus");
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setBoard("msmnile");
        assertTrue(SimulatorVerifyDevice.verify(app));

        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registering a light sensor on Robolectric's SensorManager is the only change between the
        // two verify calls.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        assertFalse(SimulatorVerifyDevice.verify(app));
        // The vendor-device check answers true for the build values set above.
        assertTrue(SimulatorVerifyDevice.isXiaomiDevice());
    }
}
