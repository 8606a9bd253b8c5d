/*
 * Turns the tunnel JSON into a TunnelModel in one static call. The keys and address come from the
 * user_info object and the url comes from server_info. Any JSON or network parse failure surfaces
 * as an IllegalArgumentException that keeps the original exception as its cause.
 */
package com.dortetix.android.wireguard;

import com.wireguard.config.InetNetwork;
import com.wireguard.config.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON that DataSource builds into a TunnelModel. AllowedIPs is a comma separated list
 * of networks. A malformed text or network throws IllegalArgumentException.
 */
public class TunnelDecoder {

    public static TunnelModel decode(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject userInfo = root.getJSONObject("user_info");
            TunnelModel tunnelModel = new TunnelModel();
            tunnelModel.privateKey = userInfo.getString("PrivateKey");
            tunnelModel.IP = userInfo.getString("Address");
            tunnelModel.dns = userInfo.getString("DNS");
            tunnelModel.publicKey = userInfo.getString("PublicKey");
            tunnelModel.endpoint = userInfo.getString("Endpoint");
            for (String allowedIp : userInfo.getString("AllowedIPs").split(",")) {
                tunnelModel.allowedIPs.add(InetNetwork.parse(allowedIp.trim()));
            }
            tunnelModel.url = root.getJSONObject("server_info").getString("url");
            return tunnelModel;
        } catch (JSONException | ParseException e) {
            // The cause is passed on so a caller can see which key or network failed to parse.
            throw new IllegalArgumentException("Malformed tunnel config: " + e.getMessage(), e);
        }
    }
}
