/*
 * Tunnel with the fixed name wgpreconf1 that ignores every state change it is told of.
 */
package com.dortetix.android.wireguard;

import com.wireguard.android.backend.Tunnel;

public class WgTunnel implements Tunnel {
    @Override
    public String getName() {
        return "wgpreconf1";
    }

    @Override
    public void onStateChange(State state) {

    }
}
