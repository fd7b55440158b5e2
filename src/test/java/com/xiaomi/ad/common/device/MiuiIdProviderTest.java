/*
 * Checks that getOaid returns the secure ANDROID_ID setting and keeps the first non-null value:
 * null while the setting is unset, then the first value found, then that same value after the
 * setting changes.
 */
package com.xiaomi.ad.common.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiuiIdProviderTest {
    @Test
    public void oaidComesFromTheSystemProviderAndIsKeptOnceFound() {
        Context context = RuntimeEnvironment.getApplication();
        // A null result is not kept, since the later read returns the newly set value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertNull(MiuiIdProvider.getOaid(context));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4086");
        assertEquals("5f3a9c1e7b2d4086", MiuiIdProvider.getOaid(context));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000001");
        assertEquals("5f3a9c1e7b2d4086", MiuiIdProvider.getOaid(context));
    }
}
