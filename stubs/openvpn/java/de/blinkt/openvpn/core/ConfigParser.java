/*
 * Stand-in for the de.blinkt.openvpn engine (stubs/openvpn): reads an OpenVPN client config. Each
 * line is a directive with its arguments (quotes group words; # and ; start a comment).
 * convertProfile puts the server, port and protocol into a profile.
 */
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.blinkt.openvpn.VpnProfile;

public class ConfigParser {

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    /** Directive name to its arguments, one list per occurrence. */
    private final Map<String, List<List<String>>> options = new HashMap<>();

    public void parseConfig(Reader reader, String name) throws IOException, ConfigParseError {
        BufferedReader br = new BufferedReader(reader);
        String line;
        int lineNo = 0;
        while ((line = br.readLine()) != null) {
            lineNo++;
            List<String> args = tokenize(line);
            if (args == null) {
                throw new ConfigParseError(name + ": unclosed quote in line " + lineNo);
            }
            if (!args.isEmpty()) {
                options.computeIfAbsent(args.get(0), key -> new ArrayList<>()).add(args.subList(1, args.size()));
            }
        }
    }

    /** Splits a line into words; null when a quote is left open. */
    private static List<String> tokenize(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        char quote = 0;
        for (char c : line.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    word.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
                if (word == null) {
                    word = new StringBuilder();
                }
            } else if (Character.isWhitespace(c)) {
                if (word != null) {
                    words.add(word.toString());
                    word = null;
                }
            } else if ((c == '#' || c == ';') && word == null) {
                break;
            } else {
                if (word == null) {
                    word = new StringBuilder();
                }
                word.append(c);
            }
        }
        if (quote != 0) {
            return null;
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }

    /** The arguments of the last occurrence of a directive, or null. */
    private List<String> last(String directive) {
        List<List<String>> all = options.get(directive);
        return all == null ? null : all.get(all.size() - 1);
    }

    /**
     * "remote host [port [proto]]" is required; port and proto fall back to the port and proto
     * directives, then to 1194 and udp.
     */
    public void convertProfile(VpnProfile profile) throws ConfigParseError {
        List<String> remote = last("remote");
        if (remote == null || remote.isEmpty()) {
            throw new ConfigParseError("the config has no remote server");
        }
        List<String> port = last("port");
        List<String> proto = last("proto");
        profile.mServerName = remote.get(0);
        profile.mServerPort = remote.size() > 1 ? remote.get(1) : port != null && !port.isEmpty() ? port.get(0) : "1194";
        String protocol = remote.size() > 2 ? remote.get(2) : proto != null && !proto.isEmpty() ? proto.get(0) : "udp";
        profile.mUseUdp = protocol.startsWith("udp");
    }
}
