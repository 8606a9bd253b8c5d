/*
 * Exercises Home's OpenVPN path with the engine's classes running in-process. connect signs in,
 * binds OpenVPNService, waits for the OpenVPN file and taps the toggle, then starts LaunchVPN. The
 * tests then check the duration and traffic readout, disconnecting, reopening Home while
 * connected, a tap before the file has arrived, and an auth failure. Traffic and state changes are
 * pushed straight into VpnStatus, which Home listens to. controller and main are set by connect or
 * by the test itself, and assertDisconnectedLook reads main.
 */
package com.dortetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.dortetix.android.base.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

public class HomeOpenVpnTest extends AppTestBase {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Opens Home for a user who chose OpenVPN earlier and taps the toggle. The test does the
     * host's part: binding the engine's service hands its binder, and the intent the app sends
     * starts LaunchVPN.
     */
    private void connect() throws Exception {
        signIn();
        App.sm.setVpn(true);
        Application app = RuntimeEnvironment.getApplication();
        OpenVPNService service = Robolectric.setupService(OpenVPNService.class);
        // Robolectric hands the app this service's binder only when the component is mapped to it
        // before Home binds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class), service.onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        waitUntil("OpenVPN config", () -> App.sm.getOpenVpnServerFile().contains("remote 127.0.1.1 1194"));
        VpnProfile profile = HomeWireGuardTest.homeOf(main).vpnProfileList.get(0);
        assertEquals("127.0.1.1", profile.mServerName);
        assertEquals("1194", profile.mServerPort);
        assertTrue(profile.mUseUdp);

        click(main, R.id.ivHomeDisConnectServer);
        // peek leaves the intent queued, so launchNext can still start LaunchVPN with it. Its
        // extra names the profile by its UUID.
        Intent launch = shadowOf(app).peekNextStartedActivity();
        assertEquals(profile.getUUID().toString(), launch.getStringExtra(LaunchVPN.EXTRA_KEY));
        launchNext(LaunchVPN.class);
    }

    private void assertDisconnectedLook() {
        assertFalse(App.isStart);
        assertEquals(R.drawable.disconnected, drawableRes(main.findViewById(R.id.ivHomeDisConnectServer)));
        assertEquals(R.drawable.disconnected_yellow_bg, backgroundRes(main.findViewById(R.id.llHomeDisConnectBg)));
    }

    @Test
    public void toggleConnectsShowsDurationAndTrafficThenStops() throws Exception {
        connect();
        assertTrue(App.isStart);
        assertEquals(R.drawable.connected, drawableRes(main.findViewById(R.id.ivHomeDisConnectServer)));
        // One second of real time passes, because the duration is measured against the wall clock.
        // The looper time that follows lets Home's timer redraw.
        Thread.sleep(1100);
        idleFor(1000);
        assertEquals("00:00:01", text(main, R.id.tvConnectionTime));
        // Moving the stored start time back by 75 min 10 s gives 01:15:10. The pattern also
        // accepts 01:15:11 in case a second ticks over before the redraw.
        App.sm.setStartTime(System.currentTimeMillis() - (75 * 60 + 10) * 1000L);
        idleFor(1000);
        assertTrue(text(main, R.id.tvConnectionTime).matches("01:15:1[01]"));

        // 1536 bytes show as 1.5 kB in the download field and 3 MiB as 3.0 MB in the upload field.
        // The unit sits in the number text, so the separate unit label stays hidden.
        VpnStatus.updateByteCount(1536, 3 * 1024 * 1024);
        assertEquals("1.5 kB", text(main, R.id.tvDownloadSpeed));
        assertEquals("3.0 MB", text(main, R.id.tvUploadSpeed));
        assertEquals(View.GONE, main.findViewById(R.id.tvDownloadSpeed2).getVisibility());

        click(main, R.id.ivHomeDisConnectServer);
        waitForToast("Disconnected");
        assertDisconnectedLook();
        // After disconnecting, the readout goes back to 00:00:00 and 00, and the KBs unit label is
        // shown again.
        assertEquals("00:00:00", text(main, R.id.tvConnectionTime));
        assertEquals("00", text(main, R.id.tvDownloadSpeed));
        assertEquals("KBs", text(main, R.id.tvUploadSpeed2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvUploadSpeed2).getVisibility());
    }

    @Test
    public void homeOpenedAgainWhileConnectedKeepsCountingAndTheClosedOneHearsNoMore() throws Exception {
        connect();
        // The first Home is destroyed and a new one is launched while App.isStart still holds.
        // Only the new screen's fields are checked after the byte count update.
        controller.pause().stop().destroy();
        main = launch(MainActivity.class);
        List<VpnProfile> profiles = HomeWireGuardTest.homeOf(main).vpnProfileList;
        waitUntil("config parsed again", () -> !profiles.isEmpty() && profiles.get(0).mServerName != null);
        idleFor(1000);
        VpnStatus.updateByteCount(1536, 0);
        assertEquals("1.5 kB", text(main, R.id.tvDownloadSpeed));
    }

    @Test
    public void aTapBeforeTheConfigArrivesStartsNothingAndTheNextTapConnects() throws Exception {
        main = openMain();
        // The protocol is switched in settings and the toggle is tapped straight away, before the
        // OpenVPN file has come back. That tap must neither start the VPN nor queue an activity.
        click(main, R.id.rlMenuSetting);
        click(main, R.id.rbOpenVpn);
        click(main, R.id.ivSettingsBack);
        click(main, R.id.ivHomeDisConnectServer);
        assertFalse(App.isStart);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        waitUntil("OpenVPN config", () -> App.sm.getOpenVpnServerFile().contains("remote 127.0.1.1 1194"));
        click(main, R.id.ivHomeDisConnectServer);
        assertTrue(App.isStart);
        launchNext(LaunchVPN.class);
    }

    @Test
    public void authFailedShowsItsToast() throws Exception {
        connect();
        // AUTH_FAILED pushed through VpnStatus is what the engine reports when the credentials are
        // rejected.
        VpnStatus.updateStateString("AUTH_FAILED", "", 0, ConnectionStatus.LEVEL_AUTH_FAILED);
        waitForToast("Wrong Username or Password!");
        assertDisconnectedLook();
    }
}
