/*
 * Stand-in for the de.blinkt.openvpn engine (stubs/openvpn): the activity that starts a profile.
 * There is no VPN device here, so the engine reports CONNECTED for a known profile at once, and a
 * failure state for an unknown UUID; then the activity finishes.
 */
package de.blinkt.openvpn;

import android.app.Activity;
import android.os.Bundle;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

public class LaunchVPN extends Activity {

    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VpnProfile profile = ProfileManager.get(this, getIntent().getStringExtra(EXTRA_KEY));
        if (profile == null) {
            VpnStatus.updateStateString("DISCONNECTED", "no profile with that UUID",
                    R.string.state_profile_not_found, ConnectionStatus.LEVEL_NOTCONNECTED);
        } else {
            ProfileManager.setConnectedVpnProfile(profile);
            VpnStatus.updateStateString("CONNECTED", profile.mServerName + ":" + profile.mServerPort,
                    R.string.state_connected, ConnectionStatus.LEVEL_CONNECTED);
        }
        finish();
    }
}
