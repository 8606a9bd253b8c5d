/*
 * Exercises Home's WireGuard path against a shadowed Go backend. It covers the server list and
 * configs built on load, bringing the tunnel up and down with the account's keys, and the VPN
 * permission prompt. It also covers pausing Home, switching server while connected, and a broken
 * stored file. tunnelConfig and tunnelState read the backend and tunnel held by
 * PersistentConnectionProperties, which AppTestBase clears after each test. homeOf is also used by
 * the OpenVPN tests to reach Home's profile list.
 */
package com.dortetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetix.android.base.App;
import com.dortetix.android.fragment.HomeFragment;
import com.dortetix.android.wireguard.PersistentConnectionProperties;
import com.dortetix.stubs.tunnel.ShadowGoBackend;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;
import com.wireguard.config.InetNetwork;
import com.wireguard.config.Peer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;

public class HomeWireGuardTest extends AppTestBase {

    private static Config tunnelConfig() {
        // Shadow.extract reaches the ShadowGoBackend behind the backend, so the config handed to
        // the tunnel can be read. It is null when no tunnel was brought up, as the permission and
        // malformed-file tests expect.
        ShadowGoBackend device = Shadow.extract(PersistentConnectionProperties.getInstance().getBackend());
        return device.getConfig(PersistentConnectionProperties.getInstance().getTunnel());
    }

    private static Tunnel.State tunnelState() throws Exception {
        return PersistentConnectionProperties.getInstance().getBackend()
                .getState(PersistentConnectionProperties.getInstance().getTunnel());
    }

    /**
     * Scans the attached fragments rather than relying on a pager position, and fails the test
     * when no HomeFragment is attached.
     */
    static HomeFragment homeOf(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return (HomeFragment) fragment;
            }
        }
        throw new AssertionError("no Home page");
    }

    /** The connect path shows its look after the tunnel's state has changed and its timers are set. */
    private static void waitForLook(MainActivity main, int drawable) throws InterruptedException {
        waitUntil("toggle look", () -> drawableRes(main.findViewById(R.id.ivHomeDisConnectServer)) == drawable);
    }

    @Test
    public void homeShowsTheSelectedServerAndBuildsItsConfigs() throws Exception {
        MainActivity main = openMain();
        waitUntil("flag shown", () -> ((ImageView) main.findViewById(R.id.ivHomeFlag)).getDrawable() != null);

        // The stub server lists five servers with Frankfurt first. Position 0 is the default
        // selection, so Frankfurt's city, ip and name are stored.
        assertEquals(5, App.serverList.size());
        assertEquals("Frankfurt", text(main, R.id.tvHomeServerNm));
        assertEquals("Frankfurt", App.sm.getCity());
        assertEquals("127.0.1.1", App.sm.getIp());
        assertEquals("de-fra-01", App.sm.getName());
        List<VpnProfile> profiles = homeOf(main).vpnProfileList;
        assertEquals(5, profiles.size());
        // Each profile mirrors its server's ip and is the very object ProfileManager returns for
        // its UUID.
        for (int i = 0; i < 5; i++) {
            assertEquals(App.serverList.get(i).getIp(), profiles.get(i).mIp);
            assertSame(profiles.get(i), ProfileManager.get(main, profiles.get(i).getUUID().toString()));
        }
        // The WireGuard file is JSON holding the account's private key and the selected server's
        // endpoint on port 55888.
        String wgConfig = App.sm.getWireGServerFile();
        assertTrue(wgConfig.contains("\"PrivateKey\":\"" + App.sm.getWgPrivateKey() + "\""));
        assertTrue(wgConfig.contains("\"Endpoint\":\"127.0.1.1:55888\""));

        HomeFragment home = homeOf(main);
        // With the list cleared, detaching and attaching Home makes it load the servers again. The
        // profile count staying at 5 shows the reload replaces the profiles rather than appending
        // to them.
        App.serverList.clear();
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        waitUntil("server list loaded again", () -> App.serverList.size() > 0);
        assertEquals(5, home.vpnProfileList.size());
    }

    @Test
    public void toggleBringsTheTunnelUpWithTheAccountsConfigAndDownAgain() throws Exception {
        MainActivity main = openMain();
        click(main, R.id.ivHomeDisConnectServer);
        waitForLook(main, R.drawable.connected);

        Config config = tunnelConfig();
        // The config must carry the account's key, its one interface address and the first
        // server's endpoint, and route all IPv4 and IPv6 traffic.
        assertEquals(App.sm.getWgPrivateKey(), config.getInterface().getKeyPair().getPrivateKey().toBase64());
        assertEquals(new HashSet<>(Arrays.asList(InetNetwork.parse(App.sm.getWgIp()))), config.getInterface().getAddresses());
        Peer peer = config.getPeers().get(0);
        assertEquals("127.0.1.1:55888", peer.getEndpoint().get().toString());
        assertEquals(new HashSet<>(Arrays.asList(InetNetwork.parse("0.0.0.0/0"), InetNetwork.parse("::/0"))), peer.getAllowedIps());

        // 500 ms let the connect settle, then one real second passes and a further looper second
        // redraws the timer. The duration therefore shows between 1 and 9 seconds.
        idleFor(500);
        Thread.sleep(1100);
        idleFor(1000);
        assertEquals(R.drawable.connected_green_bg, backgroundRes(main.findViewById(R.id.llHomeDisConnectBg)));
        assertTrue(text(main, R.id.tvConnectionTime).matches("00:00:0[1-9]"));
        // Only the form of the traffic readout is checked, a unit word and a number, since the
        // counts are not fixed.
        assertTrue(text(main, R.id.tvDownloadSpeed2).trim().matches("bytes|KBs|MBs|GBs"));
        assertTrue(text(main, R.id.tvUploadSpeed).matches("\\d+"));

        click(main, R.id.ivHomeDisConnectServer);
        waitForLook(main, R.drawable.disconnected);
        idleFor(500);
        assertEquals(Tunnel.State.DOWN, tunnelState());
        assertEquals("00:00:00", text(main, R.id.tvConnectionTime));
        assertEquals("00", text(main, R.id.tvDownloadSpeed));
        assertEquals("KBs", text(main, R.id.tvUploadSpeed2));
    }

    @Test
    public void withoutVpnPermissionTheFirstTapAsksForItAndTheTunnelStaysDown() throws Exception {
        MainActivity main = openMain();
        // A non-null prepare result makes the tap start the PREPARE consent activity instead of
        // the tunnel. A second later the backend still holds no config.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        click(main, R.id.ivHomeDisConnectServer);
        assertEquals("android.net.vpn.PREPARE", shadowOf(main).getNextStartedActivity().getAction());
        Thread.sleep(300);
        idleFor(1000);
        assertNull(tunnelConfig());

        // Once consent is granted, the same toggle connects.
        ShadowVpnService.setPrepareResult(null);
        click(main, R.id.ivHomeDisConnectServer);
        waitForLook(main, R.drawable.connected);
    }

    @Test
    public void pausedHomeStopsItsDurationAndResumeStartsItAgain() throws Exception {
        ActivityController<MainActivity> controller = openMainController();
        MainActivity main = controller.get();
        click(main, R.id.ivHomeDisConnectServer);
        waitForLook(main, R.drawable.connected);
        idleFor(500);

        // While paused the duration stays 00:00:00 although a real second passes, so the timer is
        // stopped. After resume it shows the elapsed time at once.
        controller.pause();
        Thread.sleep(1100);
        idleFor(1000);
        assertEquals("00:00:00", text(main, R.id.tvConnectionTime));
        controller.resume();
        idleFor(0);
        assertTrue(text(main, R.id.tvConnectionTime).matches("00:00:0[1-9]"));
    }

    @Test
    public void choosingAnotherServerWhileConnectedBringsTheTunnelUpAtItsEndpoint() throws Exception {
        MainActivity main = openMain();
        click(main, R.id.ivHomeDisConnectServer);
        waitForLook(main, R.drawable.connected);
        idleFor(500);

        // Tapping row index 3 takes the tunnel down first. After 700 ms it comes up again at that
        // server's endpoint, 127.0.4.1.
        RecyclerView list = ServerListFragmentTest.showServerList(main);
        list.getChildAt(3).performClick();
        waitForLook(main, R.drawable.disconnected);
        assertEquals(Tunnel.State.DOWN, tunnelState());
        idleFor(700);
        waitForLook(main, R.drawable.connected);
        assertEquals("127.0.4.1:55888", tunnelConfig().getPeers().get(0).getEndpoint().get().toString());
    }

    @Test
    public void malformedStoredConfigLeavesTheTunnelDown() throws Exception {
        MainActivity main = openMain();
        // A cut-off JSON text replaces the stored file, so decoding fails. The app shows its retry
        // toast, and no config ever reaches the backend.
        App.sm.setWireGServerFile("\"PrivateKey\":");
        click(main, R.id.ivHomeDisConnectServer);
        waitForToast("Please try after som!");
        idleFor(1000);
        assertNull(tunnelConfig());
        assertEquals(R.drawable.disconnected, drawableRes(main.findViewById(R.id.ivHomeDisConnectServer)));
    }
}
