/*
 * Stand-in for the de.blinkt.openvpn engine (stubs/openvpn): the profile store, kept in memory by
 * UUID for the life of the process.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {

    private static ProfileManager instance;
    private static VpnProfile connectedProfile;

    private final Map<String, VpnProfile> profiles = new HashMap<>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public static VpnProfile get(Context context, String uuid) {
        return getInstance(context).profiles.get(uuid);
    }

    public void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUID().toString(), profile);
    }

    public void saveProfile(Context context, VpnProfile profile) {
        addProfile(profile);
    }

    /** Nothing to write: the store lives in memory. */
    public void saveProfileList(Context context) {
    }

    public static void setConnectedVpnProfile(VpnProfile profile) {
        connectedProfile = profile;
    }

    public static void setConntectedVpnProfileDisconnected(Context context) {
        connectedProfile = null;
    }
}
