package com.dortetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortetix.android.base.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

public class HomeOpenVpnTest extends AppTestBase {

    private MainActivity main;

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Chooses OpenVPN in Settings, returns Home and taps the toggle. Then does the host's part:
     * LaunchVPN runs over the main screen, which pauses and resumes, and binding the engine's
     * service hands its binder.
     */
    private VpnProfile connect() throws Exception {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        waitUntil("server list on Home", () -> App.serverList.size() > 0);
        click(main, R.id.rlMenuSetting);
        click(main, R.id.rbOpenVpn);
        click(main, R.id.ivSettingsBack);
        waitUntil("OpenVPN config", () -> !App.sm.getOpenVpnServerFile().isEmpty());

        click(main, R.id.ivHomeDisConnectServer);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = shadowOf(app).peekNextStartedActivity();
        VpnProfile profile = HomeWireGuardTest.homeOf(main).vpnProfileList.get(0);
        assertEquals(profile.getUUID().toString(), launch.getStringExtra(LaunchVPN.EXTRA_KEY));
        assertEquals("127.0.1.1", profile.mServerName);
        assertEquals("1194", profile.mServerPort);
        assertTrue(profile.mUseUdp);

        OpenVPNService service = Robolectric.setupService(OpenVPNService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class), service.onBind(launch));
        controller.pause();
        launchNext(LaunchVPN.class);
        controller.resume();
        idleFor(0);
        return profile;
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
        Thread.sleep(1100);
        idleFor(1000);
        assertEquals("00:00:01", text(R.id.tvConnectionTime));

        VpnStatus.updateByteCount(1536, 3 * 1024 * 1024);
        assertEquals("1.5 kB", text(R.id.tvDownloadSpeed));
        assertEquals("3.0 MB", text(R.id.tvUploadSpeed));
        assertEquals(View.GONE, main.findViewById(R.id.tvDownloadSpeed2).getVisibility());

        click(main, R.id.ivHomeDisConnectServer);
        waitForToast("Disconnected");
        assertDisconnectedLook();
        assertEquals("00:00:00", text(R.id.tvConnectionTime));
        assertEquals("00", text(R.id.tvDownloadSpeed));
        assertEquals("KBs", text(R.id.tvUploadSpeed2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvUploadSpeed2).getVisibility());
    }

    @Test
    public void authFailedShowsItsToast() throws Exception {
        connect();
        VpnStatus.updateStateString("AUTH_FAILED", "", 0, ConnectionStatus.LEVEL_AUTH_FAILED);
        idleFor(0);
        waitForToast("Wrong Username or Password!");
        assertDisconnectedLook();
    }
}
