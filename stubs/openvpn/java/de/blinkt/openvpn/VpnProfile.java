/*
 * Stand-in for the de.blinkt.openvpn engine (stubs/openvpn): an OpenVPN connection profile. Holds
 * the fields the app sets and reads, and what ConfigParser.convertProfile reads from a config.
 */
package de.blinkt.openvpn;

import java.util.UUID;

public class VpnProfile {

    public String mName;
    public String mUsername;
    public String mPassword;
    public String mIcon;
    public String mContry;
    public String mCity;
    public String mIp;
    public int mAuthenticationType;

    /** Filled by ConfigParser.convertProfile from the config's remote, port and proto. */
    public String mServerName;
    public String mServerPort;
    public boolean mUseUdp;

    private final UUID mUuid = UUID.randomUUID();

    public VpnProfile(String name) {
        mName = name;
    }

    public UUID getUUID() {
        return mUuid;
    }
}
