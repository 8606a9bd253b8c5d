/*
 * Stand-in for the tunnel device behind com.wireguard.android:tunnel (stubs/tunnel): a Robolectric
 * shadow of GoBackend, registered in robolectric.properties. The real GoBackend loads the native
 * wireguard-go library and drives Android's VPN device, neither of which runs on the JVM. This
 * keeps each tunnel's state and config instead, and tells the tunnel of every change.
 */
package com.dortetix.stubs.tunnel;

import android.content.Context;

import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

@Implements(GoBackend.class)
public class ShadowGoBackend {

    /** The config of every tunnel that is up, by tunnel name. */
    private final Map<String, Config> upTunnels = new LinkedHashMap<>();

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected synchronized Set<String> getRunningTunnelNames() {
        return new LinkedHashSet<>(upTunnels.keySet());
    }

    @Implementation
    protected synchronized Tunnel.State getState(Tunnel tunnel) {
        return upTunnels.containsKey(tunnel.getName()) ? Tunnel.State.UP : Tunnel.State.DOWN;
    }

    /** UP needs the config to run the tunnel with. */
    @Implementation
    protected synchronized Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) {
        if (state == Tunnel.State.UP) {
            if (config == null) {
                throw new IllegalArgumentException("no config for tunnel " + tunnel.getName());
            }
            upTunnels.put(tunnel.getName(), config);
        } else {
            upTunnels.remove(tunnel.getName());
        }
        tunnel.onStateChange(state);
        return state;
    }

    /** The config a tunnel is up with, or null when it is down. */
    public synchronized Config getConfig(Tunnel tunnel) {
        return upTunnels.get(tunnel.getName());
    }
}
