/*
 * Logs in through the shared test base, then checks that the session's base URL points at the test
 * server's service path and that LauncherActivity is the next started screen.
 */
package com.norralin.acrelapplication;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {
    @Test
    public void loginStoresSessionAndReturnsToLauncher() {
        LoginActivity activity = login("admin", "123456");
        assertEquals(server.address() + "/SubstationWEBV2/v2", stored("baseUrl"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
    }
}
