/*
 * Stand-in for the de.blinkt.openvpn engine (stubs/openvpn): the level of a reported state.
 */
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED,
    LEVEL_AUTH_FAILED
}
