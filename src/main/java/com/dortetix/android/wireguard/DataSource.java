/*
 * Builds a TunnelModel by filling a JSON template with server text from App.sm and passing the
 * finished string to TunnelDecoder.decode.
 */
package com.dortetix.android.wireguard;

import com.dortetix.android.base.App;

public class DataSource {

    private static String JSON_STRING = "";

    public static TunnelModel getTunnelModel() {

        // The server text sits between the vpn-name and status members, so it must end with a
        // comma for the JSON to parse.
        JSON_STRING = "{\n" +
                "  \"user_info\": {\n" +
                "    \"username\": \"\",\n" +
                "    \"password\": \"\",\n" +
                "    \"vpn-name\": \"\",\n" +
                App.sm.getWireGServerFile() +
                "    \"status\": \"Active\",\n" +
                "    \"vpnConnection\": true\n" +
                "  },\n" +
                "  \"server_info\": {\n" +
                "    \"url\": \"10.0.0.1\"\n" +
                "  }\n" +
                "}";

        return TunnelDecoder.decode(JSON_STRING);
    }
}
