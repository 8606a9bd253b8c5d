/*
 * Tests of SplashActivity's start-up. It stores the device language unless one is already set,
 * waits three seconds and then opens LoginActivity, or MainActivity when App.sm says the user is
 * signed in.
 */
package com.dortetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortetix.android.base.App;

import org.junit.Test;

import java.util.Locale;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void storesTheDeviceLanguageAndOpensLoginAfterThreeSeconds() {
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(Locale.getDefault().getLanguage(), App.sm.getLanguage());

        // Splitting the wait into 2900 and 100 ms pins the delay: the splash is still open just
        // before 3 s and finishing at 3 s.
        idleFor(2900);
        assertFalse(splash.isFinishing());
        idleFor(100);
        assertTrue(splash.isFinishing());
        launchNext(LoginActivity.class);
    }

    @Test
    public void keepsAChosenLanguageAndOpensMainWhenSignedIn() {
        App.sm.setLanguage("de");
        App.sm.setLogin(true);
        SplashActivity splash = launch(SplashActivity.class);
        idleFor(3000);

        assertEquals("de", App.sm.getLanguage());
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
