/*
 * Mutable holder for one tunnel's keys, addresses, DNS and URL; allowedIPs starts as an empty
 * list, never null.
 */
package com.dortetix.android.wireguard;

import com.wireguard.config.InetNetwork;

import java.util.ArrayList;
import java.util.Collection;

public class TunnelModel {

    public String publicKey;
    public String endpoint;
    public String IP;
    public String url;
    public String privateKey;
    public String dns;
    public Collection<InetNetwork> allowedIPs = new ArrayList<>();
}
