/*
 * Checks how DeviceId derives its UUID. It uses a name-based UUID from ANDROID_ID's UTF-8 bytes,
 * the telephony device id when ANDROID_ID is rejected, and a random UUID when none is set. The "is
 * kept" tests clear the static field and still get the first UUID back, so the value outlives that
 * field.
 */
package com.obnerel.comm.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the cached UUID so each test derives it again.
        DeviceId.deviceUuid = null;
    }

    private void setAndroidId(String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void uuidComesFromAndroidIdAndIsKept() throws Exception {
        setAndroidId("a1b2");
        UUID uuid = new DeviceId(app).getDeviceUuid();
        assertEquals(UUID.nameUUIDFromBytes("a1b2".getBytes("utf8")), uuid);
        DeviceId.deviceUuid = null;
        setAndroidId("other");
        assertEquals(uuid, new DeviceId(app).getDeviceUuid());
    }

    @Test
    public void knownBadAndroidIdFallsBackToTheDeviceId() throws Exception {
        setAndroidId("9774d56d682e549c");
        // Reading the device id needs READ_PHONE_STATE, so the permission is granted before the
        // fallback is tried.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Shadows.shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("imei1");
        assertEquals(UUID.nameUUIDFromBytes("imei1".getBytes("utf8")), new DeviceId(app).getDeviceUuid());
    }

    @Test
    public void missingAndroidIdGivesARandomUuidThatIsKept() {
        // With no ANDROID_ID the UUID is random, so only its repeat is asserted.
        setAndroidId(null);
        UUID uuid = new DeviceId(app).getDeviceUuid();
        assertNotNull(uuid);
        DeviceId.deviceUuid = null;
        assertEquals(uuid, new DeviceId(app).getDeviceUuid());
    }
}
